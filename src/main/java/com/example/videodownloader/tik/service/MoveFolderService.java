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

/**
 * Moves files from the public folder named after the app into Downloads/<app name>, then rewrites
 * the stored media paths to match.
 */
public class MoveFolderService extends Service {
    /**
     * Asks the media scanner to index the moved file through both MediaScannerConnection and the
     * scan broadcast. Failures are ignored.
     */
    private void scanMediaFile(Context paramContext, File paramFile) {
        try {
            MediaScannerConnection.scanFile(paramContext, new String[]{paramFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String param1String, Uri param1Uri) {
                }
            });
            if (paramFile != null) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(paramFile));
                sendBroadcast(intent);
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }

    public void moveDownloads() {
        try {
            moveRecursive(new File(Environment.getExternalStoragePublicDirectory(getApplicationContext().getString(R.string.app_name)) + ""), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getApplicationContext().getString(R.string.app_name)));
        } catch (Exception exception) {
        }
        // The service stops itself once the move ends, whether or not it succeeded.
        stopSelf();
    }

    /**
     * Copies a file or a whole tree to the target and deletes each source file after copying it.
     * Source directories stay in place. A missing source does nothing.
     */
    public void moveRecursive(File paramFile1, File paramFile2) throws Exception {
        if (!paramFile1.exists())
            return;
        if (!paramFile1.isDirectory()) {
            try (InputStream inputStream = new FileInputStream(paramFile1);
                 OutputStream outputStream = new FileOutputStream(paramFile2)) {
                byte[] arrayOfByte = new byte[1024];
                while (true) {
                    int i = inputStream.read(arrayOfByte);
                    if (i > 0) {
                        outputStream.write(arrayOfByte, 0, i);
                        continue;
                    }
                    break;
                }
                outputStream.flush();
            }
            // Keeps the original modification time on the moved copy.
            paramFile2.setLastModified(paramFile1.lastModified());
            paramFile1.delete();
            scanMediaFile(getApplication(), paramFile2);
            return;
        }
        if (!paramFile2.exists())
            paramFile2.mkdir();
        String[] arrayOfString = paramFile1.list();
        int i;
        for (i = 0; i < arrayOfString.length; i++) {
            File file1 = new File(paramFile1, arrayOfString[i]);
            File file2 = new File(paramFile2, arrayOfString[i]);
            moveRecursive(file1, file2);
        }
    }

    /**
     * File and database work runs off the main thread. Paths are rewritten only after the move
     * returns.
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
        List<PostWithMedia> list = AppDatabase.getInstance(getApplicationContext()).postDao().getAllPosts();
        if (list != null && list.size() > 0) {
            Iterator<PostWithMedia> iterator = list.iterator();
            while (iterator.hasNext()) {
                PostWithMedia postWithMedia = iterator.next();
                List<Media> mediaList = postWithMedia.media;
                if (mediaList != null && mediaList.size() > 0) {
                    String str = postWithMedia.media.get(0).shareUrl;
                    // Paths that already contain the Downloads directory name are skipped, so
                    // running this again does not add the prefix twice; so are paths without "0/".
                    if (str != null && str.contains("0/") && !str.contains(Environment.DIRECTORY_DOWNLOADS)) {
                        String[] arrayOfString = str.split("0/");
                        str = arrayOfString[0] + "0/" + Environment.DIRECTORY_DOWNLOADS + "/" + arrayOfString[1];
                        if (!new File(str).exists())
                            continue;
                        Media media = postWithMedia.media.get(0);
                        media.shareUrl = str;
                        AppDatabase.getInstance(getApplicationContext()).mediaDao().update(media);
                    }
                }
            }
        }
    }

    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
        try {
            startMoveInBackground();
        } catch (Exception exception) {
        }
        // 1 is START_STICKY.
        return 1;
    }
}
