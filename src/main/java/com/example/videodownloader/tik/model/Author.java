/*
 * Gson model of a video author, exposing only nickname, unique id and avatar thumbnail through
 * getters, while the remaining fields keep whatever JSON arrives as untyped Objects; keys absent
 * from the JSON leave their fields null.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class Author {

    /**
     * With no concrete type, Gson fills these Object fields with its generic values: maps, lists,
     * strings, numbers or booleans.
     */
    @SerializedName("cover_url")
    private Object coverUrl;

    @SerializedName("item_list")
    private Object itemList;

    @SerializedName("ad_cover_url")
    private Object adCoverUrl;

    @SerializedName("platform_sync_info")
    private Object platformSyncInfo;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("unique_id")
    private String uniqueId;

    @SerializedName("followers_detail")
    private Object followersDetail;

    /**
     * Null when the key is absent, so callers of getAvatarThumb must check before reading its URL
     * list.
     */
    @SerializedName("avatar_thumb")
    private AvatarThumb avatarThumb;

    @SerializedName("new_story_cover")
    private Object newStoryCover;

    @SerializedName("type_label")
    private Object typeLabel;

    @SerializedName("geofencing")
    private Object geofencing;

    @SerializedName("cha_list")
    private Object chaList;

    @SerializedName("relative_users")
    private Object relativeUsers;

    public AvatarThumb getAvatarThumb() {
        return avatarThumb;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Prints only the untyped fields, each in single quotes; nickname, unique_id and avatar_thumb
     * are left out.
     */
    @Override
    public String toString() {
        return
                "Author{" +
                        "cover_url = '" + coverUrl + '\'' +
                        ",item_list = '" + itemList + '\'' +
                        ",ad_cover_url = '" + adCoverUrl + '\'' +
                        ",platform_sync_info = '" + platformSyncInfo + '\'' +
                        ",followers_detail = '" + followersDetail + '\'' +
                        ",new_story_cover = '" + newStoryCover + '\'' +
                        ",type_label = '" + typeLabel + '\'' +
                        ",geofencing = '" + geofencing + '\'' +
                        ",cha_list = '" + chaList + '\'' +
                        ",relative_users = '" + relativeUsers + '\'' +
                        "}";
    }
}
