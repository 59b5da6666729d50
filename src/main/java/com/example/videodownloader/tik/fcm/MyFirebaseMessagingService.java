/*
 * Receives Firebase Cloud Messaging messages and, for messages that carry a data payload, builds a
 * system notification from the "title", "body", "action", "subaction" and "url" keys.
 * onMessageReceived hands the data map to showNotification. showNotification picks what happens
 * from the action: a notification that opens a URL, an update check with no notification, nothing
 * for configuration messages, or a notification with an empty intent otherwise. Each notification
 * gets a random id from randomInt, so successive notifications usually do not replace one another.
 */
package com.example.videodownloader.tik.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.videodownloader.tik.utils.UpdateChecker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void logTaskDone() {
        Log.d("MyFirebaseMsgService", "Short lived task is done.");
    }

    /**
     * Any exception while reading the map or building the notification is swallowed, so a
     * malformed message gives no notification and no crash.
     */
    private void showNotification(Map<String, String> data) {
        try {
            String title = data.get("title");
            String body = data.get("body");
            String action = data.get("action");
            // Missing keys become empty strings because a switch on a null String throws; an
            // absent action falls to the default case.
            if (action == null) action = "";
            String subAction = data.get("subaction");
            if (subAction == null) subAction = "";

            PendingIntent pendingIntent;
            Intent intent;

            switch (action) {
                case "URL":
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("url")));
                    // For "URL" with subaction "VersionUpdate" in any letter case, the update
                    // check runs and the method returns before any notification is built, so the
                    // view intent made above is discarded.
                    if (subAction.equalsIgnoreCase("VersionUpdate")) {
                        UpdateChecker.checkForUpdate(getApplicationContext());
                        return;
                    }
                    break;
                case "CONFIG":
                    // Configuration messages show no notification.
                    return;
                default:
                    intent = new Intent();
                    break;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Android 12 (S) and later require a PendingIntent to declare its mutability, so
            // FLAG_IMMUTABLE is added there; older versions get only FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_stat_ic_notification)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The id is drawn from 1 to 9999 inclusive.
            notificationManager.notify(randomInt(1, 9999), notificationBuilder.build());
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Only data payloads produce a notification; the body of a notification payload is only
        // logged.
        if (remoteMessage.getData().size() > 0) {
            showNotification(remoteMessage.getData());
            logTaskDone();
        }
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new registration token is only logged here.
        Log.d("NEW_TOKEN", token);
    }


    /**
     * Returns a value in [min, max], both ends inclusive; e.g. min 1 and max 3 gives nextInt(3),
     * which is 0..2, plus 1, so 1..3. max must be at least min, since nextInt rejects a bound of
     * zero or less.
     */
    public int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }
}
