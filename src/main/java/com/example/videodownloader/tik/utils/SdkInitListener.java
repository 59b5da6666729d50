/*
 * Initialization callback that BaseApp passes to initializeSdk; it ignores both its BaseApp
 * argument and the configuration.
 */
package com.example.videodownloader.tik.utils;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

class SdkInitListener implements  AppLovinSdk.SdkInitializationListener{
    SdkInitListener(BaseApp baseApp) {

    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {

    }
}
