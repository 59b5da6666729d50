/*
 * Handles the "Stop" broadcast from the clipboard service's notification. It turns the "Auto"
 * preference off, stops the Clipboard service and, when DownloadFragment's handler is set, sends
 * that handler message code 200.
 */
package com.example.videodownloader.tik.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.example.videodownloader.tik.download.DownloadFragment;
import com.example.videodownloader.tik.utils.BaseApp;

public class NotificationReceiver extends BroadcastReceiver {
    String stopAction = "Stop";
    String autoKey = "Auto";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (stopAction.equals(intent.getAction())) {
            BaseApp.getInstance().getPrefManager().putBoolean(autoKey, false);
            context.stopService(new Intent(context, Clipboard.class));
            // The static handler may be null; the message is then skipped, and only the preference
            // change and the service stop take effect.
            if (DownloadFragment.handler != null) {
                try {
                    Message message = new Message();
                    message.what = 200;
                    DownloadFragment.handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
