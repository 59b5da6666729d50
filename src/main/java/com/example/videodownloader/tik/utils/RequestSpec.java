/*
 * Gson model of a backend answer that describes an HTTP request to replay: target URL, method and
 * headers, which downloadWithRequest consumes.
 */
package com.example.videodownloader.tik.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RequestSpec {

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("method")
    public String method;

    @Expose
    @SerializedName("headers")
    public Map<String, String> headers;
}
