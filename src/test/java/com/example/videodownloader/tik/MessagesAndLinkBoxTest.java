/*
 * Covers the paths that run without a download: push data messages becoming notifications, the
 * update check behind a VersionUpdate message, filling the link box from the clipboard, a share
 * intent or a resume, ads that get no fill, and the data binder map. No servers run. The update
 * check reads its latest version from a system property, which tearDown clears so it cannot leak
 * between tests. Notifications are read back from the shadow manager after idling the main looper.
 */
package com.example.videodownloader.tik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.applovin.mediation.ads.MaxAdView;
import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.activity.PlayVideoFullscreenActivity;
import com.example.videodownloader.tik.activity.ViewPostActivity;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.entity.Post;
import com.example.videodownloader.tik.fcm.MyFirebaseMessagingService;
import com.example.videodownloader.tik.utils.AdManager;
import com.example.videodownloader.tik.utils.BaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

/** Push messages, the update check, the link box, ads and the binder map. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndLinkBoxTest {

    /**
     * Tests bury this link among words and a second link and expect only it in the box.
     */
    private static final String LINK = "https://www.tiktok.com/@anna/video/42";
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        System.clearProperty("appupdater.latestVersion");
    }

    /**
     * Arguments alternate key and value, so an odd count throws on the missing value; an empty
     * call sends an empty data bundle.
     */
    private List<Notification> receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh service per message; the looper idle lets queued posting finish, and the
        // returned list holds every notification still posted, not just new ones.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void pushMessagesPostTheirNotifications() {
        List<Notification> posted = receive("title", "Hello", "body", "New feature", "action", "URL", "url", "https://example.com/news");
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New feature", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
        // The tap intent must be immutable and open the message url with ACTION_VIEW.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/news", tap.getDataString());

        // Cancelling first makes the empty checks below see only what the next messages post: a
        // CONFIG action and an empty message post nothing.
        notifications.cancelAll();
        assertTrue(receive("title", "Cfg", "body", "x", "action", "CONFIG").isEmpty());
        assertTrue(receive().isEmpty());

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        // onNewToken logs the token under the NEW_TOKEN tag.
        assertEquals("token-1", ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
    }

    @Test
    public void versionUpdateMessageRunsTheUpdateCheck() {
        System.setProperty("appupdater.latestVersion", "1.0.23");
        List<Notification> posted = receive("title", "t", "body", "b", "action", "URL", "subaction", "VersionUpdate", "url", "https://example.com");
        // Only one notification results, the update notice under id 100, which opens the store
        // page for this package.
        assertEquals(1, posted.size());
        Notification update = shadowOf(notifications).getNotification(100);
        assertEquals("Update 1.0.23 is Available.", update.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(update.contentIntent).getSavedIntent().getDataString());
        assertTrue(shadowOf(update.contentIntent).isImmutable());

        notifications.cancelAll();
        // With 1.0.22, and then with no property at all, the same message posts nothing.
        System.setProperty("appupdater.latestVersion", "1.0.22");
        assertTrue(receive("action", "URL", "subaction", "VersionUpdate", "url", "https://example.com").isEmpty());
        System.clearProperty("appupdater.latestVersion");
        assertTrue(receive("action", "URL", "subaction", "VersionUpdate", "url", "https://example.com").isEmpty());
    }

    /**
     * Puts plain text with an empty label on the clipboard that the paste button and resume read.
     */
    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void pasteTakesTheFirstLinkOnly() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.etVideoLink);
        copy("watch " + LINK + " and https://www.tiktok.com/@b/video/2");
        activity.findViewById(R.id.btnPaste).performClick();
        // Only the first link is kept, and the cursor ends right after it.
        assertEquals(LINK, box.getText().toString());
        assertEquals(LINK.length(), box.getSelectionEnd());

        box.setText("");
        // Text without a link leaves the box as it was.
        copy("just words");
        activity.findViewById(R.id.btnPaste).performClick();
        assertEquals("", box.getText().toString());
    }

    @Test
    public void resumePastesAfterHalfASecondUnlessAlreadyDownloaded() {
        copy(LINK);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        EditText box = controller.get().findViewById(R.id.etVideoLink);
        // Nothing is pasted during setup; the paste is posted with a delay and lands once the
        // looper has run 500 ms.
        assertEquals("", box.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(LINK, box.getText().toString());

        // Once the link is saved as downloaded, a pause and resume does not paste it, even after
        // 600 ms.
        BaseApp.getInstance().getPrefManager().saveLink(LINK);
        box.setText("");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void sharedLinkFillsTheBox() {
        Intent intent = new Intent(Intent.ACTION_SEND).setClass(app, HomeActivity.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "watch this " + LINK + " now");
        // The link is taken out of the shared text, without the words around it.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertEquals(LINK, ((EditText) activity.findViewById(R.id.etVideoLink)).getText().toString());
    }

    @Test
    public void adsFailWithoutFillAndScreensStillWork() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Setup creates the wait dialog but leaves it hidden; with no ad fill, showing the start
        // ad must not leave it showing.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertNotNull(wait);
        assertFalse(wait.isShowing());
        AdManager.showStartFirstAd(home, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup banner = home.findViewById(R.id.adview);
        // The banner container must hold the ad view as its first child even without fill.
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);

        Media media = new Media();
        // The path does not exist, so the viewer and player run with no file behind the media.
        media.setShareUrl("/nowhere/VIDEO_1.mp4");
        media.setIsVideo(1);
        ArrayList<Media> list = new ArrayList<>();
        list.add(media);
        Intent view = new Intent(app, ViewPostActivity.class).putParcelableArrayListExtra("mediaList", list)
                .putExtra("pos", 0).putExtra("post", new Post());
        ViewPostActivity viewer = Robolectric.buildActivity(ViewPostActivity.class, view).setup().get();
        // After a second of looper time the viewer must have created its interstitial, read
        // through reflection from the private field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        java.lang.reflect.Field ad = ViewPostActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        assertNotNull(ad.get(viewer));
        // Back finishes the viewer even though no ad was shown.
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());

        // The player takes the Media under the vid_data key, and back finishes it too.
        Intent play = new Intent(app, PlayVideoFullscreenActivity.class).putExtra(app.getString(R.string.vid_data), media);
        PlayVideoFullscreenActivity player = Robolectric.buildActivity(PlayVideoFullscreenActivity.class, play).setup().get();
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void binderMapperKnowsOnlyAll() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // The mapper knows only binding id 0, named _all; an unknown layout tag and a null tag
        // both map to 0.
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertNull(mapper.convertBrIdToString(1));
        assertEquals(0, mapper.getLayoutId("layout/unknown_0"));
        assertEquals(0, mapper.getLayoutId(null));
    }
}
