/*
 * Gson mapping of a post's video block: the play address, the download address and the cover. Each
 * stays null when its key is missing from the JSON.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class Video {
    @SerializedName("play_addr")
    private PlayAddr playAddr;

    @SerializedName("cover")
    private Cover cover;

    @SerializedName("download_addr")
    private DownloadAddr downloadAddr;

    public PlayAddr getPlayAddr() {
        return playAddr;
    }

    public Cover getCover() {
        return cover;
    }

    public DownloadAddr getDownloadAddr() {
        return downloadAddr;
    }
}
