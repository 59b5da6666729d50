/*
 * Downloads one video with its thumbnail, or one sound file, into a folder named after the app
 * under public external storage, and reports progress through notifications. The constructor posts
 * notification 100 at once. execute runs startDownload on a background thread, but that method
 * only queues PRDownloader requests, so the toast in onPostExecute appears when the downloads
 * start, not when they finish. Progress callbacks update notification 100 through the shared
 * builder. Completion replaces it with notification 101, records video downloads in AppDatabase as
 * a linked Post and Media pair on another thread, and asks the media scanner to index the file.
 * Errors only show a toast and cancel notification 100.
 */
package com.example.videodownloader.tik.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.entity.Post;

import java.io.File;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class VideoDownloadTask extends AsyncTask<Void, Integer, Void> {

    Context context;
    private String videoUrl;
    private boolean isVideo;
    /**
     * fileName and thumbFileName are set in startDownload and read later by the completion
     * callback.
     */
    private String fileName;
    /**
     * filePath and thumbPath are filled in only when the main download completes.
     */
    String filePath;
    private String thumbUrl;
    String thumbFileName, thumbPath;
    /**
     * One builder is reused for every progress update, so the icons, color and other settings
     * carry over between updates.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Holds the most recently built progress notification.
     */
    private Notification notification = null;

    public VideoDownloadTask(Context context, String videoUrl,String thumbUrl, boolean isVideo) {
        this.context = context;
        this.videoUrl = videoUrl;
        this.isVideo = isVideo;
        this.thumbUrl = thumbUrl;
        // This is the channel that BaseApp registers; on API 26 and up, notifications need that
        // channel to exist.
        String CHANNEL_ID = context.getString( R.string.default_notification_channel_id);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.back_tool);
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(icon)
                .setContentTitle("downloading....")
                .setContentText("")
                .setSound(null)
                .setAutoCancel(true);
        // The check is strictly greater than LOLLIPOP (21), so the accent color is set only from
        // API 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        // The constructor, the progress updates and both cancel calls all use id 100, so each
        // notify replaces the previous one.
        notificationManager.notify(100, notificationBuilder.build());
    }

    /**
     * Posts under id 101, so it never replaces the progress notification, and a later completion
     * replaces an earlier one. Tapping it opens MyCreationActivity.
     */
    public void showCompletionNotification( String title,  String message) {
        // Build a new notification for completion
        String CHANNEL_ID = context.getString( R.string.default_notification_channel_id);
        // A new builder, so the progress bar and title from the download notification do not carry
        // over.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID );
        Intent intent = new Intent(context, MyCreationActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity Context. CLEAR_TOP reuses an
        // existing MyCreationActivity by clearing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // API 31+ requires FLAG_IMMUTABLE or FLAG_MUTABLE; the flag exists from API 23.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.logo);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(largeIcon);
        // The same intent also serves as the full-screen intent, with high priority set to true.
        notificationBuilder.setFullScreenIntent(pendingIntent, true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);

        // Get the NotificationManager system service
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notify the user with the completion notification
        notificationManager.notify(101, notificationBuilder.build());
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Returns as soon as the requests are queued; the downloads themselves continue inside
        // PRDownloader.
        startDownload(context, videoUrl,thumbUrl, isVideo);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Runs on the main thread after doInBackground returns, which means the requests are
        // queued but not finished.
        Toast.makeText(context, "Downloading Start", Toast.LENGTH_SHORT).show();
    }

    public void startDownload(final Context context, String videoUrl, String thumbUrl,final boolean isVideo) {
        File dir;
        File thumbDirectory = null;
        // Names come from the current time in milliseconds. For example, a timestamp of 12345
        // gives VIDEO_12345.mp4 and /IMG_12345.jpg for a video, or MP3_12345.mp3 for a sound.
        fileName = "" + System.currentTimeMillis();
        thumbFileName = "" + System.currentTimeMillis();
        if (isVideo) {
            // mkdirs creates any missing parent folders as well.
            dir = Environment.getExternalStoragePublicDirectory("/" + context.getResources().getString(R.string.app_name) + "/Videos/");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            // thumbDirectory is set only for video and stays null for sound, so it is used only
            // inside the isVideo branches.
            thumbDirectory = Environment.getExternalStoragePublicDirectory("/" + context.getResources().getString(R.string.app_name) + "/Videos/.thumb");
            if (!thumbDirectory.isDirectory()) {
                thumbDirectory.mkdirs();
            }
            // Thumbnail shares the video's timestamp
            thumbFileName = fileName;
            fileName = "VIDEO_" + fileName + ".mp4";
            // The leading slash produces a double slash when the thumbnail path is rebuilt on
            // completion, and new File normalizes it away.
            thumbFileName = "/IMG_" + thumbFileName + ".jpg";
        } else {
            dir = Environment.getExternalStoragePublicDirectory("/" + context.getResources().getString(R.string.app_name) + "/Sound/");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            fileName = "MP3_" + fileName + ".mp3";
        }

        if (isVideo) {
            // The thumbnail download runs independently: its result is ignored, and the main
            // download does not wait for it.
            com.downloader.PRDownloader.download(thumbUrl, thumbDirectory.getAbsolutePath(), thumbFileName).build().start(new com.downloader.OnDownloadListener() {
                @Override
                public void onDownloadComplete() {

                }

                @Override
                public void onError(com.downloader.Error error) {

                }
            });
        }

        // Listeners are attached to the built request before start, since start is what begins the
        // download.
        com.downloader.request.DownloadRequest downloadRequest = com.downloader.PRDownloader.download(videoUrl, dir.getAbsolutePath(), fileName).build();
        downloadRequest.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        downloadRequest.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                // Example: 512 of 2048 bytes gives 25. An unknown total size (0) gives 0.
                int percentage = progress.totalBytes > 0 ? (int) ((progress.currentBytes * 100L) / progress.totalBytes) : 0;
                Log.e("per-->>", percentage + "____");
                // The bar is determinate, out of 100, and the title also shows the percent, e.g.
                // "Downloading....25 %".
                notificationBuilder.setProgress(100, percentage, false)
                        .setContentTitle("Downloading...." + percentage + " %");
                notification = notificationBuilder.build();
                // Reusing id 100 replaces the constructor's notification on every progress
                // callback.
                notificationManager.notify(100, notification);
                Log.e("persantage-->>", progress.currentBytes + "____");


            }
        });
        downloadRequest.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        });



        downloadRequest.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        downloadRequest.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                // The paths are rebuilt from the same folder names used to choose dir, so they
                // point at the files just written.
                String appFolder = "/" + context.getResources().getString(R.string.app_name) + "/";
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(appFolder));

                if (isVideo) {
                    File videoFile = new File(root + "/Videos/" + fileName);
                    filePath = String.valueOf(videoFile);

                    File thumbFile = new File(root + "/Videos/.thumb/" + thumbFileName);
                    thumbPath = String.valueOf(thumbFile);
                } else {
                    File soundFile = new File(root + "/Sound/" + fileName);
                    filePath = String.valueOf(soundFile);
                }

                // Database inserts run off the callback thread. Only video downloads are recorded;
                // sound files get no Post or Media rows.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isVideo) {
                            Post post = new Post();
                            post.setProfilePicUrl(filePath);
                            post.setProfilePicUrl(thumbPath);
                            // The id returned by the insert links the Media row to this Post.
                            long postId = AppDatabase.getInstance(context).postDao().insert(post);

                            Media media = new Media();
                            media.setPostId(postId);
                            media.setIsVideo(isVideo ? 1 : 0);
                            // shareUrl and url both name the video file: one is built from dir and
                            // fileName, the other is the path rebuilt above.
                            media.setShareUrl(dir.getPath() + File.separator + fileName);
                            media.setUrl(filePath);
                            media.setThumbUrl(thumbPath);
                            AppDatabase.getInstance(context).mediaDao().insert(media);
                        }
                    }
                }).start();

                final File file = new File(String.valueOf(filePath));
                // Scanning adds the new file to the media store; the broadcast below makes the
                // same request through the older intent.
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) { }
                });
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                context.sendBroadcast(intent);
                Toast.makeText(context, "Download Completed", Toast.LENGTH_SHORT).show();
                // Progress notification 100 is removed before completion notification 101 is
                // posted.
                notificationManager.cancel(100);
                showCompletionNotification("Download Completed", "Click to open");

            }

            @Override
            public void onError(com.downloader.Error error) {
                // Failures show a toast and take down the progress notification 100.
                Toast.makeText(context, error.getServerErrorMessage(), Toast.LENGTH_SHORT).show();
                notificationManager.cancel(100);
            }
        });
    }


}
