/*
 * Drives the home screen end to end: typing a link and pressing Download must leave one finished
 * row, one Post with one Media, and a saved copy of a generated video. Local site and backend
 * servers serve that video. Each test redirects the endpoint properties to force one lookup path:
 * the backend answer, the spec and detail fallback, or page parsing with the options dialog.
 * Results arrive from real threads, so checks poll through TestSupport.waitFor.
 */
package com.example.videodownloader.tik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.activity.PlayVideoFullscreenActivity;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.post.PostWithMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

/** A link in the box and Download bring the post's media through each lookup path. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {

    /**
     * Relative to the working directory; makeVideo runs ffmpeg only when the file is absent there,
     * so later tests and runs reuse one video.
     */
    private static final File MEDIA = new File("target/test-media");
    private File video;
    private HomeActivity activity;
    /**
     * Post URL from the site server; assertSaved requires the stored Post shortcode to equal it
     * exactly.
     */
    private String link;

    @Before
    public void setUp() throws Exception {
        video = TestSupport.makeVideo(MEDIA, "tiktoker-7001.mp4");
        // Also sets both backend endpoint properties to the local backend, so a test that
        // overrides one must do so after this call; stopServers clears them again.
        TestSupport.startServers(MEDIA);
        link = TestSupport.site.postUrl("tiktoker", "7001");
        // Clearing the database before the activity starts keeps the list empty, which the one-row
        // and one-post counts in assertSaved depend on.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clearing the endpoint properties here stops one test's redirection from reaching the
        // next.
        TestSupport.stopServers();
    }

    private void pressDownload(String text) {
        ((EditText) activity.findViewById(R.id.etVideoLink)).setText(text);
        activity.findViewById(R.id.btnVideoDownload).performClick();
    }

    /** Waits for the list's one row to finish and checks it, the Post and Media rows and the file. */
    private void assertSaved() throws Exception {
        RecyclerView list = activity.findViewById(R.id.downloadList);
        // The holder is null until the list lays out a row, and a row counts as finished only once
        // its media layout is visible; waitFor fails after 20 seconds.
        TestSupport.waitFor("the finished row", () -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            return holder != null && holder.itemView.findViewById(R.id.mediaLayout).getVisibility() == View.VISIBLE;
        });
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1 Media", ((TextView) row.findViewById(R.id.duration)).getText().toString());

        List<PostWithMedia> posts = AppDatabase.getInstance(activity).postDao().getAllPosts();
        assertEquals(1, posts.size());
        assertEquals(link, posts.get(0).post.shortcode);
        assertEquals(1, posts.get(0).media.size());
        Media media = posts.get(0).media.get(0);
        // The message argument is the path itself, so a failure shows where the file actually
        // went.
        assertTrue(media.shareUrl, media.shareUrl.contains("/" + Environment.DIRECTORY_DOWNLOADS + "/Video Saver/Media/VIDEO_"));
        // Byte equality with the source video shows this copy was stored without any change.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(media.shareUrl).toPath()));
        assertEquals("", ((EditText) activity.findViewById(R.id.etVideoLink)).getText().toString());
    }

    @Test
    public void backendAnswers() throws Exception {
        pressDownload(link);
        assertSaved();
        View row = ((RecyclerView) activity.findViewById(R.id.downloadList)).getChildAt(0);
        assertEquals("tiktoker", ((TextView) row.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void tappingTheFinishedVideoOpensThePlayer() throws Exception {
        pressDownload(link);
        assertSaved();
        ((RecyclerView) activity.findViewById(R.id.downloadList)).getChildAt(0).performClick();
        // The row click started the player with the Media parcelled under the vid_data key; the
        // player built from that same intent must hand the stored path to its VideoView.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoFullscreenActivity.class.getName(), started.getComponent().getClassName());
        Media media = started.getParcelableExtra(activity.getString(R.string.vid_data));
        PlayVideoFullscreenActivity player = Robolectric.buildActivity(PlayVideoFullscreenActivity.class, started).setup().get();
        assertEquals(media.shareUrl, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void refusedFirstEndpointFallsToSpecAndDetailApi() throws Exception {
        // A path the local backend is not expected to serve, so the first call fails and the app
        // must go on to the spec and detail calls and still save the same result.
        System.setProperty("backend.video.endpoint", TestSupport.backend.baseUrl() + "/missing");
        pressDownload(link);
        assertSaved();
    }

    private void waitForOptionsDialog() throws InterruptedException {
        TestSupport.waitFor("the options dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog that holds the with-watermark card counts, so any other
            // dialog, shown or hidden, does not end the wait.
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.idCvWithWatermark) != null;
        });
    }

    @Test
    public void specAnswerWithoutBodyFallsToThePage() throws Exception {
        // Port 9 on loopback, where no test server was started, is expected to make the video call
        // fail to connect.
        System.setProperty("backend.video.endpoint", "http://127.0.0.1:9/video");
        // Answers 204 with no body; the app must treat that as no answer and fall back to the
        // page, seen when the options dialog shows.
        System.setProperty("backend.spec.endpoint", TestSupport.answer(204));
        pressDownload(link);
        waitForOptionsDialog();
    }

    /** Backend down: the page is parsed and the options dialog chosen from. */
    private File downloadFromPage(int option) throws Exception {
        System.setProperty("backend.video.endpoint", "http://127.0.0.1:9/video");
        System.setProperty("backend.spec.endpoint", "http://127.0.0.1:9/spec");
        pressDownload(link);
        waitForOptionsDialog();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        assertSaved();
        View row = ((RecyclerView) activity.findViewById(R.id.downloadList)).getChildAt(0);
        assertEquals("tiktoker", ((TextView) row.findViewById(R.id.username)).getText().toString());
        PostWithMedia post = AppDatabase.getInstance(activity).postDao().getAllPosts().get(0);
        assertEquals("tiktoker", post.post.username);
        assertEquals(TestSupport.site.desc("tiktoker", "7001"), post.post.comment);
        // The page path also writes a VIDEO_ file under Videos/, besides the Media/ copy
        // assertSaved checked; exactly one must be there.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Video Saver/Videos/")
                .listFiles((dir, name) -> name.startsWith("VIDEO_"));
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void pageWithWatermarkSavesTheFileAsServed() throws Exception {
        File saved = downloadFromPage(R.id.idCvWithWatermark);
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void pageWithoutWatermarkCropsWithFfmpeg() throws Exception {
        // The no-watermark choice crops the Videos/ copy with ffmpeg, changing only the height;
        // the width stays 160.
        File saved = downloadFromPage(R.id.idCvNoWatermark);
        // 120 less 18 % is 99; 4:2:0 video keeps an even height.
        assertEquals("160,98", TestSupport.videoSize(saved));
    }

    @Test
    public void badInputGivesToastsAndStartsNothing() {
        pressDownload("");
        assertEquals("Please Insert link", ShadowToast.getTextOfLatestToast());
        pressDownload("https://example.com/watch/1");
        assertEquals("Please Insert Valid Link", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pressDownload(link);
        assertEquals("Please, Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        // getLatestDialog relies on the dialog the activity creates during setup; it must still be
        // hidden, and the list must have no rows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.downloadList)).getAdapter().getItemCount());
    }
}
