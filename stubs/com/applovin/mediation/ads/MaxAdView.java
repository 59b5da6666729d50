// Stands in for the ad SDK's banner view (com.applovin.mediation.ads.MaxAdView): an empty view that
// never gets an ad.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxAdView extends FrameLayout {

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    // No ad server is served, so there is nothing to load; the view stays empty.
    public void loadAd() {
    }
}
