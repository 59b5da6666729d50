/*
 * Holds what parseVideoPage pulls from a page: video, thumbnail and music URLs, author id,
 * description, and the web id later used as cookies. parseVideoPage sets the fields directly, so
 * the Gson names play no part in it.
 */
package com.example.videodownloader.tik.utils;

import com.google.gson.annotations.SerializedName;

public class VideoPageData {
    @SerializedName("description")
    public String description;
    @SerializedName("thumbnailUrl")
    public String thumbnail;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("contentUrl")
    public String videoUrl;
    @SerializedName("music")
    public String musicUrl;
    @SerializedName("webId")
    public String webId;

}
