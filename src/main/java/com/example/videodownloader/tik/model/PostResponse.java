package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the detail API: {"aweme_detail": {...}}.
 */
public class PostResponse {
    @SerializedName("aweme_detail")
    private AwemeDetail data;

    public AwemeDetail getData() {
        return data;
    }
}
