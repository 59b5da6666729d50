/*
 * Application subclass that sets up process-wide services once, in onCreate. These are
 * PRDownloader with its database enabled, the shared PrefManager, the default notification channel
 * and the AppLovin SDK with the max mediation provider. The app stores itself in a static field,
 * so other code can reach it and its PrefManager through getInstance without a Context. Both are
 * null until onCreate has run.
 */
package com.example.videodownloader.tik.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.applovin.sdk.AppLovinSdk;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class BaseApp extends Application {

    /**
     * Set in onCreate and read through getInstance.
     */
    public static BaseApp instance;

    PrefManager prefManager;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/example/videodownloader/tik/utils/BaseApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        com.downloader.PRDownloaderConfig.Builder configBuilder = com.downloader.PRDownloaderConfig.newBuilder();
        // With the database enabled, PRDownloader keeps its download state in a database.
        configBuilder.setDatabaseEnabled(true);
        com.downloader.PRDownloaderConfig config = configBuilder.build();
        // This runs before any VideoDownloadTask can call PRDownloader.download.
        com.downloader.PRDownloader.initialize(getApplicationContext(), config);
        instance = this;

        prefManager = new PrefManager(this);

        createNotificationChannel();
        // The mediation provider is set before initializeSdk, which reports back to
        // SdkInitListener.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );

        AppLovinSdk.initializeSdk( this, new SdkInitListener(this));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both the androidx and the support-library MultiDex are installed, before onCreate runs.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    public void  createNotificationChannel() {
        // Create the NotificationChannel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // VideoDownloadTask uses this same channel id resource, so its notifications post to
            // this channel.
            String  CHANNEL_ID = getString( R.string.default_notification_channel_id);
            CharSequence name = getString( R.string.default_notification_channel_name);

            // High importance lets notifications on this channel make sound and appear as heads-up
            // alerts.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
