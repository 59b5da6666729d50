// Stands in for the downloader library's listener (com.downloader.OnProgressListener).
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
