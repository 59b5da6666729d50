package com.example.videodownloader.tik.utils;

import java.util.ArrayList;

/**
 * One row of the download list: the post's details, one config per file, the progress in
 * percent, status 1 once every file is in, and the saved post's id.
 */
public class DownloadItem {
    public String comment;
    public String shortcode;
    public String username;
    public String fullname;
    public String profilePicUrl;
    public String shareUrl;
    public ArrayList<DownloadConfig> configs = new ArrayList<>();
    public int progress;
    public int status;
    public long postId;
}
