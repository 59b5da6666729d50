/*
 * Shows one saved Media as a video in a VideoView or as an image loaded by Glide, chosen by
 * isVideo. Its delete button removes the file and then the Media row, and reports the deletion to
 * the host activity through MediaCallback so the host can drop the page. setMediaItem must be
 * called before the view is created, and the host activity must implement MediaCallback.
 */
package com.example.videodownloader.tik.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.example.videodownloader.tik.callback.MediaCallback;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.Media;

import java.io.File;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

/**
 * One page of the post viewer: shows a saved file and deletes it with its Media row.
 */
public class MediaDetailFragment extends Fragment {

    private Media media;

    public static MediaDetailFragment newInstance() {
        return new MediaDetailFragment();
    }

    /**
     * Must be called before onCreateView, which reads this field directly; the item is not put in
     * the fragment's arguments.
     */
    public void setMediaItem(Media media) {
        this.media = media;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_detail, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        VideoView videoView = view.findViewById(R.id.videoView);
        // Example: isVideo 1 hides the image and only sets the video path, so playback does not
        // begin here; any other value hides the video and loads the image.
        if (media.isVideo == 1) {
            imageView.setVisibility(View.GONE);
            videoView.setVideoPath(media.shareUrl);
        } else {
            videoView.setVisibility(View.GONE);
            Glide.with(this).load(media.shareUrl).into(imageView);
        }
        view.findViewById(R.id.btnDelete).setOnClickListener(v -> {
            // The file is deleted before the row; the boolean result of File.delete is not
            // checked, so the row is removed whether or not the file was.
            new File(media.shareUrl).delete();
            AppDatabase.getInstance(requireContext()).mediaDao().delete(media);
            ((MediaCallback) requireActivity()).onResult(true, media);
        });
        return view;
    }
}
