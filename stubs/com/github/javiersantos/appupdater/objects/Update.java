// Stands in for the update checker's result (com.github.javiersantos.appupdater.objects.Update);
// getLatestVersion() gives the latest version on the store.
package com.github.javiersantos.appupdater.objects;

public class Update {

    private final String latestVersion;

    public Update(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
