// Stands in for the downloader library's entry point (com.downloader.PRDownloader).
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {

    static Context context;
    static PRDownloaderConfig config;

    /**
     * Only stores both; opens no database, even when enabled.
     */
    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.context = context;
        PRDownloader.config = config;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
