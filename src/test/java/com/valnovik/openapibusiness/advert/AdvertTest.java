/*
 * Checks the start advert that the splash shows after consent, with the advert records chosen
 * through AdvertRoutes before launch. The cases are a single advert with share and skip, a
 * show-once advert that takes effect only after a restart, and a paged advert whose skip appears
 * on its last page. Notification permission is granted up front so no permission request
 * interrupts the splash. close resets the records to null so later tests get the default answer.
 */
package com.valnovik.openapibusiness.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.openapibusiness.R;
import com.valnovik.module.main.ui.SplashActivity;
import com.valnovik.start.AppDriver;
import com.valnovik.stub.AdvertRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start advert the splash shows between the update check and the H5 home page. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
        AdvertRoutes.useRecords(null);
    }

    private void start(String advert) throws Exception {
        // The permission and the records must both be set before the driver launches, since the
        // splash reads them during start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AdvertRoutes.useRecords(advert);
        app = new AppDriver(false).step("launch").step("click:btn_sure");
    }

    private boolean advertShown() throws InterruptedException {
        // The advert counts as shown while the splash is still open and its skip view is on
        // screen.
        return app.await(() -> app.isOpen(SplashActivity.class) && app.screen().contains("#tv_skip"), 10000);
    }

    private boolean mainOpen() throws InterruptedException {
        return app.await(() -> app.isOpen(MainActivity.class), 10000);
    }

    @Test
    public void advertShowsOnTheSplashShareSendsItsLinkAndSkipOpensTheApp() throws Exception {
        start("advert");
        assertTrue(app.screen(), advertShown());
        app.step("click:tv_share");
        // Share sends a chooser intent; the real share intent is inside EXTRA_INTENT, and its text
        // is the advert title followed by its link.
        Intent sent = app.lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spring offer http://127.0.0.1:18080/h5/index.html", sent.getStringExtra(Intent.EXTRA_TEXT));
        app.step("click:tv_skip");
        assertTrue(app.screen(), mainOpen());
    }

    @Test
    public void showOnceAdvertEffectiveAfterARestartShowsOnTheSecondStartOnly() throws Exception {
        // The once-restart record shows nothing on the first start, shows the advert on the
        // second, and shows nothing again on the third.
        start("once-restart");
        assertTrue(mainOpen());
        assertFalse(app.screen().contains("#tv_skip"));

        app.step("restart");
        assertTrue(app.screen(), advertShown());
        app.step("click:tv_skip");
        assertTrue(mainOpen());

        app.step("restart");
        assertTrue(mainOpen());
        assertFalse(app.screen().contains("#tv_skip"));
    }

    @Test
    public void pagedAdvertOffersItsSkipOnTheLastPageOnly() throws Exception {
        start("double");
        // Waits until the paged layout with its own skip view exists, since the advert arrives
        // asynchronously.
        assertTrue(app.screen(), app.await(() -> app.activity() != null
                && app.activity().findViewById(R.id.tv_banner_skip) != null, 10000));
        View skip = app.activity().findViewById(R.id.tv_banner_skip);
        assertEquals(View.GONE, skip.getVisibility());
        ViewPager pager = findPager(app.activity().getWindow().getDecorView());
        // Moving to the last page must make the skip visible at once; on earlier pages it stays
        // GONE.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, skip.getVisibility());
        app.step("click:tv_banner_skip");
        assertTrue(app.screen(), mainOpen());
    }

    private static ViewPager findPager(View v) {
        // Depth-first search through the view tree that returns the first ViewPager found, or null
        // when there is none.
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager found = findPager(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
