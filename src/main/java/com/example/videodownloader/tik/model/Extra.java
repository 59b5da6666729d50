/*
 * Gson model of response metadata with a long "now", a list of fatal item ids and a log id string,
 * read only by toString.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Extra {
    @SerializedName("now")
    private long now;

    @SerializedName("fatal_item_ids")
    private List<Object> fatalItemIds;

    @SerializedName("logid")
    private String logid;

    @Override
    public String toString() {
        return
                "Extra{" +
                        "now = '" + now + '\'' +
                        ",fatal_item_ids = '" + fatalItemIds + '\'' +
                        ",logid = '" + logid + '\'' +
                        "}";
    }
}
