package com.example.videodownloader.tik.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.videodownloader.tik.download.DownloadFragment;
import com.example.videodownloader.tik.service.MoveFolderService;
import com.example.videodownloader.tik.utils.LinkExtractor;

import java.util.ArrayList;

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
     * The download screen's views exist once the activity has started. Text shared from another
     * app reaches it as "EXTRA-SHARE-URL", its first link taken as Paste does.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (Intent.ACTION_SEND.equals(intent.getAction()) && text != null) {
            ArrayList<String> links = LinkExtractor.extractLinks(text);
            if (!links.isEmpty()) {
                intent.putExtra("EXTRA-SHARE-URL", links.get(0));
            }
        }
        downloadFragment.handleShareIntent(intent);
    }
}
