/*
 * Static helpers that create AppLovin MAX ads from ad unit ids held in string resources and start
 * loading them. Each interstitial loader builds a new MaxInterstitialAd, calls loadAd and returns
 * it so the caller can show it later. showStartFirstAd instead shows its ad itself from the load
 * callback and can put up a wait dialog while it loads. Each banner loader sizes a MaxAdView to
 * full width and the banner_height dimension, adds it to a container found by id, makes that
 * container visible and then loads it. Nothing is cached here, so every call makes a new ad
 * object.
 */
package com.example.videodownloader.tik.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class AdManager {

    /**
     * The load runs asynchronously, so the returned ad may not be ready when this returns. No
     * listener is set, so the caller learns nothing about load success or failure.
     */
    public static MaxInterstitialAd loadPasteDownloadAd(final Activity activity) {
        final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(activity.getString(R.string.fbInterstitial_pastedownload), activity );
        interstitialAd.loadAd();
         return interstitialAd;
    }

    /**
     * Loads the start interstitial and shows it as soon as it loads. The wait dialog is only
     * shown, and dismissed, when showProgress is true.
     */
    public static void showStartFirstAd(final Activity activity, final boolean showProgress) {
        // The dialog is built even when showProgress is false so the listener can refer to it. In
        // that case it is never shown, and every dismiss below is guarded by showProgress.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait");
        // Cancelable, so the user can close the wait with back. The load keeps going, and the ad
        // still shows when it arrives.
        progressDialog.setCancelable(true);
        if (showProgress) {
            progressDialog.show();
        }
        try {
            final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(activity.getString(R.string.fbInterstitial_startfirst), activity );
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // isShowing skips a dialog the user has already cancelled.
                    if (showProgress && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The ad is shown straight from the load callback, so it appears whenever the
                    // load finishes.
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // A failed load only removes the dialog; nothing is retried.
                    if (showProgress && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // A display failure is handled the same way: the dialog goes and nothing else
                    // happens.
                    if (showProgress && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }                }

                // Display, hide and click events need no handling here.
                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }
            });

               // Loading starts only after the listener is attached, so the onAdLoaded callback
               // cannot be missed.
               interstitialAd.loadAd();
        } catch (final Exception e) {
            // Any exception from creating or loading the ad only takes down the dialog; the caller
            // never sees it.
            if (showProgress) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Same pattern as the paste interstitial, using the playvideo ad unit.
     */
    public static MaxInterstitialAd loadPlayVideoAd(Activity activity) {
        final  MaxInterstitialAd interstitialAd = new  MaxInterstitialAd(activity.getString(R.string.fbInterstitial_playvideo), activity );
        interstitialAd.loadAd();
         return interstitialAd;
    }

    /**
     * Same pattern, using the setting ad unit.
     */
    public static MaxInterstitialAd loadSettingAd(Activity activity) {
        final  MaxInterstitialAd interstitialAd = new  MaxInterstitialAd(activity.getString(R.string.fbInterstitial_setting), activity );
        interstitialAd.loadAd();
         return interstitialAd;
    }

    /**
     * Same pattern, using the postview ad unit.
     */
    public static MaxInterstitialAd loadPostViewAd(Activity activity) {
        final  MaxInterstitialAd interstitialAd = new  MaxInterstitialAd(activity.getString(R.string.fbInterstitial_postview), activity );
        interstitialAd.loadAd();
         return interstitialAd;
    }

    /**
     * This is the only banner loader that searches a given view instead of the activity, so it
     * works with a view hierarchy other than the activity's content.
     */
    public static MaxAdView loadHomeTopBanner(Activity activity, View view) {
        MaxAdView mAdView = new MaxAdView(activity.getString(R.string.fbBanner_hometop), activity );
        // getDimensionPixelSize converts the dimension to whole pixels, so the banner gets a fixed
        // height and full width.
        int height = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        mAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height ));
        ViewGroup container = view.findViewById(R.id.adview);
        container.addView(mAdView);
        // The container is made visible before the ad loads, so its space is taken even if no ad
        // arrives.
        container.setVisibility(View.VISIBLE);

        mAdView.loadAd();

        return mAdView;
    }

    public static MaxAdView loadDownloadTopBanner(Activity activity) {
        MaxAdView mAdView = new MaxAdView(activity.getString(R.string.fbBanner_downoad_top), activity );
        int height = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        mAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height ));
        // The download top banner uses the adview container, while loadDownloadBanner below uses
        // adviewtop.
        ViewGroup container = activity.findViewById(R.id.adview);
        container.addView(mAdView);
        container.setVisibility(View.VISIBLE);

        mAdView.loadAd();

        return mAdView;
    }

    public static MaxAdView loadDownloadBanner(Activity activity) {
        MaxAdView mAdView = new MaxAdView(activity.getString(R.string.fbBanner_downoad), activity );
        int height = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        mAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height ));
        // The container id is adviewtop, the reverse of what the method names suggest.
        ViewGroup container = activity.findViewById(R.id.adviewtop);
        container.addView(mAdView);
        container.setVisibility(View.VISIBLE);
        mAdView.loadAd();
        return mAdView;
    }

    public static MaxAdView loadSettingBanner(Activity activity) {
        MaxAdView mAdView = new MaxAdView(activity.getString(R.string.fbBanner_setting), activity );
        int height = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        mAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height ));
        // The settings banner goes into the container with id layProgress.
        ViewGroup container = activity.findViewById(R.id.layProgress);
        container.addView(mAdView);
        container.setVisibility(View.VISIBLE);
        mAdView.loadAd();
        return mAdView;
    }
}
