/*
 * Callback for handing a selected post, together with its media, to a listener.
 */
package com.example.videodownloader.tik.listener;

import com.example.videodownloader.tik.database.post.PostWithMedia;

public interface EntryCallback {
    void onEntrySelected(PostWithMedia entry);
}
