// Stands in for the update checker's failure reasons (com.github.javiersantos.appupdater.enums.AppUpdaterError).
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    // No latest store version is set (system property appupdater.latestVersion).
    LATEST_VERSION_UNKNOWN,
    // The installed package's own version could not be read.
    INSTALLED_VERSION_UNKNOWN
}
