package com.example.videodownloader.tik.utils;

public class DownloadConfig {
    public String fileName = "";
    public String mimeType = "";
    public long downloadedBytes = 0;
    public int bufferSize;
    public int connectTimeout;
    public long timeoutMillis = 10000;
    public boolean allowParallel;
}
