/*
 * Loads the native library "keys" when the class is first initialized, and declares encryptData as
 * a native method that maps a Context and a string to a string.
 */
package com.example.videodownloader.tik.utils;

import android.content.Context;

public final class Keys {

    static {
        System.loadLibrary("keys");
    }

    public static native String encryptData(Context context, String str);
}
