// Stands in for the downloader library's settings (com.downloader.PRDownloaderConfig).
package com.downloader;

/**
 * Holds only a database flag; the library's config also sets timeouts and user agent.
 */
public class PRDownloaderConfig {

    final boolean databaseEnabled;

    PRDownloaderConfig(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private boolean databaseEnabled;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(databaseEnabled);
        }
    }
}
