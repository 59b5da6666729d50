/*
 * Gson model of an image entry with a URL list, uri, width and height; no getters, so fields are
 * read only by toString, which single-quotes every value.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoverHd {
    @SerializedName("url_list")
    private List<String> urlList;

    @SerializedName("width")
    private int width;

    @SerializedName("uri")
    private String uri;

    @SerializedName("height")
    private int height;

    @Override
    public String toString() {
        return
                "CoverHd{" +
                        "url_list = '" + urlList + '\'' +
                        ",width = '" + width + '\'' +
                        ",uri = '" + uri + '\'' +
                        ",height = '" + height + '\'' +
                        "}";
    }
}
