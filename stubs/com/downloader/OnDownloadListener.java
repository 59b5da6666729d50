// Stands in for the downloader library's listener (com.downloader.OnDownloadListener).
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
