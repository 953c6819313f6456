/*
 * Checks that MainTabbarCacheManager downloads tab images on first request and afterwards returns
 * them from local files. The first call returns an empty list while the fetch happens in the
 * background. The test then polls the same call until it returns entries whose image URLs have
 * been replaced by local file paths named after the remote files.
 */
package com.valnovik.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valnovik.module.main.bean.MainTabbarBean;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** MainTabbarCacheManager (API: the native tab screen it served is not in the app). */
@RunWith(RobolectricTestRunner.class)
public class MainTabbarCacheManagerTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    /**
     * Builds a new bean for each call with one checked/unchecked image pair served by the stub
     * server, so no poll sees objects an earlier call returned.
     */
    private static MainTabbarBean tabbar() {
        MainTabbarBean.ImageBean image = new MainTabbarBean.ImageBean();
        image.checkedImageUrl = "http://127.0.0.1:18080/advert/ad1.png";
        image.unCheckedImageUrl = "http://127.0.0.1:18080/advert/ad2.png";
        MainTabbarBean bean = new MainTabbarBean();
        bean.images = new ArrayList<>(List.of(image));
        return bean;
    }

    @Test
    public void picturesAreFetchedOnceThenServedFromTheirLocalFiles() throws Exception {
        app = new AppDriver(false);
        Application context = RuntimeEnvironment.getApplication();
        // Nothing is on disk yet, so the first request must come back empty.
        assertTrue(MainTabbarCacheManager.getPictureLocalCache(context, tabbar()).isEmpty());

        List<MainTabbarBean.ImageBean> cached = new ArrayList<>();
        assertTrue(app.await(() -> {
            // The list is cleared before each refill, so after a successful poll it holds only the
            // latest result.
            cached.clear();
            cached.addAll(MainTabbarCacheManager.getPictureLocalCache(context, tabbar()));
            return !cached.isEmpty();
        }, 10000));
        // The local path keeps the file name of the checked image's URL, and the unchecked image
        // must exist as a real file.
        assertEquals("ad1.png", new File(cached.get(0).checkedImageUrl).getName());
        assertTrue(new File(cached.get(0).unCheckedImageUrl).isFile());
    }
}
