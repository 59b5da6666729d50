/*
 * Gson model of a cover image whose URL list is read through getUrlList; width, height and uri
 * appear only in toString, with absent keys leaving null or 0.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cover {
    @SerializedName("url_list")
    private List<String> urlList;

    @SerializedName("width")
    private int width;

    @SerializedName("uri")
    private String uri;

    @SerializedName("height")
    private int height;

    /**
     * Returns the parsed list itself, or null when "url_list" was absent.
     */
    public List<String> getUrlList() {
        return urlList;
    }

    @Override
    public String toString() {
        return
                "Cover{" +
                        "url_list = '" + urlList + '\'' +
                        ",width = '" + width + '\'' +
                        ",uri = '" + uri + '\'' +
                        ",height = '" + height + '\'' +
                        "}";
    }
}
