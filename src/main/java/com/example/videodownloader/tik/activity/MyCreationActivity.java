/*
 * Lists saved posts from PagedListViewModel in a RecyclerView through VideoListAdapter and sends a
 * tap to one of two viewers. A post whose only file is a video opens straight in
 * PlayVideoFullscreenActivity. Any other post, whether it has several files or one image, opens in
 * ViewPostActivity at its first file. The back arrow and a top banner ad complete the screen.
 */
package com.example.videodownloader.tik.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videodownloader.tik.adapter.VideoListAdapter;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.post.PostWithMedia;
import com.example.videodownloader.tik.utils.AdManager;
import com.example.videodownloader.tik.viewmodel.PagedListViewModel;

import java.util.ArrayList;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

/**
 * Every saved post, newest first. A tap opens the post the way the download list does.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());

        // A null entry is ignored, so a tap that delivers no post opens nothing.
        VideoListAdapter adapter = new VideoListAdapter(this, entry -> {
            if (entry == null) {
                return;
            }
            // Example: one Media row with isVideo 1 goes full screen; one row with isVideo 0, or
            // two rows of any kind, goes to ViewPostActivity.
            if (entry.media.size() == 1 && entry.media.get(0).isVideo == 1) {
                Intent intent = new Intent(this, PlayVideoFullscreenActivity.class);
                intent.putExtra(getString(R.string.vid_data), entry.media.get(0));
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ViewPostActivity.class);
                // The media list is copied into an ArrayList because putParcelableArrayListExtra
                // takes that type; "pos" 0 makes the viewer start at the first file.
                intent.putParcelableArrayListExtra("mediaList", new ArrayList<Media>(entry.media));
                intent.putExtra("pos", 0);
                intent.putExtra("post", entry.post);
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The model is scoped to this activity, so the same instance and its paged list are
        // returned again after a configuration change.
        PagedListViewModel viewModel = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(PagedListViewModel.class);
        // Each new paged list replaces the adapter's list; with this activity as the owner,
        // updates stop once it is destroyed.
        viewModel.pagedList.observe(this, adapter::submitList);

        AdManager.loadDownloadTopBanner(this);
    }
}
