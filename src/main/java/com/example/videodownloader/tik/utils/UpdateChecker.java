/*
 * Checks asynchronously, with the AppUpdater library, whether a newer app version exists. If one
 * does, it posts a notification naming the latest version through NotificationHelper. Check
 * failures are ignored, and nothing is shown when no update is available.
 */
package com.example.videodownloader.tik.utils;

import android.content.Context;

import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public class UpdateChecker {

    public static void checkForUpdate(final Context context) {
        AppUpdaterUtils updater = new AppUpdaterUtils(context);
        updater.withListener(new AppUpdaterUtils.UpdateListener() {
            @Override
            public void onFailed(AppUpdaterError error) {
            }
            @Override
            public void onSuccess(Update update, Boolean isUpdateAvailable) {
                if (isUpdateAvailable) {
                    NotificationHelper notificationHelper = new NotificationHelper(context);
                    notificationHelper.showNotification("Update " + update.getLatestVersion() + " is Available.");
                }
            }
        });
        // Nothing runs until start is called, so the listener has to be attached before this line.
        updater.start();
    }
}
