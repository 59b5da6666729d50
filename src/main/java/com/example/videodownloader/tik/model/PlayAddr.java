/*
 * Gson target for play_addr, holding the playable video urls from url_list.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayAddr {
    @SerializedName("url_list")
    private List<String> urlList;

    public List<String> getUrlList() {
        return urlList;
    }
}
