package com.example.videodownloader.tik;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * A device reads a video's width and height from the file; the host's shadow knows only what a
 * test registers. This one asks Debian's ffprobe for the file it was given. Registered in
 * robolectric.properties.
 */
@Implements(MediaMetadataRetriever.class)
public class VideoMetadataShadow extends ShadowMediaMetadataRetriever {

    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        boolean width = keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
        if (path == null || !width && keyCode != MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) {
            return super.extractMetadata(keyCode);
        }
        try {
            String[] size = TestSupport.videoSize(new File(path)).split(",");
            return size.length == 2 ? size[width ? 0 : 1] : null;
        } catch (IOException e) {
            return null;
        }
    }
}
