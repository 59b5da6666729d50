// Stands in for the downloader library's request builder (com.downloader.request.DownloadRequestBuilder).
package com.downloader.request;

import com.downloader.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds request settings filled in before build() builds the request; d starts at MEDIUM unless
 * changed.
 */
public class DownloadRequestBuilder {

    String a;
    String b;
    String c;
    Priority d = Priority.MEDIUM;
    Object e;
    String h;
    HashMap<String, List<String>> i_3;
    int f;
    int g;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.a = url;
        this.b = dirPath;
        this.c = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }

    /**
     * Adds a header value under name; a repeated value for the same name is stored once, and the
     * map is created on first use.
     */
    public DownloadRequestBuilder setHeader(String name, String value) {
        if (i_3 == null) {
            i_3 = new HashMap<>();
        }
        List<String> list = i_3.get(name);
        if (list == null) {
            list = new ArrayList<>();
            i_3.put(name, list);
        }
        if (!list.contains(value)) {
            list.add(value);
        }
        return this;
    }
}
