/*
 * Shows a post's media items in a swipeable pager with a "current/total" counter and the post's
 * full name, taking the list, the post and the start index from the launching Intent. Selecting a
 * page updates position and the counter. Removals drop the item from both the list and the adapter
 * and set resultChanged, which makes the activity return RESULT_OK when it closes; they arrive
 * through onResult or a successful RC_TEXT_ON_IMAGE result. An interstitial ad is requested one
 * second after creation, shown on back if ready, and destroyed in onDestroy along with any pending
 * request.
 */
package com.example.videodownloader.tik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.example.videodownloader.tik.adapter.VideoPagerAdapter;
import com.example.videodownloader.tik.callback.MediaCallback;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.entity.Post;
import com.example.videodownloader.tik.utils.AdManager;

import java.util.ArrayList;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class ViewPostActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, MediaCallback {
    private ViewPager viewPager;
    private ImageView backButton;
    private TextView countView, usernameView;
    private Post post;
    private ArrayList<Media> mediaList;
    private VideoPagerAdapter adapter;
    /**
     * Index of the last selected page, seeded from the "pos" extra and shown 1-based in the
     * counter.
     */
    private int position = 0;
    /**
     * Set once any item is removed; only then does closing return RESULT_OK.
     */
    private boolean resultChanged = false;

    /**
     * Stays null until the delayed load in onCreate runs, hence the null checks before each use.
     */
    private MaxInterstitialAd interstitialAd;
    private final Handler adHandler = new Handler();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removes the item on the current page from the list and the adapter; with 5 items and
        // position 2 the counter then reads "3/4".
        if (requestCode == RC_TEXT_ON_IMAGE && resultCode == Activity.RESULT_OK) {
            resultChanged = true;
            mediaList.remove(viewPager.getCurrentItem());
            adapter.removeItem(viewPager.getCurrentItem());
            countView.setText((this.position + 1) + "/" + mediaList.size());
        }
    }

    private static final int RC_TEXT_ON_IMAGE = 100;

    @Override
    public void onResult(Boolean delete, Media m) {
        // The Boolean is unboxed here, so callers must pass a non-null flag.
        if (delete) {
            resultChanged = true;
            adapter.removeItem(viewPager.getCurrentItem());
            // ArrayList.remove(Object) drops the first element equal to m, while the adapter
            // removal goes by page index.
            mediaList.remove(m);
            countView.setText((this.position + 1) + "/" + mediaList.size());
        }
        // Closes once the pager has no child views, returning RESULT_OK with an empty Intent if
        // anything was removed.
        if (viewPager.getChildCount() == 0) {
            if (resultChanged) {
                setResult(Activity.RESULT_OK, new Intent());
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception from the ad SDK is swallowed so back navigation still proceeds.
        try {
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd();
            }
        } catch (Exception ignored) {
        }
        if (resultChanged) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        overridePendingTransition(R.anim.enter_signin, R.anim.exit_main);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_post);

        viewPager = findViewById(R.id.story_view_pager);
        backButton = findViewById(R.id.imgBack);
        countView = findViewById(R.id.count);
        usernameView = findViewById(R.id.username);

        // The caller supplies the "mediaList", "post" and "pos" extras; a missing "pos" starts at
        // page 0.
        mediaList = getIntent().getParcelableArrayListExtra("mediaList");
        post = getIntent().getExtras().getParcelable("post");
        position = getIntent().getIntExtra("pos", 0);
        adapter = new VideoPagerAdapter(getSupportFragmentManager(), mediaList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(position);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the call while the activity is already finishing, so repeated taps don't
                // re-run onBackPressed.
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        });
        // Requests the ad 1000 ms later through adHandler; onDestroy cancels the request if it is
        // still pending.
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd = AdManager.loadPostViewAd(ViewPostActivity.this);
            }
        }, 1000);
        usernameView.setText(post.fullname);
        countView.setText((this.position + 1) + "/" + mediaList.size());
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending runnable keeps the ad load from running after the activity is
        // destroyed.
        adHandler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        countView.setText((this.position + 1) + "/" + mediaList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
