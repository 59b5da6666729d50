// Stands in for the downloader library's listener (com.downloader.OnCancelListener).
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
