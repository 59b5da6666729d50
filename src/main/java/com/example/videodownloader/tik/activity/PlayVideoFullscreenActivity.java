/*
 * Plays the file at a Media's shareUrl in a VideoView, starting as soon as the screen is created.
 * An interstitial ad is requested on create and is shown on back only if it has loaded by then.
 */
package com.example.videodownloader.tik.activity;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.utils.AdManager;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

/**
 * Plays one saved video, the Media passed under R.string.vid_data, full screen.
 */
public class PlayVideoFullscreenActivity extends AppCompatActivity {

    private MaxInterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_fullscreen);

        // The extra must be present; without it the next line that reads media.shareUrl throws a
        // NullPointerException.
        Media media = getIntent().getParcelableExtra(getString(R.string.vid_data));
        VideoView videoView = findViewById(R.id.videoView);
        // shareUrl holds the path of the saved file on the device, the same path
        // MediaDetailFragment plays and deletes.
        videoView.setVideoPath(media.shareUrl);
        videoView.start();

        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        interstitialAd = AdManager.loadPlayVideoAd(this);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only when ready; the activity closes in either case, so an ad that has
        // not loaded never keeps the user on this screen.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
        super.onBackPressed();
    }
}
