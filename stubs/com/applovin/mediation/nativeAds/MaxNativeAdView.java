// Stands in for the ad SDK's native ad view (com.applovin.mediation.nativeAds.MaxNativeAdView): an
// empty view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(Context context) {
        super(context);
    }
}
