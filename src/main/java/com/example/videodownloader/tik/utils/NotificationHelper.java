/*
 * Posts one notification that opens the app's store listing when tapped; UpdateChecker uses it to
 * announce a new version. Every call uses notification id 100, so a new message replaces the
 * previous one instead of adding another. The channel id comes from a string resource.
 */
package com.example.videodownloader.tik.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class NotificationHelper {
    private Context context;
    public NotificationHelper(Context context){
        this.context = context;
    }

    public void showNotification(final String updateMessage) {
        String id = context.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id);
        builder.setSmallIcon(R.drawable.ic_stat_ic_notification);
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent pendingIntent;
        // From Android 12 (S), a PendingIntent must state its mutability, and this one is
        // immutable. FLAG_UPDATE_CURRENT makes the shared request code 0 carry the current intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) pendingIntent = PendingIntent.getActivity(context, 0, goToMarket, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else pendingIntent = PendingIntent.getActivity(context, 0, goToMarket, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(updateMessage);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(100, builder.build());
    }
}
