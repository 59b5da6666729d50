// Stands in for the ad-safety SDK's start-up hook (com.safedk.android.internal.DexBridge); there is
// no such SDK here, so the hook has nothing to set up.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {

    public static void appClassOnCreateBefore(Context context) {
    }
}
