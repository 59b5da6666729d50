/*
 * Plain mutable record of one download's source and thumbnail URLs, byte counts, outcome, id and
 * media kind.
 */
package com.example.videodownloader.tik.utils;

public class DownloadConfig {
    public String url = "";
    public String thumbUrl = "";
    public long downloadedBytes = 0;
    public int outcome;
    public int downloadId;
    public long totalBytes = 10000;
    public boolean isVideo;
}
