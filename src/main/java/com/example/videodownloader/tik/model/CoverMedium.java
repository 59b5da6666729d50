/*
 * Gson model of an image entry with a URL list, uri, width and height, read only by toString;
 * absent keys leave null or 0.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoverMedium {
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
			"CoverMedium{" + 
			"url_list = '" + urlList + '\'' + 
			",width = '" + width + '\'' + 
			",uri = '" + uri + '\'' + 
			",height = '" + height + '\'' + 
			"}";
		}
}
