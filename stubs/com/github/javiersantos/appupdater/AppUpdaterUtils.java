// Stands in for the update checker (com.github.javiersantos.appupdater.AppUpdaterUtils). The store is
// not served: its latest version is the system property appupdater.latestVersion. start() starts the
// check and reports to the listener on the main thread.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {

    public interface UpdateListener {

        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    public void withListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void start() {
        final UpdateListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String latest = System.getProperty("appupdater.latestVersion");
                if (latest == null) {
                    target.onFailed(AppUpdaterError.LATEST_VERSION_UNKNOWN);
                    return;
                }
                String installed;
                try {
                    installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    target.onFailed(AppUpdaterError.INSTALLED_VERSION_UNKNOWN);
                    return;
                }
                target.onSuccess(new Update(latest), compare(latest, installed) > 0);
            }
        });
    }

    // Compares dot-separated numeric versions part by part; a missing part counts as 0.
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
