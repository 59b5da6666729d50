/*
 * Turns a pasted, shared or typed link into downloaded media listed on screen. startParsing opens
 * the progress dialog and tries fetchMediaInfo, then fetchFallbackInfo with fetchPostInfo, then
 * fetchFromPage, and each failure hands the link on to the next. The API paths build a
 * DownloadItem for saveAndDownload, which stores a Post row and starts one download per
 * DownloadConfig, and each finished file adds a Media row. fetchFromPage scrapes the page and
 * downloads through downloadMedia, optionally cropping with FFmpeg off the UI thread, and then
 * onDownloadFinished also reaches saveAndDownload. The activity field from onAttach and the dialog
 * views from showDialog are shared state that must exist before any download starts.
 */
package com.example.videodownloader.tik.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;
import com.example.videodownloader.tik.activity.PlayVideoFullscreenActivity;
import com.example.videodownloader.tik.activity.ViewPostActivity;
import com.example.videodownloader.tik.adapter.DownloadAdapter;
import com.example.videodownloader.tik.api.ApiClient;
import com.example.videodownloader.tik.api.ApiService;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.entity.Post;
import com.example.videodownloader.tik.database.post.PostWithMedia;
import com.example.videodownloader.tik.listener.PositionCallback;
import com.example.videodownloader.tik.model.PostResponse;
import com.example.videodownloader.tik.service.Clipboard;
import com.example.videodownloader.tik.utils.AdManager;
import com.example.videodownloader.tik.utils.BaseApp;
import com.example.videodownloader.tik.utils.DownloadConfig;
import com.example.videodownloader.tik.utils.DownloadItem;
import com.example.videodownloader.tik.utils.Keys;
import com.example.videodownloader.tik.utils.LinkExtractor;
import com.example.videodownloader.tik.utils.RequestSpec;
import com.example.videodownloader.tik.utils.VideoApiHelper;
import com.example.videodownloader.tik.utils.VideoPageData;
import com.example.videodownloader.tik.utils.VideoResponse;
import com.github.fernandodev.easyratingdialog.library.EasyRatingDialog;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class DownloadFragment extends Fragment {
    /**
     * Shown only below Android 10; its listener starts or stops the Clipboard service and writes
     * the Auto preference.
     */
    SwitchCompat switchAutoSave;
    /**
     * In the shown code this view is used only to post the delayed clipboard check from onResume.
     */
    CardView cardLinkDownload;
    /**
     * List given to DownloadAdapter when it is created; the click callback in onCreateView looks
     * items up in it by the reported position.
     */
    ArrayList<DownloadItem> mItems;

    /**
     * Host activity, set by captureActivity from both onAttach overloads and again in onCreateView
     * if still null. It is the context for dialogs, toasts, the database and the Retrofit clients.
     */
    Activity activity;

    private DownloadAdapter downloadAdapter;
    private CardView laycard;
    private Button btnPaste, btnVideoDownload;
    private EditText etVideoLink;
    private RecyclerView downloadList;
    /**
     * Static and public, so code outside this instance can post to it. initAutoSaveHandler sets it
     * in onCreateView and onDestroy sets it back to null, so a sender has to check for null.
     */
    public static Handler handler;
    private ClipboardManager myClipboard;
    /**
     * Replaced by showDialog on each startParsing. progressCountDown and tvStatus belong to its
     * view, so they stay null until the first showDialog call.
     */
    private AlertDialog loadingDialog;
    private EasyRatingDialog ratingDialog;

    private ProgressBar progressCountDown;
    private TextView tvStatus;
    /**
     * Loaded in onCreate only when the preference enables it. When it is ready, a tap on the
     * download button shows it instead of calling onDownloadClicked.
     */
    private MaxInterstitialAd interstitialAdIntroPaste;

    private MaxNativeAdLoader nativeAdLoader;
    /**
     * The last loaded native ad, kept so that the next load can destroy it before replacing the
     * view.
     */
    MaxAd nativeAd;
    private FrameLayout nativeAdLayout;


    /**
     * Builds, but does not show, a new non-cancellable dialog from lay_download_dialog and rebinds
     * progressCountDown and tvStatus to its views. Each call replaces loadingDialog, so callers
     * show the new instance themselves, as startParsing does.
     */
    private void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setCancelable(false);

        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        @SuppressLint("InflateParams") View view = layoutInflaterAndroid.inflate(R.layout.lay_download_dialog, null);

        progressCountDown = view.findViewById(R.id.progressCountDown);
        tvStatus = view.findViewById(R.id.tvDownloading);

        alertDialogBuilder.setView(view);
        loadingDialog = alertDialogBuilder.create();
        loadingDialog.setCancelable(false);
        //noinspection ConstantConditions
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvStatus.setText("Checking Urls...");
    }

    /**
     * Requests one native ad for the ad unit named in fbNative_homescreen and places it in
     * nativeAdLayout, which onCreateView assigns before calling this. Load failures and setup
     * exceptions are only logged, and the frame is left as it was.
     */
    private void loadNativeAd() {

        try {
            nativeAdLoader = new MaxNativeAdLoader(getString(R.string.fbNative_homescreen), getActivity());
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                    // Clean up any pre-existing native ad to prevent memory leaks.
                    if (nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }
                    // Save ad for cleanup.
                    nativeAd = ad;
                    // Clears the frame so that it holds just the newest ad view.
                    nativeAdLayout.removeAllViews();
                    // Add ad view to view.
                    nativeAdLayout.addView(nativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                    Log.e("NativeAd", error.getMessage());
                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                    Log.e("NativeAd", ad.getNetworkName());
                }
            });
            nativeAdLoader.loadAd();
        } catch (Exception e) {
            Log.e("NativeAd", e.getMessage());
        }
    }

    /**
     * Copies a link from the first clipboard item into the link box. When LinkExtractor finds
     * links in the text, the first one is used; otherwise the whole text is used. The text is
     * accepted only if it starts with http or contains tiktok. With isSame true, as from onResume,
     * a link equal (ignoring case) to the one saved by saveAndDownload is skipped, so a finished
     * link is not put back every time the screen resumes. The paste button passes false.
     */
    private void pasteFromClipboard(boolean isSame) {
        Log.d("DownloadLinkFragment", "pasteClip: ");
        String pasteData;
        // Null until onCreateView has run.
        if (myClipboard == null)
            return;

        ClipData clip = myClipboard.getPrimaryClip();
        // An empty clipboard, or a first item with no text, leaves the box unchanged.
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            pasteData = clip.getItemAt(0).getText().toString();

            ArrayList<String> urls = LinkExtractor.extractLinks(pasteData);
            if (urls.size() > 0) {
                pasteData = urls.get(0);
            }

            // Text that neither starts with http nor contains tiktok is dropped here and the box
            // keeps its old content.
            if (pasteData.startsWith("http") || pasteData.contains("tiktok")) {

                if (isSame) {
                    if (BaseApp.getInstance().getPrefManager().getLink().equalsIgnoreCase(pasteData))
                        return;
                    setLinkText(pasteData);
                } else {
                    setLinkText(pasteData);
                }
            }
        }
    }

    private void setLinkText(String url) {
        etVideoLink.setText(url);
        // Puts the cursor after the last character.
        etVideoLink.setSelection(url.length());
    }

    /**
     * Recomputes the item's percentage over all its files. In a config, totalBytes holds the
     * total byte count and downloadedBytes the bytes so far; both are written by the progress
     * listener in startFileDownload. Example: 300 of 1000 and 500 of 500 bytes give 800 / 1500 =
     * 53 %. A file that has not reported yet adds 0 to both sums. Before any file reports, 0 / 0
     * gives NaN, which Math.round turns into 0.
     */
    private void updateProgress(DownloadItem item) {
        long totalSize = 0, downloadedSize = 0;
        for (DownloadConfig config : item.configs) {
            totalSize += config.totalBytes;
            downloadedSize += config.downloadedBytes;
        }
        float progress = (float) downloadedSize / totalSize * 100.f;
        Log.i("Download", "" + progress);
        item.progress = Math.round(progress);
        // Runs on every progress callback of any file in the item, so the row is redrawn as each
        // file advances.
        downloadAdapter.updateItem(item);
    }

    /**
     * Creates the static handler on the thread that runs onCreateView, the UI thread. A message
     * whose what is 200 copies the Auto preference into the switch and, when the preference is
     * off, also calls killBackgroundApps. The switch listener is already attached by then, so
     * setChecked fires it whenever the state actually changes, which starts or stops the Clipboard
     * service and writes the preference again. Returning false also passes the message on to
     * Handler.handleMessage.
     */
    private void initAutoSaveHandler() {
        handler = new Handler(msg -> {
            if (msg.what == 200) {
                if (BaseApp.getInstance().getPrefManager().getBoolean("Auto")) {
                    switchAutoSave.setChecked(true);
                } else {
                    switchAutoSave.setChecked(false);
                    killBackgroundApps();
                }
            }
            return false;
        });
    }

    /**
     * Marks the item done once the two byte sums over all configs are equal. Example: 1000/1000
     * and 400/2000 give 1400 against 3000, so the item stays open. It is also called from onError,
     * so a failed file finishes the item only when the sums still match.
     */
    private void markItemFinished(DownloadItem finishedItem) {
        long totalSize = 0, downloadedSize = 0;
        for (DownloadConfig config : finishedItem.configs) {
            downloadedSize += config.downloadedBytes;
            totalSize += config.totalBytes;
        }
        if (downloadedSize == totalSize) {
            finishedItem.status = 1;
            // shareUrl is read from the first Media row of the post, which startFileDownload fills
            // with the local file path.
            finishedItem.shareUrl = AppDatabase.getInstance(activity).postDao().getPostById(finishedItem.postId).media.get(0).shareUrl;
            downloadAdapter.updateItem(finishedItem);
            ratingDialog.m();
        }
    }

    /**
     * Ignores its argument and takes the host from getActivity, which is already set when onAttach
     * calls this.
     */
    private void captureActivity(Context context) {
        activity = getActivity();
    }

    /**
     * Downloads one file of an item, from the config's url, into dir/fileName. The config keeps
     * the total size, the id returned by start and the outcome: 1 on success, -1 on error.
     */
    private void startFileDownload(long postId, DownloadConfig config, File dir, String fileName, DownloadItem downloadItem) {
        // No request headers are set here, unlike in downloadMedia.
        DownloadRequest request = PRDownloader.download(config.url, dir.getPath(), fileName).build();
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
                // Both figures are written before updateProgress so that the new sums include this
                // file.
                config.downloadedBytes = progress.currentBytes;
                config.totalBytes = progress.totalBytes;
                updateProgress(downloadItem);
            }
        });
        // start returns the id at once; completion and errors arrive later through the listener.
        config.downloadId = request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                config.outcome = 1;
                Media media = new Media();
                media.setPostId(postId);
                media.setIsVideo(config.isVideo ? 1 : 0);
                // The stored local path is what markItemFinished later reads back as the item's
                // shareUrl.
                media.setShareUrl(dir.getPath() + File.separator + fileName);
                media.setUrl(config.url);
                media.setThumbUrl(config.thumbUrl);
                // The Media row is inserted before markItemFinished so that its post lookup
                // already sees this file.
                AppDatabase.getInstance(activity).mediaDao().insert(media);
                markItemFinished(downloadItem);
                try {
                    // The file is handed to the media scanner twice, once through
                    // MediaScannerConnection and once through the scan broadcast. Any exception
                    // here is swallowed, after the item state has already been updated.
                    MediaScannerConnection.scanFile(activity, new String[]{dir.getPath() + File.separator + fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(dir.getPath() + File.separator + fileName);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    activity.sendBroadcast(mediaScanIntent);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Error error) {
                // The failed file keeps the byte counts it last reported, so markItemFinished
                // closes the item only if the sums already match.
                config.outcome = -1;
                markItemFinished(downloadItem);
            }
        });
    }

    /**
     * Picks the target name and starts the download. Files go to Downloads/<app_name>/Media/. The
     * name is VIDEO_<currentTimeMillis>.mp4 when isVideo is set, otherwise
     * IMG_<currentTimeMillis>.jpg.
     */
    private void queueMediaDownload(long postId, DownloadConfig config, DownloadItem downloadItem) {
        String fileName;
        // Created when absent; mkdirs also builds any missing parent folders.
        File mediaDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name) + "/Media/");
        if (!mediaDir.isDirectory()) {
            mediaDir.mkdirs();
        }
        File thumbDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name) + "/Media/.thumb/");
        if (!thumbDir.isDirectory()) {
            thumbDir.mkdirs();
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (config.isVideo) {
            stringBuilder.append("VIDEO_");
            stringBuilder.append(String.valueOf(System.currentTimeMillis()));
            stringBuilder.append(".mp4");
        } else {
            stringBuilder.append("IMG_");
            stringBuilder.append(String.valueOf(System.currentTimeMillis()));
            stringBuilder.append(".jpg");
        }
        fileName = stringBuilder.toString();
        // The config, directory and name are passed on together, so progress and the final Media
        // row both refer to this exact file.
        startFileDownload(postId, config, mediaDir, fileName, downloadItem);
    }

    /**
     * Records the post and starts one file download per config. The link box text is saved as the
     * last link and then the box is cleared, so callers that need the link must read it before
     * this call. The item is added to the adapter before the Post insert, so it appears at once
     * and gets its postId just after. Any exception in these steps shows the failure toast,
     * possibly after the item is already listed.
     */
    private void saveAndDownload(DownloadItem downloadItem) {
        try {
            Post post = new Post();
            post.setComment(downloadItem.comment);
            post.setShortcode(downloadItem.shortcode);
            post.setUsername(downloadItem.username);
            post.setProfilePicUrl(downloadItem.profilePicUrl);
            post.setFullname(downloadItem.fullname);

            // pasteFromClipboard(true) compares later clipboard contents against this saved link.
            BaseApp.getInstance().getPrefManager().saveLink(etVideoLink.getText().toString());
            BaseApp.getInstance().getPrefManager().markDownloaded();
            etVideoLink.setText("");

            Toast.makeText(activity, "Download Started", Toast.LENGTH_LONG).show();
            downloadAdapter.addItem(downloadItem);
            // The new row id becomes the postId of the item and of every Media row that its files
            // add.
            long postId = AppDatabase.getInstance(activity).postDao().insert(post);
            downloadItem.postId = postId;

            // All downloads are started here without waiting for each other; each writes its
            // progress into its own config, which updateProgress sums.
            for (DownloadConfig config : downloadItem.configs) {
                queueMediaDownload(postId, config, downloadItem);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Download Faild", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null for a null intent or when the EXTRA-SHARE-URL extra is missing.
     */
    private static String getShareUrl(Intent intent) {
        return intent != null ? intent.getStringExtra("EXTRA-SHARE-URL") : null;
    }

    /**
     * Only fills the link box; the download still waits for the download button. Null or empty
     * values are ignored.
     */
    public void handleShareIntent(Intent intent) {
        String shareUrl = getShareUrl(intent);
        if (!TextUtils.isEmpty(shareUrl)) {
            setLinkText(shareUrl);
        }
    }

    /**
     * Downloads one file found by fetchFromPage. isVideo picks Videos/ with an .mp4 name plus a
     * thumbnail copy, or Sound/ with an .mp3 name. When enableWatermark and isVideo are both true,
     * the file goes to temp.mp4 and removeWatermark writes the cropped copy under the real name;
     * otherwise the file is saved directly. The direct path calls onDownloadFinished itself, and
     * the crop path reaches it through CropFinishedTask on success. progressCountDown and tvStatus
     * must already exist, which startParsing ensures through showDialog.
     */
    public void downloadMedia(String urlCopy, final VideoPageData data, final boolean isVideo, final boolean enableWatermark) {
        File thumbDir = null;
        final File saveDir;
        String fileName;
        String imgName;

        if (isVideo) {
            saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name) + "/Videos/");
            if (!saveDir.isDirectory()) {
                saveDir.mkdirs();
            }

            thumbDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name) + "/Videos/.thumb");
            if (!thumbDir.isDirectory()) {
                thumbDir.mkdirs();
            }
            fileName = "VIDEO_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
            // imgName starts with a slash, unlike fileName, and is used only for the thumbnail.
            imgName = "/IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        } else {
            saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name) + "/Sound/");
            if (!saveDir.isDirectory()) {
                saveDir.mkdirs();
            }

            fileName = "MP3_" + String.valueOf(System.currentTimeMillis()) + ".mp3";
            // No thumbnail is fetched for sound, so thumbDir stays null on this branch.
            imgName = null;
        }

        progressCountDown.setVisibility(View.VISIBLE);

        // The thumbnail goes to Videos/.thumb next to the main download. Its result is not checked
        // and it does not hold up the main download.
        if (isVideo) {
            // Download Thumbnail
            PRDownloader.download(data.thumbnail, thumbDir.getAbsolutePath(), imgName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {

                        }

                        @Override
                        public void onError(final Error error) {

                        }
                    });
        }

        // Download Video
        String cookie = "tt_webid_v2=" + data.webId + "; tt_webid=" + data.webId + ";";
        DownloadRequestBuilder builder;
        // The NoWatermark cards of showDownloadOptions pass enableWatermark true; a sound download
        // never takes the temp path.
        if (enableWatermark && isVideo) {
            builder = PRDownloader.download(urlCopy, saveDir.getAbsolutePath(), "temp.mp4");
        } else {
            builder = PRDownloader.download(urlCopy, saveDir.getAbsolutePath(), fileName);
        }

        // These three headers go with the main request only, not with the thumbnail request.
        builder.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");
        builder.setHeader("Referer", "https://www.tiktok.com/");
        builder.setHeader("Cookie", cookie);
        DownloadRequest request = builder.build();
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
                // Whole percent computed in long arithmetic; for example, 512000 of 2048000 bytes
                // gives 51200000 / 2048000 = 25.
                long prog = progress.currentBytes * 100 / progress.totalBytes;
                tvStatus.setText("Downloading...");
                progressCountDown.setProgress((int) prog);
            }
        });

        request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Both paths are rebuilt from saveDir; tempFile matters only on the crop path.
                File tempFile = new File(saveDir.getAbsolutePath(), "temp.mp4");
                File noWatermarkFile = new File(saveDir.getAbsolutePath(), fileName);

                // Dismissed before any crop starts, so the ProgressDialog from removeWatermark
                // takes over the screen.
                if (!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                if (enableWatermark && isVideo) {
                    removeWatermark(tempFile, noWatermarkFile, data);
                } else {
                    onDownloadFinished(noWatermarkFile, data);
                }
            }

            @Override
            public void onError(final Error error) {
                // Falls back to a fixed message when the error carries no server message.
                String message = error.getServerErrorMessage();
                if (message == null)
                    message = "Something went wrong, Try again!";

                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                if (!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Lets the user choose between the file as downloaded and the cropped copy. The loading dialog
     * is dismissed first and shown again by whichever choice is tapped, so that its progress bar
     * tracks the download. Each choice has two tap targets, the card and its image, with the same
     * action, and isAllowedToRecord is passed on as downloadMedia's isVideo. Closing or cancelling
     * the dialog starts nothing.
     */
    public void showDownloadOptions(String videoUrl, VideoPageData data, boolean isAllowedToRecord) {
        if (!activity.isFinishing())
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();

        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.layout_download_options);
        dialog.setCancelable(true);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatImageView idIvCloseDialog = dialog.findViewById(R.id.idIvCloseDialog);
        CardView idCvWithWatermark = dialog.findViewById(R.id.idCvWithWatermark);
        CardView idCvNoWatermark = dialog.findViewById(R.id.idCvNoWatermark);
        ImageView idIvWithWatermark = dialog.findViewById(R.id.idIvWithWatermark);
        ImageView idIvNoWatermark = dialog.findViewById(R.id.idIvNoWatermark);

        idIvCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        idCvWithWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadingDialog.show();
                downloadMedia(videoUrl, data, isAllowedToRecord, false);
            }
        });
        idIvWithWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadingDialog.show();
                downloadMedia(videoUrl, data, isAllowedToRecord, false);
            }
        });
        idCvNoWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadingDialog.show();
                downloadMedia(videoUrl, data, isAllowedToRecord, true);
            }
        });
        idIvNoWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadingDialog.show();
                downloadMedia(videoUrl, data, isAllowedToRecord, true);
            }
        });
        dialog.show();
    }

    /**
     * Checks connectivity and a non-empty link, hides the keyboard, and starts parsing only when
     * the link contains tiktok. A link that pasteFromClipboard accepted only because it starts
     * with http is rejected here with a toast.
     */
    public void onDownloadClicked() {
        if (!LinkExtractor.isOnline(activity)) {
            Toast.makeText(activity, "Please, Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
        } else if (etVideoLink.getText() == null || etVideoLink.getText().toString().equals("")) {
            Toast.makeText(activity, "Please Insert link", Toast.LENGTH_SHORT).show();
        } else {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus can return null; the resulting exception is caught and only
                // printed.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = etVideoLink.getText().toString();
            if (url == null || url.equals("")) {
                return;
            }
            if (url.contains("tiktok")) {
                startParsing(url);
            } else {
                Toast.makeText(activity, "Please Insert Valid Link", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Walks the running processes reported by ActivityManager. For each process whose name does
     * not start with com.sec, and whose importance is above 150 or whose name contains google, it
     * asks the system to kill the background processes of every package in that process. A null
     * list does nothing, and any exception stops the walk and is printed.
     */
    public void killBackgroundApps() {
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

            if (processes != null) {

                int i = 0;

                while (i < processes.size()) {

                    ActivityManager.RunningAppProcessInfo info = processes.get(i);

                    String[] pkgList = info.pkgList;

                    if (!info.processName.startsWith("com.sec")) {

                        if (info.importance > 150 || info.processName.contains("google")) {

                            for (String pkg : pkgList) {
                                am.killBackgroundProcesses(pkg);
                            }
                        }
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        captureActivity(activity);
    }

    /**
     * The paste-download interstitial is loaded here, before any view exists, and only when the
     * preference allows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BaseApp.getInstance().getPrefManager().isInterstitialPasteDownloadAd()) {
            interstitialAdIntroPaste = AdManager.loadPasteDownloadAd(getActivity());
        }
    }

    /**
     * Binds the views, builds the download list and its click handling, wires the paste, download
     * and auto-save controls, and starts the ads. The auto-save card and switch are hidden from
     * Android 10 on. Order matters: nativeAdLayout is assigned before loadNativeAd, and the switch
     * is set unchecked before its listener is attached, so that initial change starts nothing.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_video_download, container, false);

        // Covers a host that was not captured in onAttach.
        if (activity == null) {
            activity = getActivity();
        }

        ratingDialog = new EasyRatingDialog(activity);

        myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        cardLinkDownload = view.findViewById(R.id.cardLinkDownload);
        switchAutoSave = view.findViewById(R.id.switchAutoSave);
        laycard = view.findViewById(R.id.laycard);
        btnPaste = view.findViewById(R.id.btnPaste);
        btnVideoDownload = view.findViewById(R.id.btnVideoDownload);
        etVideoLink = view.findViewById(R.id.etVideoLink);

        downloadList = view.findViewById(R.id.downloadList);
        mItems = new ArrayList<>();
        downloadAdapter = new DownloadAdapter(mItems, activity, new PositionCallback() {
            @Override
            public void onPositionSelected(int position) {
                DownloadItem item = mItems.get(position);
                // Only finished items, with status 1, respond. A post with exactly one Media row
                // that is a video opens the fullscreen player with that Media. Any other post
                // opens ViewPostActivity at the first media. A post missing from the database
                // shows a toast.
                if (item.status == 1) {
                    PostWithMedia postWithMedia = AppDatabase.getInstance(activity).postDao().getPostById(item.postId);
                    if (postWithMedia == null) {
                        Toast.makeText(activity, "Post Not Found", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ArrayList<Media> medias = new ArrayList<>(postWithMedia.media);
                    if (postWithMedia.media.size() == 1 && postWithMedia.media.get(0).isVideo == 1) {
                        Intent intent = new Intent(getContext(), PlayVideoFullscreenActivity.class);
                        // The extra's key comes from the vid_data string resource, so the player
                        // has to read it with the same key.
                        intent.putExtra(DownloadFragment.this.getResources().getString(R.string.vid_data), postWithMedia.media.get(0));
                        startFragmentActivity(DownloadFragment.this, intent, 100);
                    } else {
                        Intent i = new Intent(activity, ViewPostActivity.class);
                        i.putParcelableArrayListExtra("mediaList", medias);
                        i.putExtra("pos", 0);
                        i.putExtra("post", postWithMedia.post);
                        startFragmentActivity(DownloadFragment.this, i, 100);
                    }
                    activity.overridePendingTransition(R.anim.enter_main, R.anim.exit_splash);
                }
            }
        });
        downloadList.setLayoutManager(new LinearLayoutManager(activity));
        downloadList.setAdapter(downloadAdapter);

        initAutoSaveHandler();

        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pasteFromClipboard(false);
            }
        });
        btnVideoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When the interstitial is ready, only the ad is shown and onDownloadClicked
                    // is not called in this handler. Exceptions from either branch are ignored.
                    if (interstitialAdIntroPaste != null && interstitialAdIntroPaste.isReady()) {
                        interstitialAdIntroPaste.showAd();
                    } else {
                        onDownloadClicked();
                    }
                } catch (Exception ignored) {
                }
                // Runs on every tap, whichever branch ran and even after an ignored exception.
                ratingDialog.g();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            laycard.setVisibility(View.GONE);
            switchAutoSave.setVisibility(View.GONE);
        } else {
            laycard.setVisibility(View.VISIBLE);
            switchAutoSave.setVisibility(View.VISIBLE);
        }
        switchAutoSave.setChecked(false);
        switchAutoSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // On Android 10 and later, turning the switch on is undone at once. The
                // setChecked(false) call re-enters this listener with isChecked false, which stops
                // the service and stores Auto as false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isChecked) {
                    Toast.makeText(getActivity(), "This feature is not support after android 10", Toast.LENGTH_SHORT).show();
                    switchAutoSave.setChecked(false);
                    return;
                }
                if (isChecked) {
                    // From Android 8 on, the service has to be started as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getContext().startForegroundService(new Intent(activity, Clipboard.class));
                    } else {
                        getContext().startService(new Intent(activity, Clipboard.class));
                    }

                    // The Auto preference is what the 200 message in initAutoSaveHandler reads
                    // back.
                    BaseApp.getInstance().getPrefManager().putBoolean("Auto", true);
                    System.out.println("Service is started in togglr button");
                    Toast.makeText(activity, "Download Tiktok video Automatically!", Toast.LENGTH_SHORT).show();

                } else {
                    BaseApp.getInstance().getPrefManager().putBoolean("Auto", false);
                    getContext().stopService(new Intent(activity, Clipboard.class));
                    killBackgroundApps();
                    System.out.println("Service is stopped in togglr button");
                    Toast.makeText(activity, "Automatically video downloading stoped!", Toast.LENGTH_SHORT).show();

                }
            }
        });

        nativeAdLayout = view.findViewById(R.id.native_ad_layout);

        loadNativeAd();

        AdManager.loadHomeTopBanner(getActivity(), view);

        AdManager.showStartFirstAd(getActivity(), true);
        return view;
    }

    // Logs the call, then starts the activity unless the intent is null.
    private static void startFragmentActivity(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The interstitial is destroyed before super.onDestroy. The static handler is dropped so that
     * it no longer holds this fragment through its callback.
     */
    @Override
    public void onDestroy() {
        if (interstitialAdIntroPaste != null) {
            interstitialAdIntroPaste.destroy();
        }
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Checks the clipboard 500 ms after resuming, posted on a view so that it runs on the UI
     * thread. isSame is true so that the last saved link is not put back.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            cardLinkDownload.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pasteFromClipboard(true);
                }
            }, 500L);
        } catch (Exception e) {
            e.getMessage();

        }
    }

    /**
     * Third lookup: calls the URL with the headers given in the spec through the plain Retrofit
     * client. The video URL is the second entry of downloadAddr's list and the thumbnail is the
     * first entry of playAddr's list. A non-2xx reply, a null body, a short list or any other
     * exception while reading falls back to fetchFromPage with the text of the link box. The
     * loading dialog is dismissed before parsing, so a parse failure reaches fetchFromPage with
     * the dialog already closed.
     */
    public void fetchPostInfo(RequestSpec specs) {
        retrofit2.Retrofit retrofit = ApiClient.createPlainRetrofit(activity, true);
        ApiService apiService = retrofit.create(ApiService.class);

        Call<PostResponse> call = apiService.fetchVideoInfo(specs.headers, specs.url);
        call.enqueue(new Callback<PostResponse>() {
            @Override
            public void onResponse(@NonNull Call<PostResponse> call, @NonNull Response<PostResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        PostResponse data = response.body();
                        String videoUrl = data.getData().getVideo().getDownloadAddr().getUrlList().get(1);
                        String thumbUrl = data.getData().getVideo().getPlayAddr().getUrlList().get(0);

                        DownloadItem item = new DownloadItem();
                        // Read from the box, not from the spec, before saveAndDownload clears it.
                        item.shortcode = etVideoLink.getText().toString();
                        item.username = data.getData().getAuthor().getUniqueId();
                        item.fullname = data.getData().getAuthor().getNickname();
                        item.profilePicUrl = data.getData().getAuthor().getAvatarThumb().getUrlList().get(0);
                        item.comment = data.getData().getDesc();

                        DownloadConfig config = new DownloadConfig();
                        config.isVideo = true;
                        config.thumbUrl = thumbUrl;
                        config.url = videoUrl;

                        item.configs.add(config);
                        saveAndDownload(item);

                    } else {
                        fetchFromPage(etVideoLink.getText().toString(), true);
                    }
                } catch (Exception e) {
                    fetchFromPage(etVideoLink.getText().toString(), true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostResponse> call, @NonNull Throwable t) {
                fetchFromPage(etVideoLink.getText().toString(), true);
            }
        });
    }

    /**
     * Crops the video from inputFile into outputFile in the background. cropPixels is 18 % of the
     * height in integer math: 1280 px gives 1280 * 18 / 100 = 230. crop=in_w:in_h-cropPixels keeps
     * the full width, and with crop's default centred offsets it trims about half of it from the
     * top and half from the bottom. 1280 becomes 1050, about 115 px off each edge. The metadata is
     * read on the calling thread. The dialog cannot be cancelled; CropFinishedTask dismisses it.
     */
    public void removeWatermark(File inputFile, File outputFile, VideoPageData videoData) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Removing Watermark, please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputFile.getAbsolutePath());

        //get its width
        int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            // release is wrapped because newer SDKs declare that it throws IOException.
            retriever.release();
        } catch (java.io.IOException ignored) {
        }

        int cropPixels = (height * 18 / 100);

        // -y lets FFmpeg overwrite outputFile. Both paths are wrapped in single quotes.
        String cmd = "-y -i '" + inputFile.getAbsolutePath() + "' -filter:v crop=in_w:in_h-" + cropPixels + " -b:v 2097k -vcodec mpeg4 -crf 0 -preset superfast  '" + outputFile.getAbsolutePath() + "'";

        // The static AsyncTask.execute uses the serial default executor, so crops run one after
        // another off the UI thread.
        AsyncTask.execute(new WatermarkCropTask(this, inputFile, cropPixels, outputFile, cmd, dialog, videoData));
    }

    /**
     * Entry point from onDownloadClicked. A fresh dialog is created and shown with the bar reset
     * and hidden; downloadMedia makes the bar visible once a file download begins. fetchMediaInfo
     * then starts the lookup chain.
     */
    public void startParsing(String url) {
        showDialog();
        if (!loadingDialog.isShowing())
            loadingDialog.show();

        progressCountDown.setProgress(0);
        tvStatus.setText("Checking Urls...");
        progressCountDown.setVisibility(View.INVISIBLE);

        fetchMediaInfo(url);
    }

    /**
     * Runs after a direct download or a crop. It builds a DownloadItem from the page data and
     * hands it to saveAndDownload, which downloads videoData.videoUrl again into Media/ and records the
     * post. The file argument is only media-scanned here. The shortcode is read before
     * saveAndDownload clears the link box.
     */
    public void onDownloadFinished(File file, VideoPageData videoData) {
        DownloadItem item = new DownloadItem();
        item.shortcode = etVideoLink.getText().toString();
        item.username = videoData.name;
        item.fullname = videoData.name;
        item.profilePicUrl = videoData.thumbnail;
        item.comment = videoData.description;

        DownloadConfig config = new DownloadConfig();
        config.isVideo = true;
        config.thumbUrl = videoData.thumbnail;
        config.url = videoData.videoUrl;

        item.configs.add(config);
        saveAndDownload(item);

        // The file passed in is scanned here; the copy started by saveAndDownload is scanned by
        // startFileDownload when it completes.
        MediaScannerConnection.scanFile(activity, new String[]{
                file.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        if (file != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            activity.sendBroadcast(mediaScanIntent);
        }
        // Shown as soon as the second download has been queued, not when it finishes.
        Toast.makeText(activity, "Downloading Completed", Toast.LENGTH_SHORT).show();

        // saveAndDownload has already cleared the box, so the link read above is stored.
        BaseApp.getInstance().getPrefManager().saveLink(item.shortcode);
        BaseApp.getInstance().getPrefManager().markDownloaded();
        etVideoLink.setText("");
    }

    /**
     * First lookup: sends the link, its Keys.encryptData form and the VideoApiHelper argument to
     * the service. A 2xx reply becomes a one-video DownloadItem whose url is the play field and
     * whose shortcode is the url argument. A non-2xx reply, a null body (which throws when read)
     * or a failed call goes on to fetchFallbackInfo.
     */
    public void fetchMediaInfo(final String url) {
        retrofit2.Retrofit retrofit = ApiClient.createRetrofit(activity, true);
        ApiService apiService = retrofit.create(ApiService.class);
        final String encryptedText = Keys.encryptData(activity, url);

        Call<VideoResponse> call = apiService.submitFormUrl(VideoApiHelper.getVideoCallArg(), encryptedText, url);

        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        VideoResponse data = response.body();

                        DownloadItem item = new DownloadItem();
                        item.shortcode = url;
                        item.username = data.getUniqueId();
                        item.fullname = data.getNickName();
                        item.profilePicUrl = data.getCovers();
                        item.comment = data.getDesc();

                        DownloadConfig config = new DownloadConfig();
                        config.isVideo = true;
                        config.thumbUrl = data.getThumbnail();
                        config.url = data.getPlay();

                        item.configs.add(config);
                        saveAndDownload(item);
                    } else {
                        fetchFallbackInfo(url);
                    }
                } catch (Exception e) {
                    fetchFallbackInfo(url);
                }
            }

            @Override
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                fetchFallbackInfo(url);
            }
        });
    }

    /**
     * Second lookup: the service returns a RequestSpec, and only a GET spec is followed, through
     * fetchPostInfo. A null body, another method, a non-2xx reply, an exception or a failed call
     * goes to fetchFromPage.
     */
    public void fetchFallbackInfo(final String url) {
        retrofit2.Retrofit retrofit = ApiClient.createRetrofit(activity, true);

        ApiService apiService = retrofit.create(ApiService.class);
        final String encryptedText = Keys.encryptData(activity, url);

        Call<RequestSpec> call = apiService.submitTikTokUrl(VideoApiHelper.getRequestSpecCallArg(), encryptedText, url);
        call.enqueue(new Callback<RequestSpec>() {
            @Override
            public void onResponse(@NonNull Call<RequestSpec> call, @NonNull Response<RequestSpec> response) {
                try {
                    if (response.isSuccessful()) {
                        RequestSpec specs = response.body();
                        if (specs != null && specs.method.equals("GET")) {
                            fetchPostInfo(specs);
                        } else {
                            fetchFromPage(url, true);
                        }
                    } else {
                        fetchFromPage(url, true);
                    }
                } catch (Exception e) {
                    fetchFromPage(url, true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RequestSpec> call, @NonNull Throwable t) {
                fetchFromPage(url, true);
            }
        });
    }

    /**
     * Last lookup: fetches the link's page with a desktop browser user agent and parses it with
     * VideoApiHelper.parseVideoPage. With isAllowedToRecord true, which every caller here passes,
     * the video URL leads to showDownloadOptions; with false, the music URL is downloaded directly
     * as sound. An empty URL ends the flow with no message after the dialog was dismissed. A
     * non-2xx reply, a parse exception or a failed call shows a toast.
     */
    public void fetchFromPage(String tiktokUrl, final boolean isAllowedToRecord) {
        retrofit2.Retrofit retrofit = ApiClient.createPlainRetrofit(activity, true);

        ApiService apiService = retrofit.create(ApiService.class);
        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.4430.212 Safari/537.36";

        Call<ResponseBody> call = apiService.downloadPage(userAgent, tiktokUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        // string reads the whole page into memory before it is parsed.
                        VideoPageData videoPageData = VideoApiHelper.parseVideoPage(response.body().string());

                        String videoUrl;
                        if (isAllowedToRecord) {
                            videoUrl = videoPageData.videoUrl;
                        } else {
                            videoUrl = videoPageData.musicUrl;
                        }

                        if (!TextUtils.isEmpty(videoUrl)) {
                            if (isAllowedToRecord) {
                                showDownloadOptions(videoUrl, videoPageData, isAllowedToRecord);
                            } else {
                                downloadMedia(videoUrl, videoPageData, isAllowedToRecord, false);
                            }
                        }

                    } else {

                        if (!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        Toast.makeText(activity, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    if (!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    e.printStackTrace();
                    Toast.makeText(activity, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                if (!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                Toast.makeText(activity, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When the host is an activity, the base call here also reaches the Activity overload above,
     * so captureActivity runs twice with the same result.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        captureActivity(context);
    }
}
