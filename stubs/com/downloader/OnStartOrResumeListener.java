// Stands in for the downloader library's listener (com.downloader.OnStartOrResumeListener).
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
