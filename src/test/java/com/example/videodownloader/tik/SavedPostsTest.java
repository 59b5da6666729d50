/*
 * Checks the post viewer and the saved-downloads list against posts written straight through the
 * DAOs, with small files placed in device-like storage. The viewer must count pages and delete the
 * shown page's file and Media row, finishing with RESULT_OK once none remain. The list must show
 * posts newest first, open the viewer, delete a post with its files, and share all its files
 * through the FileProvider. Each test resets storage and the database first.
 */
package com.example.videodownloader.tik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.activity.ViewPostActivity;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.entity.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

/** The post viewer and the saved-downloads list, on posts saved through the DAOs. */
@RunWith(RobolectricTestRunner.class)
public class SavedPostsTest {

    private AppDatabase db;
    private File folder;

    @Before
    public void setUp() throws IOException {
        // Must come before the folder lookup: it empties and recreates the emulated/0 tree and
        // points the shadowed external directories at it, so share paths match the FileProvider
        // root.
        TestSupport.deviceStorage();
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.clearAllTables();
        // Resolves to the root's Download/Video Saver/Media/ folder, the same folder the download
        // flow stores media in.
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Video Saver/Media/");
        folder.mkdirs();
    }

    /** Saves a post with one image file per name. */
    private Post save(String username, String... names) throws IOException {
        Post post = new Post();
        post.setUsername(username);
        post.setFullname(username);
        post.setShortcode("https://www.tiktok.com/@" + username + "/video/1");
        // insert returns the new row id; it is stored on the Post so each Media row below points
        // to it.
        post.id = db.postDao().insert(post);
        for (String name : names) {
            File file = new File(folder, name);
            // Each file holds its own name as bytes, so files are small and distinct.
            Files.write(file.toPath(), name.getBytes());
            Media media = new Media();
            media.setPostId(post.id);
            media.setShareUrl(file.getPath());
            db.mediaDao().insert(media);
        }
        return post;
    }

    private void deleteShownPage(ViewPager pager) {
        // Asks the adapter for the page at the current item, so the click hits the delete button
        // of the page on screen; the idle runs what the delete posts.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        page.getView().findViewById(R.id.btnDelete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void viewerCountsPagesAndDeletesToTheLast() throws Exception {
        Post post = save("anna", "IMG_1.jpg", "IMG_2.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPostActivity.class);
        // The media list is read back from the database, so each Media carries its row id.
        intent.putParcelableArrayListExtra("mediaList", new ArrayList<>(db.postDao().getPostById(post.id).media));
        intent.putExtra("pos", 0);
        intent.putExtra("post", post);
        ViewPostActivity activity = Robolectric.buildActivity(ViewPostActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.count);
        ViewPager pager = activity.findViewById(R.id.story_view_pager);
        // The counter reads the current page plus one over the page count.
        assertEquals("1/2", count.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/2", count.getText().toString());

        // Deleting the second page removes its file and row and recounts to 1/1 while the viewer
        // stays open.
        deleteShownPage(pager);
        assertFalse(new File(folder, "IMG_2.jpg").exists());
        assertEquals(1, db.postDao().getPostById(post.id).media.size());
        assertEquals("1/1", count.getText().toString());
        assertFalse(activity.isFinishing());

        // Deleting the last page finishes the viewer with RESULT_OK.
        deleteShownPage(pager);
        assertFalse(new File(folder, "IMG_1.jpg").exists());
        assertEquals(0, db.postDao().getPostById(post.id).media.size());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private RecyclerView openList(int rows) throws InterruptedException {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills later, so this waits until the expected number of rows is laid out.
        TestSupport.waitFor(rows + " rows", () -> list.getChildCount() == rows);
        return list;
    }

    private void chooseFromRowMenu(RecyclerView list, int item) {
        // The options button opens a popup whose content is a ListView; the item index picks the
        // entry: 0 deletes after a confirm, 3 shares.
        list.getChildAt(0).findViewById(R.id.textViewOptions).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        menu.performItemClick(null, item, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsPostsNewestFirstAndDeletes() throws Exception {
        // The post saved later must be listed first, with its media count of 2.
        save("older", "IMG_3.jpg");
        Post newer = save("newer", "IMG_4.jpg", "IMG_5.jpg");
        RecyclerView list = openList(2);
        assertEquals("newer", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().toString());
        assertEquals("2 Media", ((TextView) list.getChildAt(0).findViewById(R.id.duration)).getText().toString());
        // A row click opens the viewer on all the post's media, starting at position 0.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewPostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getParcelableArrayListExtra("mediaList").size());
        assertEquals(0, opened.getIntExtra("pos", -1));

        chooseFromRowMenu(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete removes the row, both files and the Post, leaving only the older
        // post.
        TestSupport.waitFor("one row", () -> list.getChildCount() == 1);
        assertEquals("older", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().toString());
        assertFalse(new File(folder, "IMG_4.jpg").exists());
        assertFalse(new File(folder, "IMG_5.jpg").exists());
        assertEquals(null, db.postDao().getPostById(newer.id));
        assertEquals(1, db.postDao().getAllPosts().size());
    }

    @Test
    public void shareCarriesEveryFile() throws Exception {
        save("anna", "IMG_6.jpg", "IMG_7.jpg");
        RecyclerView list = openList(1);
        chooseFromRowMenu(list, 3);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Share sends every file of the post in one ACTION_SEND_MULTIPLE, each as a content URI
        // under the app's provider authority, the first being the first file saved.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        List<Uri> files = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        for (Uri uri : files) {
            assertEquals("tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.provider", uri.getAuthority());
        }
        assertTrue(files.get(0).getPath().endsWith("IMG_6.jpg"));
    }
}
