/*
 * Moves the app's download folder from the root of public external storage into the public
 * Downloads directory, then rewrites stored media paths to match. onStartCommand starts a
 * background thread. That thread first runs moveDownloads, which moves the files and calls
 * stopSelf, and then runs fixDownloadPaths, so database rows change only after the files have been
 * moved. Each moved file is reported to the media scanner so that it shows up at its new location.
 */
package com.example.videodownloader.tik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.post.PostWithMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class MoveFolderService extends Service {
    /**
     * Reports the file to the media scanner in two ways: through MediaScannerConnection and
     * through an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast. The completion callback does nothing,
     * and failures are ignored.
     */
    private void scanMediaFile(Context context, File file) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Source is <external storage>/<app_name> and target is <Downloads>/<app_name>. An exception
     * ends the move partway, leaving moved files at the target and the rest at the source;
     * stopSelf runs either way.
     */
    public void moveDownloads() {
        try {
            moveRecursive(Environment.getExternalStoragePublicDirectory(getApplicationContext().getString(R.string.app_name)), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getApplicationContext().getString(R.string.app_name)));
        } catch (Exception exception) {
        }
        stopSelf();
    }

    /**
     * Depth-first move. A file is copied byte for byte into target, overwriting any existing file
     * there, then given the source's modification time, deleted and scanned. A directory gets its
     * target created if absent, and each child is moved to the same name under it. A missing
     * source does nothing, and source directories are emptied of files but not deleted.
     */
    public void moveRecursive(File source, File target) throws Exception {
        if (!source.exists())
            return;
        if (!source.isDirectory()) {
            try (InputStream inputStream = new FileInputStream(source);
                 OutputStream outputStream = new FileOutputStream(target)) {
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = inputStream.read(buffer);
                    if (length > 0) {
                        outputStream.write(buffer, 0, length);
                        continue;
                    }
                    break;
                }
                outputStream.flush();
            }
            // These steps run after try-with-resources has closed both streams; if copying throws,
            // the source file is kept.
            target.setLastModified(source.lastModified());
            source.delete();
            scanMediaFile(getApplication(), target);
            return;
        }
        if (!target.exists())
            target.mkdir();
        // list() returns null when the directory cannot be read; the loop then throws and
        // moveDownloads' catch ends the whole move.
        String[] names = source.list();
        int i;
        for (i = 0; i < names.length; i++) {
            File sourceChild = new File(source, names[i]);
            File targetChild = new File(target, names[i]);
            moveRecursive(sourceChild, targetChild);
        }
    }

    /**
     * The move runs off the main thread because it does file and database I/O.
     */
    public void startMoveInBackground() {
        (new Thread() {
            public void run() {
                MoveFolderService.this.moveDownloads();
                MoveFolderService.this.fixDownloadPaths();
            }
        }).start();
    }

    /**
     * Only the first media item of each post is rewritten, and only when the file is at the new
     * path, so a failed move keeps the old path. For example,
     * "/storage/emulated/0/App/v.mp4" becomes "/storage/emulated/0/Download/App/v.mp4".
     */
    public void fixDownloadPaths() {
        // Loads every post with its media in a single query.
        List<PostWithMedia> list = AppDatabase.getInstance(getApplicationContext()).postDao().getAllPosts();
        if (list != null && list.size() > 0) {
            Iterator<PostWithMedia> iterator = list.iterator();
            while (iterator.hasNext()) {
                PostWithMedia postWithMedia = iterator.next();
                List<Media> mediaList = postWithMedia.media;
                if (mediaList != null && mediaList.size() > 0) {
                    String path = postWithMedia.media.get(0).shareUrl;
                    // Paths that already contain the Downloads directory name are skipped, so
                    // running this again does not add the prefix twice; so are paths without "0/".
                    if (path != null && path.contains("0/") && !path.contains(Environment.DIRECTORY_DOWNLOADS)) {
                        String[] parts = path.split("0/");
                        path = parts[0] + "0/" + Environment.DIRECTORY_DOWNLOADS + "/" + parts[1];
                        if (!new File(path).exists())
                            continue;
                        Media media = postWithMedia.media.get(0);
                        media.shareUrl = path;
                        // Writes back the same Media object that was loaded, with only shareUrl
                        // changed, so its other fields keep their values.
                        AppDatabase.getInstance(getApplicationContext()).mediaDao().update(media);
                    }
                }
            }
        }
    }

    /**
     * The service cannot be bound and works only when started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each start command launches a new move thread; START_STICKY asks the system to recreate the
     * service if it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startMoveInBackground();
        } catch (Exception exception) {
        }
        return START_STICKY;
    }
}
