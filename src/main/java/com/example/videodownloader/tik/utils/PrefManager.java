/*
 * A thin wrapper over one SharedPreferences file. Every getter reopens the file and returns a
 * default when the key is absent. Every setter writes one value and commits it synchronously. It
 * holds only the Context passed in; BaseApp passes itself.
 */
package com.example.videodownloader.tik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value is stored in one private preferences file, "MyPrefs".
 */
public class PrefManager {

    Context context;

    public PrefManager(Context context) {
        this.context = context;
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public String getLink() {
        // Returns an empty string until saveLink has stored a value.
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("LINK", "");
    }

    /**
     * Stays false until markDownloaded runs. After that, only putBoolean with the key
     * "isDownloaded" can set it back.
     */
    public boolean isDownloaded() {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("isDownloaded", false);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        // commit writes to disk before returning and blocks the calling thread, unlike apply.
        edit.commit();
    }

    public void saveLink(String link) {
        SharedPreferences.Editor edit = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
        edit.putString("LINK", link);
        edit.commit();
    }

    public void markDownloaded() {
        SharedPreferences.Editor edit = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
        edit.putBoolean("isDownloaded", true);
        edit.commit();
    }

    /**
     * Whether the download screen loads the paste interstitial; on unless turned off.
     */
    public boolean isInterstitialPasteDownloadAd() {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("interstitialPasteDownloadAd", true);
    }
}
