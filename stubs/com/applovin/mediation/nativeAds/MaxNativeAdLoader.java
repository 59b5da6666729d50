// Stands in for the ad SDK's native ad loader (com.applovin.mediation.nativeAds.MaxNativeAdLoader):
// every load ends in "no fill", reported to the listener on the main thread.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {

    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxNativeAdListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onNativeAdLoadFailed(adUnitId, new MaxError("No fill"));
            }
        });
    }

    // No ad is ever loaded, so there is nothing held for an ad to release.
    public void destroy(MaxAd ad) {
    }
}
