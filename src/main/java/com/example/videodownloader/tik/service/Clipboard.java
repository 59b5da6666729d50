/*
 * Runs a foreground service that watches the system clipboard and starts a video fetch when copied
 * text looks like a link. onCreate posts the ongoing notification through startForeground and then
 * registers ClipChangedListener on the ClipboardManager; onDestroy removes the listener. On
 * Android 8.0 and later, the notification's Stop button broadcasts to NotificationReceiver. A
 * start intent with action "Stop" makes onStartCommand stop the service. The listener reads the
 * service's context and clipboardManager fields, so onCreate must set both before any clip change
 * arrives.
 */
package com.example.videodownloader.tik.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.utils.DownloadHelper;
import com.example.videodownloader.tik.utils.LinkExtractor;

import java.util.ArrayList;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class Clipboard extends Service {
    /**
     * Assigned to this service in onCreate; showNotification reads it to load the large icon.
     */
    private Context context;
    public ClipboardManager clipboardManager;

    /**
     * Created with the service instance, registered in onCreate and unregistered in onDestroy.
     */
    ClipboardManager.OnPrimaryClipChangedListener clipListener = new Clipboard.ClipChangedListener();

    /**
     * stopForeground(true) leaves foreground state and removes the ongoing notification; stopSelf
     * then ends the service.
     */
    private void stopForegroundService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        stopSelf();

        Log.d("Clipboard", "stop: ");
    }

    /**
     * Promotes the service to foreground with the fixed notification id 11, so a repeated call
     * updates the same notification instead of adding a new one.
     */
    public void showNotification(String title, String message) {
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntent = new Intent(this, Service.class);
        stopIntent.setAction("Stop");
        PendingIntent stopServiceIntent = PendingIntent.getService(this, 0, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent stopActionIntent;


        // From Android 8.0 the Stop action targets NotificationReceiver explicitly; older versions
        // send an implicit broadcast whose action is "Stop".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intentAction = new Intent(this, NotificationReceiver.class);
            intentAction.setAction("Stop");

            stopActionIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intentAction, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent dismissIntent = new Intent();
            String ACTION_DISMISS = "Stop";
            dismissIntent.setAction(ACTION_DISMISS);
            stopActionIntent = PendingIntent.getBroadcast(this, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);

        Notification notification =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .addAction(android.R.drawable.ic_media_pause, "Stop", stopActionIntent)
                        .build();

        startForeground(11, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before showNotification, which reads context for its resources.
        context = this;
        showNotification("Tiktok Downloader - On", "Copy Link to Instant Download");
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the clipboard from calling into a destroyed service.
        if (clipListener != null)
            clipboardManager.removePrimaryClipChangedListener(clipListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // A null action maps to an empty string because a switch on a null String throws; any
            // action other than "Stop" leaves the service running.
            switch (action != null ? action : "") {
                case "Stop":
                    stopForegroundService();
            }
        }
        /* If we get killed, after returning from here, restart */
        return START_STICKY;
    }

    /**
     * Runs on every primary clip change and reads only the first item of the clip.
     */
    class ClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
        @Override
        public void onPrimaryClipChanged() {
            // Exceptions from reading the clipboard or starting the fetch are swallowed, so a bad
            // clip does not stop the service.
            try {
                ClipData clip = clipboardManager.getPrimaryClip();
                // A clip that is empty, or whose first item has no text, is ignored.
                if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                    String text = clip.getItemAt(0).getText().toString();
                    ArrayList<String> urlsList = LinkExtractor.extractLinks(text);

                    // If LinkExtractor returns any links, the first one replaces the text;
                    // otherwise the raw text is tested as it is.
                    if (urlsList.size() > 0)
                        text = urlsList.get(0);

                    // Text qualifies if it starts with "http" or contains "tiktok" anywhere; each
                    // qualifying change creates a new DownloadHelper.
                    if (text.startsWith("http") || text.contains("tiktok")) {
                        DownloadHelper helper = new DownloadHelper(context);
                        helper.fetchVideoByUrl(text);
                    }
                }
            } catch (Exception ignore) {

            }
        }
    }
}
