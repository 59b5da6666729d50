/*
 * Gson model of an avatar thumbnail whose URL list is read through getUrlList and whose other
 * fields appear only in toString.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvatarThumb {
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
			"AvatarThumb{" + 
			"url_list = '" + urlList + '\'' + 
			",width = '" + width + '\'' + 
			",uri = '" + uri + '\'' + 
			",height = '" + height + '\'' + 
			"}";
		}
}
