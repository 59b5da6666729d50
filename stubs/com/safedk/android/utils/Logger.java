// Stands in for the ad-safety SDK's logger (com.safedk.android.utils.Logger): writes to the debug log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
