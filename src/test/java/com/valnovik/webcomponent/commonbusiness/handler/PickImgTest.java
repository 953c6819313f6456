/*
 * Tests pickImg against a gallery of two photos, one 96 x 64 and one 64 x 96, added after launch.
 * pick sends the request, accepts the dialog and both permission prompts, and waits for the
 * gallery's complete button. Tests then check items by position and confirm. answer waits for
 * MainActivity and for a reply with code 0, then returns the data array. decode checks each
 * picture's base64 against its file before returning the image.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.utils.DoubleUtils;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** pickImg: the page picks photos from the gallery (compressed at its quality, cropped square). */
@RunWith(RobolectricTestRunner.class)
public class PickImgTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        // a new process: the picker's double-click guard starts unset (the clock restarts per test)
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("allow").step("photo:a.jpg?w=96&h=64").step("photo:b.jpg?w=64&h=96");
    }

    @After
    public void close() {
        app.close();
    }

    /** Calls pickImg and lets the user grant storage and photos; the gallery is then shown. */
    private String pick(String data) throws Exception {
        String id = app.bridge("pickImg", data);
        app.run(300);
        app.step("click:android:button1").step("allow").step("allow");
        // ps_tv_complete in the screen dump marks the gallery as shown.
        assertTrue(app.screen(), app.await(() -> app.screen().contains("ps_tv_complete"), 5000));
        return id;
    }

    private JSONArray answer(String id) throws Exception {
        assertTrue(app.await(() -> app.activity() instanceof MainActivity, 10000));
        // Waits twice, first for the gallery to close and then for the reply, each for up to 10
        // seconds.
        assertTrue(app.await(() -> reply(id) != null, 10000));
        JSONObject reply = new JSONObject(reply(id));
        assertEquals(0, reply.getInt("code"));
        return reply.getJSONArray("data");
    }

    /**
     * Wraps app.reply's checked exception so await conditions can call it; null means no answer
     * yet.
     */
    private String reply(String id) {
        try {
            return (String) app.reply(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bitmap decode(JSONObject picture) throws Exception {
        // the base64 answered to the page is one line, with no line breaks
        assertFalse(picture.getString("base64").contains("\n"));
        byte[] jpeg = Base64.decode(picture.getString("base64"), Base64.DEFAULT);
        // The decoded length must equal the file's length, so base64 carries the whole file at
        // path.
        assertEquals(new File(picture.getString("path")).length(), jpeg.length);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void picksUpToMaxPhotosCompressedAtTheQuality() throws Exception {
        String id = pick("{\"quality\":\"0.1\",\"max\":2}");
        app.step("click:btnCheck#1").step("click:btnCheck#2").step("click:ps_complete_select");
        JSONArray pictures = answer(id);
        assertEquals(2, pictures.length());
        long sizes = 0;
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = decode(pictures.getJSONObject(i));
            // Each photo keeps 96 x 64 = 6144 pixels in either orientation, so quality lowers the
            // size but not the dimensions.
            assertEquals(96 * 64, bitmap.getWidth() * bitmap.getHeight());
            sizes += new File(pictures.getJSONObject(i).getString("path")).length();
        }
        // Distinct paths show that each picture got its own compressed file.
        assertNotEquals(pictures.getJSONObject(0).getString("path"), pictures.getJSONObject(1).getString("path"));

        // a second later the same photos at full quality are the originals, which are larger
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This request skips the dialog and permission steps, which the first pick already
        // handled.
        String full = app.bridge("pickImg", "{\"quality\":\"1\",\"max\":2}");
        assertTrue(app.screen(), app.await(() -> app.screen().contains("ps_tv_complete"), 5000));
        app.step("click:btnCheck#1").step("click:btnCheck#2").step("click:ps_complete_select");
        JSONArray originals = answer(full);
        // At quality 1 the answered paths are the originals under DCIM.
        assertTrue(originals.getJSONObject(0).getString("path").contains("DCIM"));
        long originalSizes = new File(originals.getJSONObject(0).getString("path")).length()
                + new File(originals.getJSONObject(1).getString("path")).length();
        // The two compressed files together must be smaller than the two originals.
        assertTrue(sizes + " < " + originalSizes, sizes < originalSizes);
    }

    @Test
    public void cropCutsTheCentreSquare() throws Exception {
        String id = pick("{\"isCrop\":true}");
        app.step("click:btnCheck#1").step("click:ps_complete_select").step("tap:完成");
        Bitmap bitmap = decode(answer(id).getJSONObject(0));
        // The selected photo is cut to a 64 x 64 square.
        assertEquals(64, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());
    }

    @Test
    public void cancelClosesTheGalleryWithoutAnswer() throws Exception {
        String id = pick("{}");
        app.step("click:ps_tv_cancel");
        // Waits until the picker activity is gone, then runs 500 ms more so that a late reply
        // would still show.
        assertTrue(app.await(() -> !app.isOpen(PictureSelectorSupporterActivity.class), 5000));
        app.run(500);
        assertNull(app.reply(id));
    }
}
