package com.example.videodownloader.tik.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.videodownloader.tik.download.DownloadFragment;
import com.example.videodownloader.tik.service.MoveFolderService;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

/**
 * Launcher screen: hosts the download screen, hands it a shared link and moves old downloads.
 */
public class HomeActivity extends AppCompatActivity {

    private DownloadFragment downloadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        downloadFragment = new DownloadFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, downloadFragment)
                .commitNow();

        startService(new Intent(this, MoveFolderService.class));
    }

    /**
     * The download screen's views exist once the activity has started.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        downloadFragment.handleShareIntent(getIntent());
    }
}
