/*
 * Exercises the Clipboard service and MoveFolderService against a local site and backend that
 * TestSupport serves from target/test-media. Each test starts with a newly generated video,
 * running servers and emptied database tables, and the servers are stopped afterwards. The
 * clipboard tests copy text and then wait for notifications, database rows and saved files. The
 * move tests put files in the old "Video Saver" folder under the storage root and check where the
 * files and their stored shareUrl paths end up.
 */
package com.example.videodownloader.tik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.widget.SwitchCompat;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.entity.Post;
import com.example.videodownloader.tik.database.post.PostWithMedia;
import com.example.videodownloader.tik.service.Clipboard;
import com.example.videodownloader.tik.service.MoveFolderService;
import com.example.videodownloader.tik.utils.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

/** The clipboard service, its Stop, and moving old downloads. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardAndMoveTest {

    /**
     * The folder the local site serves videos from.
     */
    private static final File MEDIA = new File("target/test-media");
    private Application app;
    private NotificationManager notifications;
    private File video;
    /**
     * Device storage root from TestSupport; old downloads sit directly under it, and moved ones
     * sit under its Downloads folder.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = TestSupport.deviceStorage();
        // A new video for each test, which later tests compare byte for byte and frame by frame.
        video = TestSupport.makeVideo(MEDIA, "tiktoker-7001.mp4");
        TestSupport.startServers(MEDIA);
        // Emptied so that rows from earlier tests cannot break counts such as getAllPosts().size()
        // == 1.
        AppDatabase.getInstance(app).clearAllTables();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        TestSupport.stopServers();
    }

    private Clipboard startClipboardService() {
        // Creates the service and then calls onStartCommand with flags 0 and start id 1, the way a
        // start request arrives.
        return Robolectric.buildService(Clipboard.class).create().startCommand(0, 1).get();
    }

    /**
     * Sets the primary clip with an empty label; in the tests below, the running Clipboard service
     * reacts to this change.
     */
    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void copiedLinkIsDownloadedAndRecorded() throws Exception {
        startClipboardService();
        // The link is surrounded by other words, so the service has to find it inside the copied
        // text.
        copy("look at this " + TestSupport.site.postUrl("tiktoker", "7001") + " wow");
        // Waits for notification id 101 to be posted, and then requires that id 100 is no longer
        // present.
        TestSupport.waitFor("notification 101", () -> shadowOf(notifications).getNotification(101) != null);
        assertNull(shadowOf(notifications).getNotification(100));
        Notification done = shadowOf(notifications).getNotification(101);
        // The finished notification must open MyCreationActivity through an immutable
        // PendingIntent.
        assertTrue(shadowOf(done.contentIntent).isImmutable());
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
        // Polls until there is exactly one post with exactly one media row, since the download
        // runs off the test thread.
        TestSupport.waitFor("the Post and Media rows", () -> AppDatabase.getInstance(app).postDao().getAllPosts().size() == 1
                && AppDatabase.getInstance(app).postDao().getAllPosts().get(0).media.size() == 1);
        Media media = AppDatabase.getInstance(app).postDao().getAllPosts().get(0).media.get(0);
        // The file must be saved under root in "Video Saver/Videos" with the VIDEO_ prefix, and
        // must equal the served video byte for byte.
        assertTrue(media.shareUrl, media.shareUrl.startsWith(new File(root, "Video Saver/Videos/VIDEO_").getPath()));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(media.shareUrl).toPath()));
    }

    @Test
    public void copiedTextThatIsNoLinkStartsNothing() throws Exception {
        startClipboardService();
        copy("just some words");
        // There is no event to wait for, so the test sleeps briefly and runs anything posted to
        // the main looper before checking that no notification and no post appeared.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(100));
        assertTrue(AppDatabase.getInstance(app).postDao().getAllPosts().isEmpty());
    }

    @Test
    public void pagePathOfTheHelperCropsTheVideo() throws Exception {
        System.setProperty("backend.video.endpoint", "http://127.0.0.1:9/video");
        System.setProperty("backend.spec.endpoint", "http://127.0.0.1:9/spec");
        // The public Downloads folder, where the cropped file is expected under "Video
        // Saver/Videos".
        File videos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Video Saver/Videos/");
        startClipboardService();
        copy(TestSupport.site.postUrl("tiktoker", "7001"));
        TestSupport.waitFor("the cropped video", () -> {
            File[] files = videos.listFiles((dir, name) -> name.startsWith("VIDEO_"));
            return files != null && files.length == 1 && files[0].length() > 0;
        });
        File cropped = videos.listFiles((dir, name) -> name.startsWith("VIDEO_"))[0];
        // "160,98" is the expected frame size, in the form that TestSupport.videoSize returns.
        assertEquals("160,98", TestSupport.videoSize(cropped));
        // The bottom is cut, so the kept rows match the source's top rows (codec noise aside).
        byte[] kept = TestSupport.firstFrame(cropped);
        byte[] source = TestSupport.firstFrame(video);
        long difference = 0;
        // Compares the kept frame with the start of the source frame byte by byte; a mean below 5
        // passes, for example a total of 4000 over 1000 bytes gives 4. The mean uses integer
        // division.
        for (int i = 0; i < kept.length; i++) {
            difference += Math.abs((kept[i] & 0xFF) - (source[i] & 0xFF));
        }
        assertTrue("mean difference " + difference / kept.length, difference / kept.length < 5);
    }

    @Test
    public void stopTurnsAutoOffStopsTheServiceAndUnchecksTheSwitch() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Auto is turned on only after the home screen is open, so the test can watch Stop turn
        // the preference and its switch off.
        BaseApp.getInstance().getPrefManager().putBoolean("Auto", true);
        Clipboard service = startClipboardService();
        Notification running = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's first action must be Stop; sending its PendingIntent and
        // idling the main looper delivers it.
        assertEquals("Stop", running.actions[0].title.toString());
        running.actions[0].actionIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(BaseApp.getInstance().getPrefManager().getBoolean("Auto"));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(Clipboard.class.getName(), stopped.getComponent().getClassName());
        // The switch on the home screen, which is already open, must follow the preference without
        // the screen being recreated.
        assertFalse(((SwitchCompat) home.findViewById(R.id.switchAutoSave)).isChecked());

        // A service started with the action "Stop" must stop itself straight away.
        Clipboard again = Robolectric.buildService(Clipboard.class, new Intent("Stop")).create().startCommand(0, 1).get();
        assertTrue(shadowOf(again).isStoppedBySelf());
    }

    @Test
    public void moveRelocatesFilesAndStoredPathsOnce() throws Exception {
        // Old layout: "Video Saver/Videos" directly under root; the move target is the same path
        // under the Downloads folder.
        File old = new File(root, "Video Saver/Videos/VIDEO_1.mp4");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        // A fixed modification time that lets the test check that the move keeps it.
        old.setLastModified(1_600_000_000_000L);
        long postId = insertPostWithFile(old.getPath());

        File moved = new File(root, Environment.DIRECTORY_DOWNLOADS + "/Video Saver/Videos/VIDEO_1.mp4");
        // Two runs show that a second run leaves the moved file and its stored path as they are;
        // the sleep gives each run time to finish its remaining work before the next one starts.
        for (int run = 0; run < 2; run++) {
            Robolectric.buildService(MoveFolderService.class).create().startCommand(0, 1);
            TestSupport.waitFor("the moved path", () -> moved.getPath().equals(
                    AppDatabase.getInstance(app).postDao().getPostById(postId).media.get(0).shareUrl));
            Thread.sleep(200);
        }
        assertFalse(old.exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(moved.toPath()));
        assertEquals(1_600_000_000_000L, moved.lastModified());
        List<PostWithMedia> posts = AppDatabase.getInstance(app).postDao().getAllPosts();
        assertEquals(moved.getPath(), posts.get(0).media.get(0).shareUrl);
    }

    /**
     * Inserts an empty Post, then one Media row that carries the post's id and the given path, and
     * returns the post id for getPostById.
     */
    private long insertPostWithFile(String path) {
        Post post = new Post();
        long id = AppDatabase.getInstance(app).postDao().insert(post);
        Media media = new Media();
        media.setPostId(id);
        media.setShareUrl(path);
        AppDatabase.getInstance(app).mediaDao().insert(media);
        return id;
    }

    @Test
    public void failedMoveAndPathsOutsideTheStorageRootKeepTheirStoredPaths() throws Exception {
        File old = new File(root, "Video Saver/Videos/VIDEO_1.mp4");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        long kept = insertPostWithFile(old.getPath());
        // A path outside the storage root, which fixDownloadPaths must leave unchanged.
        long elsewhere = insertPostWithFile("/mnt/sdcard/Video Saver/Videos/VIDEO_2.mp4");
        // A file where the target folder belongs makes the move fail.
        Files.write(new File(root, Environment.DIRECTORY_DOWNLOADS + "/Video Saver").toPath(), new byte[0]);

        // Calls moveDownloads and then fixDownloadPaths directly on the test thread, without
        // startCommand, so both finish before the asserts run.
        MoveFolderService service = Robolectric.buildService(MoveFolderService.class).create().get();
        service.moveDownloads();
        service.fixDownloadPaths();
        // Because the move failed, the old file is still there and its row keeps its old path.
        assertTrue(old.exists());
        assertEquals(old.getPath(), AppDatabase.getInstance(app).postDao().getPostById(kept).media.get(0).shareUrl);
        assertEquals("/mnt/sdcard/Video Saver/Videos/VIDEO_2.mp4",
                AppDatabase.getInstance(app).postDao().getPostById(elsewhere).media.get(0).shareUrl);
    }
}
