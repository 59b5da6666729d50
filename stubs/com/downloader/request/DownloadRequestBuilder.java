// Stands in for the downloader library's request builder (com.downloader.request.DownloadRequestBuilder).
package com.downloader.request;

import com.downloader.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds request settings filled in before build() builds the request; priority starts at MEDIUM
 * unless changed.
 */
public class DownloadRequestBuilder {

    String url;
    String dirPath;
    String fileName;
    Priority priority = Priority.MEDIUM;
    Object e;
    String h;
    HashMap<String, List<String>> headers;
    int f;
    int g;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }

    /**
     * Adds a header value under name; a repeated value for the same name is stored once, and the
     * map is created on first use.
     */
    public DownloadRequestBuilder setHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        List<String> list = headers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            headers.put(name, list);
        }
        if (!list.contains(value)) {
            list.add(value);
        }
        return this;
    }
}
