/*
 * Turns a shared video link into a direct media URL through a chain of fallbacks, then saves the
 * file under the public Downloads folder and registers it with the media scanner. fetchVideoByUrl
 * asks a first backend; if that fails, fetchRequest asks a second backend for a RequestSpec, which
 * downloadWithRequest replays to read the post JSON; if that fails, fetchAndParsePage scrapes the
 * page HTML and calls startDownload. Every network call is an asynchronous Retrofit enqueue, so
 * each stage starts from the previous stage's callback. Videos found by scraping go to a temporary
 * file, are cropped by FFmpeg in cropVideo, and only then reach onDownloadCompleted.
 */
package com.example.videodownloader.tik.utils;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;
import com.example.videodownloader.tik.api.ApiClient;
import com.example.videodownloader.tik.api.ApiService;
import com.example.videodownloader.tik.model.PostResponse;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class DownloadHelper {
    private Context context;
    /**
     * Never reassigned in this class, so downloadWithRequest and the tasks it starts always run in
     * video mode. fetchRequest and fetchAndParsePage take the mode as a parameter instead.
     */
    private boolean videomode = true;

    public DownloadHelper(Context context) {
        this.context = context;
    }

    /**
     * Replays the request that spec describes, using its URL and headers, to get the post JSON. It
     * then starts a VideoDownloadTask with the first play address and the first cover URL. url is
     * kept only for the page-scraping fallback. That fallback runs on a network failure, a non-2xx
     * status, or any exception while the response is read.
     */
    public void downloadWithRequest(final RequestSpec spec, final String url) {
        Retrofit retrofit = ApiClient.createPlainRetrofit(context, true);
        ApiService api = retrofit.create(ApiService.class);

        Call<PostResponse> call = api.fetchVideoInfo(spec.headers, spec.url);
        call.enqueue(new Callback<PostResponse>() {
            @Override
            public void onFailure(Call<PostResponse> call, Throwable t){
                fetchAndParsePage(url, videomode);
            }

            @Override
            public void onResponse(Call<PostResponse> call, Response<PostResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        PostResponse post = response.body();

                        // Any null link in this chain or an empty URL list throws here, and the
                        // catch below turns that into the page fallback.
                        String video = post.getData().getVideo().getPlayAddr().getUrlList().get(0);
                        String thumb = post.getData().getVideo().getCover().getUrlList().get(0);
                        new VideoDownloadTask(context, video, thumb, videomode).execute();
                    } else {
                        fetchAndParsePage(url, videomode);
                    }
                } catch (Exception e) {
                    Log.e("API", e.getMessage());
                    fetchAndParsePage(url, videomode);
                }
            }
        });

    }

    /**
     * Reads the source's width and height, then has FFmpeg re-encode it into destFile with a strip
     * cut off the bottom. On success, destFile goes on to onDownloadCompleted. FFmpeg.execute
     * blocks until the command ends, so the calling thread waits for the whole re-encode. Any
     * Throwable is rethrown unchecked, including a NumberFormatException from Integer.valueOf when
     * a dimension is missing.
     */
    public void cropVideo(File srcFile, File destFile) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            int width, height;
            try {
                retriever.setDataSource(srcFile.getAbsolutePath());
                width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } finally {
                // Released in finally, so the retriever is freed even when reading the metadata
                // throws.
                retriever.release();
            }

            // Crop away the bottom 18% of the frame: the kept area starts at the top left (0:0)
            int diff = (height * 18) / 100;
            // Quoting keeps a path that contains spaces as one argument when the command string is
            // split into arguments.
            String inPath = "'" + srcFile.getAbsolutePath() + "'";
            String outPath = "'" + destFile.getAbsolutePath() + "'";
            // Example: a 1280-pixel-tall source gives diff = 1280*18/100 = 230 with integer
            // division. The filter becomes crop=in_w:in_h-230:0:0, so the output is 1050 pixels
            // tall and keeps the full width. -y overwrites an existing destFile.
            String cmd = "-y -i " +
                    inPath + " -filter:v crop=in_w:in_h-" + diff + ":0:0 -b:v 2097k -vcodec mpeg4 -crf 0 -preset superfast " + " " + outPath;
            long returnCode = FFmpeg.execute(cmd);
            // Only success scans and announces destFile. A cancelled run and any other error both
            // end with the same toast.
            if (returnCode == RETURN_CODE_SUCCESS) {
                Log.i("mobile-ffmpeg", "command execution SUCCESS");
                onDownloadCompleted(destFile);
            } else if (returnCode == RETURN_CODE_CANCEL) {
                Toast.makeText(context, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable t) {
            // The original Throwable propagates unchanged and unwrapped; the throw keyword only
            // satisfies the compiler's flow analysis.
            throw DownloadHelper.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Makes a finished file visible to media apps in two ways: a MediaScannerConnection scan of
     * its path and an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast of its file URI. It then confirms
     * with a toast. file must be non-null, because its path is read by the first call.
     */
    public void onDownloadCompleted(File file) {
        // The scan result is not used, so the listener is empty.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
        if (file != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }

        Toast.makeText(context, "Downloading Completed", Toast.LENGTH_SHORT).show();
    }


    /**
     * First stage of the chain. Sends the url, plus a value derived from it by Keys.encryptData,
     * to the endpoint from VideoApiHelper.getVideoCallArg. A usable answer starts a
     * VideoDownloadTask with its play and thumbnail URLs. A play URL containing "wip", a non-2xx
     * status, an exception such as a null body, or a network failure all move on to fetchRequest
     * in video mode.
     */
    public void fetchVideoByUrl(final String url){
        Retrofit retrofit = ApiClient.createRetrofit(context, true);
        ApiService apiService = retrofit.create(ApiService.class);
        String enc = Keys.encryptData(context, url);
        Call<VideoResponse> call = apiService.submitFormUrl(VideoApiHelper.getVideoCallArg(), enc, url);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                try{
                    if (response.isSuccessful()){
                        VideoResponse vid = response.body();
                        if (!vid.getPlay().contains("wip")) {
                            new VideoDownloadTask(context, vid.getPlay(), vid.getThumbnail(), videomode).execute();
                        } else {
                            fetchRequest(url, true);
                        }
                    } else {
                        fetchRequest(url, true);
                    }
                } catch (Exception e){
                    Log.e("API", e.getMessage());
                    fetchRequest(url, true);
                }
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t){
                fetchRequest(url, true);
            }
        });
    }

    /**
     * Second stage. Sends the url and its encrypted form to the getRequestSpecCallArg endpoint,
     * which answers with a RequestSpec to replay. A non-null spec continues in
     * downloadWithRequest. A successful but empty body ends the chain with a "Downloading Failed"
     * toast and no fallback. Error statuses, exceptions and network failures go to
     * fetchAndParsePage. The parameter videomode shadows the field and only reaches that page
     * fallback.
     */
    public void fetchRequest(final String url, final boolean videomode){
        Retrofit retrofit = ApiClient.createRetrofit(context, true);
        ApiService apiService = retrofit.create(ApiService.class);
        String enc = Keys.encryptData(context, url);
        Call<RequestSpec> call = apiService.submitTikTokUrl(VideoApiHelper.getRequestSpecCallArg(), enc, url);
        call.enqueue(new Callback<RequestSpec>() {
            @Override
            public void onResponse(Call<RequestSpec> call, Response<RequestSpec> response) {
                try {
                    if (response.isSuccessful()) {
                        RequestSpec spec = response.body();
                        if (spec != null){
                            downloadWithRequest(spec, url);
                        } else {
                            Toast.makeText(context, "Downloading Failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        fetchAndParsePage(url, videomode);
                    }
                } catch (Exception e){
                    Log.e("API", e.getMessage());
                    fetchAndParsePage(url, videomode);
                }
            }

            @Override
            public void onFailure(Call<RequestSpec> call, Throwable t) {
                fetchAndParsePage(url, videomode);
            }
        });

    }

    /**
     * Last stage. Fetches the page HTML with a desktop-browser User-Agent, extracts its URLs with
     * VideoApiHelper.parseVideoPage, and downloads either the video or the music track according
     * to videomode. Only video mode asks for cropping. A non-2xx status or an empty chosen URL
     * ends silently. A parse error or a network failure shows "Downloading Failed".
     */
    public void fetchAndParsePage(final String url, final boolean videomode){
        Retrofit retrofit = ApiClient.createPlainRetrofit(context, true);
        ApiService api = retrofit.create(ApiService.class);
        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.4430.212 Safari/537.36";
        Call<ResponseBody> call = api.downloadPage( userAgent, url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    if (response.isSuccessful()){
                        ResponseBody responseBody = response.body();
                        // string() reads the whole body into memory and closes it, so the body can
                        // be read only once.
                        String html = responseBody.string();
                        String finalUrl;
                        VideoPageData data = VideoApiHelper.parseVideoPage(html);
                        if (videomode) finalUrl = data.videoUrl;
                        else finalUrl = data.musicUrl;
                        if (!TextUtils.isEmpty(finalUrl)) {
                            if (videomode)
                                startDownload(finalUrl, data.thumbnail, videomode, data.webId, true);
                            else
                                startDownload(finalUrl, data.thumbnail, videomode, data.webId, false);
                        }

                    }
                } catch (Exception e){
                    Log.e("API", e.getMessage());
                    Toast.makeText(context, "Downloading Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, "Downloading Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates timestamped file names under Downloads/<app name>/Videos or /Sounds, making the
     * folders if they are missing. For videos it also starts a separate download of the thumbnail.
     * It then downloads the media with browser-like headers and the page's web id as cookies. The
     * thumbnail and media downloads run independently, and the thumbnail result is ignored. With
     * croppable in video mode, the media lands in temp_<name> and cropVideo writes the final name;
     * otherwise the downloaded file is scanned directly.
     */
    public void startDownload(String mediaUrl, String thumbnailUrl, boolean videomode, String wid, boolean croppable) {
        File thumbPath = null;
        File savePath;
        String fileName;
        String thumbName;
        if (videomode) {
            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + context.getResources().getString(R.string.app_name) + "/Videos/");
            if (!savePath.isDirectory()) savePath.mkdirs();

            thumbPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + context.getResources().getString(R.string.app_name) + "/Videos/.thumb");
            if (!thumbPath.isDirectory()) thumbPath.mkdirs();

            // The two currentTimeMillis calls can return different values, so a video and its
            // thumbnail need not share a timestamp.
            fileName = "VIDEO_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
            thumbName = "/IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        } else {
            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + context.getResources().getString(R.string.app_name) + "/Sounds/");
            if (!savePath.isDirectory()) savePath.mkdirs();
            fileName = "MP3_" + String.valueOf(System.currentTimeMillis()) + ".mp3";
            // Sound mode has no thumbnail, so thumbPath stays null and the thumbnail download
            // below is skipped.
            thumbName = null;
        }

        if (videomode) {
            PRDownloader.download(thumbnailUrl, thumbPath.getAbsolutePath(), thumbName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {

                        }

                        @Override
                        public void onError(com.downloader.Error error) {

                        }
                    });
        }

        // The same wid fills both cookie names; for a wid of 123 the header is "tt_webid_v2=123;
        // tt_webid=123;".
        String cookies = "tt_webid_v2=" + wid + "; tt_webid=" + wid + ";";
        // A video that gets cropped is first saved to a temporary file of its own
        String name = fileName;
        // The non-short-circuit & on two booleans gives the same result as && here.
        if (croppable & videomode) name = "temp_" + fileName;

        DownloadRequestBuilder builder = PRDownloader.download(mediaUrl, savePath.getAbsolutePath(), name);
        builder.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");
        builder.setHeader("Referer", "https://www.tiktok.com/");
        builder.setHeader("Cookie", cookies);

        DownloadRequest request = builder
                .build();
        // Start, pause, cancel and progress listeners are registered with empty bodies, so those
        // events change nothing.
        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        });
        request.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        request.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        request.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {

            }
        });

        // The completion callback rebuilds both possible paths from the captured savePath and
        // fileName. It uses whichever one the download was written to, which the same croppable
        // and videomode test decides.
        request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                File temp = new File(savePath.getAbsolutePath(), "temp_" + fileName);
                File f = new File(savePath.getAbsolutePath(), fileName);
                if (croppable & videomode) {
                    cropVideo(temp, f);
                } else {
                    onDownloadCompleted(f);
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                // When no server message is available, a generic text is shown instead.
                String message = error.getServerErrorMessage();
                if (message == null) message = "Something went wrong, Try again!";
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is never checked at run time. Any Throwable, checked
        // or not, is therefore thrown as is.
        throw (T) thrown;
    }

}
