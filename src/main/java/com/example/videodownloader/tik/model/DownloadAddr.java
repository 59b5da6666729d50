/*
 * Gson model of a download address whose URL list is read through getUrlList, with width, height
 * and uri shown only by toString.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadAddr {
    @SerializedName("url_list")
    private List<String> urlList;

    @SerializedName("width")
    private int width;

    @SerializedName("uri")
    private String uri;

    @SerializedName("height")
    private int height;

    /**
     * Returns the parsed list itself, or null when "url_list" was absent, so callers check before
     * indexing.
     */
    public List<String> getUrlList() {
        return urlList;
    }

    @Override
    public String toString() {
        return
                "DownloadAddr{" +
                        "url_list = '" + urlList + '\'' +
                        ",width = '" + width + '\'' +
                        ",uri = '" + uri + '\'' +
                        ",height = '" + height + '\'' +
                        "}";
    }
}
