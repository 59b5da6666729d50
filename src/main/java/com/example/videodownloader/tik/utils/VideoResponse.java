/*
 * Gson model of the first backend's answer in fetchVideoByUrl. Only play and thumbnail are read
 * there. play is the media URL, and a play value containing "wip" sends the chain on to the next
 * backend.
 */
package com.example.videodownloader.tik.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoResponse {
    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("desc")
    @Expose
    private String desc;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("uniqueId")
    @Expose
    private String uniqueId;

    @SerializedName("play")
    @Expose
    private String play;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("covers")
    @Expose
    private String covers;

    @SerializedName("nickName")
    @Expose
    private String nickName;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;


    /**
     * Getters cover only some fields; code, url, type and userId have none.
     */
    public String getCovers() { return covers; }

    public String getDesc() { return desc; }

    public String getNickName() { return nickName; }

    public String getPlay() { return play; }

    public String getThumbnail() { return thumbnail; }

    public String getUniqueId() { return uniqueId; }
}
