// Stands in for the downloader library's request priority (com.downloader.Priority).
package com.downloader;

public enum Priority {
    MEDIUM
}
