package com.example.videodownloader.tik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value is stored in one private preferences file, "MyPrefs". Mode 0 is MODE_PRIVATE.
 */
public class PrefManager {

    Context context;

    public PrefManager(Context context) {
        this.context = context;
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean2(String str) {
        return context.getSharedPreferences("MyPrefs", 0).getBoolean(str, false);
    }

    public String getLink() {
        // Returns an empty string when no link has been saved.
        return context.getSharedPreferences("MyPrefs", 0).getString("LINK", "");
    }

    public boolean isDownloaded() {
        return context.getSharedPreferences("MyPrefs", 0).getBoolean("isDownloaded", false);
    }

    public void putBoolean(String str, boolean z) {
        SharedPreferences.Editor edit = context.getSharedPreferences("MyPrefs", 0).edit();
        edit.putBoolean(str, z);
        // commit() writes to disk synchronously and blocks the caller. apply() would write in the
        // background.
        edit.commit();
    }

    public void saveLink(String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("MyPrefs", 0).edit();
        edit.putString("LINK", str);
        edit.commit();
    }

    /**
     * Sets the flag that isDownloaded() reads. Nothing in this class ever sets it back to false.
     */
    public void markDownloaded() {
        SharedPreferences.Editor edit = context.getSharedPreferences("MyPrefs", 0).edit();
        edit.putBoolean("isDownloaded", true);
        edit.commit();
    }

    /**
     * Whether the download screen loads the paste interstitial; on unless turned off.
     */
    public boolean isInterstitialPasteDownloadAd() {
        return context.getSharedPreferences("MyPrefs", 0).getBoolean("interstitialPasteDownloadAd", true);
    }
}
