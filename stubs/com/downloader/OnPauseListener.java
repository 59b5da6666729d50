// Stands in for the downloader library's listener (com.downloader.OnPauseListener).
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
