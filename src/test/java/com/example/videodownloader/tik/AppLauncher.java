/*
 * Works both as a JUnit test and as a command-line entry point: main runs the test class through
 * JUnitCore and exits with its result. When app.link is set, the run test prepares a media folder,
 * starts the local servers through TestSupport, types the link into HomeActivity and presses
 * Download. It then waits for the first list row to finish and prints that row and the saved
 * files. It always draws the window to a PNG, and it stops the servers in finally.
 */
package com.example.videodownloader.tik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.Media;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

/**
 * The start: runs the app in Robolectric's sandbox (BaseApp, then HomeActivity with the download
 * screen). With a link it starts the local site and backend, downloads the post and prints the
 * list row and the saved file, or, when no row comes, the app's last message. Writes the screen to
 * target/app-screen.png.
 * Run: mvn test-compile exec:exec@run-app [-Dlink=/@tiktoker/video/7001] [-Dmedia=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // Assertion failures print only their message, and other failures print the full stack
        // trace; the exit code is 0 only when every test passed.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getException() instanceof AssertionError ? failure.getMessage() : failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // An empty link skips the download and only starts the app and takes the screenshot.
        String link = System.getProperty("app.link", "");
        if (!link.isEmpty()) {
            String media = System.getProperty("app.media", "");
            // Without app.media, a video named tiktoker-7001.mp4 is generated in
            // target/site-media, so the local site has a file to serve.
            File folder = media.isEmpty() ? new File("target/site-media") : new File(media);
            if (media.isEmpty()) {
                TestSupport.makeVideo(folder, "tiktoker-7001.mp4");
            }
            TestSupport.startServers(folder);
            // A path starting with "/" is made absolute against the local site:
            // "/@tiktoker/video/7001" becomes the site's baseUrl followed by that path.
            if (link.startsWith("/")) {
                link = TestSupport.site.baseUrl() + link;
            }
        }
        // setup() drives the activity through create, start, postCreate and resume, so the
        // download screen's views exist before they are looked up.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        AssertionError noRow = null;
        try {
            if (!link.isEmpty()) {
                ((EditText) activity.findViewById(R.id.etVideoLink)).setText(link);
                activity.findViewById(R.id.btnVideoDownload).performClick();
                RecyclerView list = activity.findViewById(R.id.downloadList);
                try {
                    // A row counts as finished once its mediaLayout is visible; waitFor signals a
                    // timeout with an AssertionError, which is caught below.
                    TestSupport.waitFor("the finished row", () -> {
                        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
                        return holder != null && holder.itemView.findViewById(R.id.mediaLayout).getVisibility() == View.VISIBLE;
                    });
                    View row = list.findViewHolderForAdapterPosition(0).itemView;
                    System.out.println("Row: " + text(row, R.id.username) + " | " + text(row, R.id.comment) + " | " + text(row, R.id.duration));
                    // getAllPosts().get(0) is taken as the post just downloaded, and each of its
                    // files is printed with its size on disk.
                    for (Media m : AppDatabase.getInstance(activity).postDao().getAllPosts().get(0).media) {
                        System.out.println("Saved: " + m.shareUrl + " (" + new File(m.shareUrl).length() + " bytes)");
                    }
                } catch (AssertionError e) {
                    // No row: the app's last message tells why (a refused link, no connection, ...).
                    noRow = e;
                    System.out.println("The app said: " + ShadowToast.getTextOfLatestToast());
                }
            }
            View root = activity.getWindow().getDecorView();
            // Draws the whole window, with the download screen, into an ARGB bitmap the size of
            // the decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/app-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
            // The missing-row error is rethrown only after the screenshot, so a failed run still
            // leaves the picture behind.
            if (noRow != null) {
                throw noRow;
            }
        } finally {
            // Runs on every path out of the try block, so servers started for a link never outlive
            // the run.
            TestSupport.stopServers();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
