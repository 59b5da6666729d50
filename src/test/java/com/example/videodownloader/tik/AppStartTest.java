/*
 * Checks that the application is the BaseApp singleton with a pref manager, and that launching
 * HomeActivity reaches RESUMED with the link field, the Paste and Download buttons and the
 * download list all on screen.
 */
package com.example.videodownloader.tik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheDownloadScreen() {
        // Confirms that the static BaseApp instance is the very application object that
        // Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.getInstance());
        assertNotNull(BaseApp.getInstance().getPrefManager());

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        // isShown needs the view and every one of its parents to be visible, so a view that exists
        // inside a hidden container still fails.
        for (int id : new int[]{R.id.etVideoLink, R.id.btnPaste, R.id.btnVideoDownload, R.id.downloadList}) {
            View view = activity.findViewById(id);
            assertNotNull(view);
            assertTrue(view.isShown());
        }
    }
}
