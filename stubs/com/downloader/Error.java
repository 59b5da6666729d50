// Stands in for the downloader library's error value (com.downloader.Error);
// getServerErrorMessage() gives the message.
package com.downloader;

public class Error {

    private final String message;

    public Error(String message) {
        this.message = message;
    }

    public String getServerErrorMessage() {
        return message;
    }
}
