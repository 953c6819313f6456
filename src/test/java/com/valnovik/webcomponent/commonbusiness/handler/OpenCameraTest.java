/*
 * Tests the openCamera bridge call. Before each test the picker's static double-click time is
 * reset, the app is launched, the first prompt is granted and a 96 x 64 photo is added. camera
 * sends the request and runs 300 ms, then accepts the dialog and the permission prompts. The test
 * then either returns a camera result or taps the capture view. answer waits for the reply, checks
 * code 0 and returns data, with path and base64. Without quality the photo comes back byte for
 * byte; with quality and isCrop it passes through compression and a crop screen.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.luck.picture.lib.utils.DoubleUtils;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;

/** openCamera: the page has the user take a photo (kept whole, or compressed and cropped). */
@RunWith(RobolectricTestRunner.class)
public class OpenCameraTest {
    private static final String PHOTO = "content://media/external/images/media/1";
    private AppDriver app;

    @Before
    public void open() throws Exception {
        // a new process: the picker's double-click guard starts unset (the clock restarts per test)
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        // Adds a 96 x 64 photo; the tests hand it back as the camera's result through PHOTO.
        app.step("allow").step("photo:a.jpg?w=96&h=64");
    }

    @After
    public void close() {
        app.close();
    }

    /** Calls openCamera; the user grants storage and the camera, the camera app opens. */
    private String camera(String data) throws Exception {
        String id = app.bridge("openCamera", data);
        // 300 ms lets the dialog appear before its positive button, android:button1, is clicked.
        app.run(300);
        app.step("click:android:button1").step("allow").step("allow");
        return id;
    }

    private JSONObject answer(String id) throws Exception {
        // Waits up to 10 seconds because the reply follows image work; if the code check fails,
        // its message shows the whole reply.
        assertTrue(app.await(() -> {
            try {
                return app.reply(id) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
        JSONObject reply = new JSONObject((String) app.reply(id));
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        return reply.getJSONObject("data");
    }

    @Test
    public void keepsThePhotoWholeWhenNoQualityIsAsked() throws Exception {
        String id = camera("{}");
        app.step("result:ok?uri=" + PHOTO);
        JSONObject picture = answer(id);
        File file = new File(picture.getString("path"));
        // A photo taken without quality is copied into a CameraImage-h5 directory.
        assertEquals("CameraImage-h5", file.getParentFile().getName());
        byte[] taken;
        try (InputStream in = app.activity().getContentResolver().openInputStream(android.net.Uri.parse(PHOTO))) {
            taken = in.readAllBytes();
        }
        // base64 must decode to exactly the bytes read back from PHOTO, so the image was not
        // re-encoded.
        assertArrayEquals(taken, Base64.decode(picture.getString("base64"), Base64.DEFAULT));
    }

    @Test
    public void cropsSquareAndCompresses() throws Exception {
        String id = camera("{\"quality\":\"0.3\",\"isCrop\":true}");
        // Tapping the confirm text finishes the crop screen.
        app.step("result:ok?uri=" + PHOTO).step("tap:完成");
        JSONObject picture = answer(id);
        // Compressed and cropped output goes under the cache Images directory, not CameraImage-h5.
        assertTrue(picture.getString("path"), picture.getString("path").contains("/cache/Images/"));
        byte[] jpeg = Base64.decode(picture.getString("base64"), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Cropping the 96 x 64 photo to a square keeps the shorter side, which gives 64 x 64.
        assertEquals(64, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());
    }

    @Test
    public void frontCameraTakesWhatItSeesMirrored() throws Exception {
        String id = camera("{\"frontCamera\":true}");
        // the capture button, then the confirm button beside it
        app.step("wait:2000").step("touch:capture_layout=down@0.5,0.5 up@0.5,0.5").step("wait:1000")
                .step("touch:capture_layout=down@0.75,0.5 up@0.75,0.5");
        byte[] jpeg = Base64.decode(answer(id).getString("base64"), Base64.DEFAULT);
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A width of 96 shows that the full frame came back.
        assertEquals(96, photo.getWidth());
        // the user's picture grows red to the right; the front lens's photo is its mirror image
        assertTrue(Color.red(photo.getPixel(2, 32)) + " " + Color.red(photo.getPixel(93, 32)),
                Color.red(photo.getPixel(2, 32)) > 200 && Color.red(photo.getPixel(93, 32)) < 50);
    }

    @Test
    public void cancelAnswersNothing() throws Exception {
        String id = camera("{}");
        // After cancel and 500 ms the main screen is back and no reply exists, so the page gets no
        // answer at all.
        app.step("result:cancel").step("wait:500");
        assertTrue(app.activity() instanceof MainActivity);
        assertNull(app.reply(id));
    }
}
