package com.example.videodownloader.tik.callback;

import com.example.videodownloader.tik.database.entity.Media;

/**
 * Told by a media page when its item was deleted (delete true) so the host can drop it.
 */
public interface MediaCallback {
    void onResult(Boolean delete, Media m);
}
