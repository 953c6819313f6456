/*
 * Tests openPhotoBrowser with two photos added after launch. The bridge step opens the preview
 * screen at index, which shows a position such as 2/2, and isShowSave 1 adds a save button. Saving
 * goes through a dialog and a permission. A toast then gives the saved file's path, which must be
 * in the public Pictures directory and must not be empty. Without isShowSave there is no save
 * text, and a request without urls answers params is error.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

/** openPhotoBrowser: the page shows photos from a position, with or without a save button. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserTest {
    private static final String URLS =
            "\"urls\":[\"content://media/external/images/media/1\",\"content://media/external/images/media/2\"]";
    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("allow").step("photo:a.jpg").step("photo:b.jpg");
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void showsThePhotosFromTheIndexAndSavesTheShownOne() throws Exception {
        app.step("bridge:openPhotoBrowser={" + URLS + ",\"index\":1,\"isShowSave\":1}");
        assertTrue(app.activity() instanceof BGAPhotoPreviewActivity);
        // index 1 is the second of the two URLs, so the counter reads 2/2.
        assertTrue(app.screen(), app.screen().contains("\"2/2\""));

        app.step("tap:保存").step("click:android:button1").step("allow");
        assertTrue(app.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到 "), 5000));
        // The saved path is the toast text after its fixed prefix.
        File saved = new File(ShadowToast.getTextOfLatestToast().toString().substring("图片已保存到 ".length()));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void noSaveButtonUnlessAskedAndNoUrlsIsAnError() throws Exception {
        app.step("bridge:openPhotoBrowser={" + URLS + "}");
        // Without index the browser opens at the first photo, 1/2.
        assertTrue(app.screen(), app.screen().contains("\"1/2\""));
        assertFalse(app.screen().contains("保存"));
        app.step("back");

        JSONObject reply = new JSONObject((String) app.call("openPhotoBrowser", "{\"index\":0}", 2000));
        assertEquals("params is error", reply.getString("message"));
    }
}
