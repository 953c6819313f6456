/*
 * Tests openScanner, which starts MultiCodeScanActivity after a camera permission request. It
 * answers the text of a QR code in a picture the user picks from MediaStore, or, when
 * isReturnImage is set, that text plus a saved path and base64 JPEG. The permission request is
 * shown only on the first call in a test; later calls pass a null answer. Backing out or denying
 * the camera answers the cancel failure, and a picture with no code answers a recognition failure.
 */
package com.valnovik.webcomponent.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.valnovik.component.hmsscan.R;
import com.valnovik.component.hmsscan.ui.MultiCodeScanActivity;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** openScanner: the scan screen, a picked picture, the returned image, cancel and failures. */
@RunWith(RobolectricTestRunner.class)
public class OpenScannerTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("deny");
    }

    @After
    public void close() {
        app.close();
    }

    /** A picture the user has (the qr step): a QR code holding text, none when empty; its URI. */
    private String picture(String name, String text) throws Exception {
        // The qr step adds a picture to MediaStore; it is found again by display name to get its
        // row id.
        app.step("qr:" + name + "=" + text);
        Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(pictures,
                new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=?",
                new String[] {name}, null)) {
            // The picture must have been inserted, or the test fails here.
            assertTrue(row.moveToFirst());
            // Builds the content URI from the images collection and the row id, e.g.
            // .../images/media/12.
            return ContentUris.withAppendedId(pictures, row.getLong(0)).toString();
        }
    }

    /** Opens the scanner from the page; answer: the user's answer to the camera request, if asked. */
    private String openScanner(String data, String answer) throws Exception {
        // answer is null when the camera was already granted earlier in the same test, since no
        // permission screen then appears.
        String id = app.bridge("openScanner", data);
        if (answer != null) {
            assertTrue(app.await(() -> app.activity() instanceof UtilsTransActivity, 5000));
            app.step(answer);
        }
        return id;
    }

    /** The user picks the picture in the open scanner; the page's answer. */
    private JSONObject pick(String id, String uri) throws Exception {
        // the picture button works once the camera is up
        assertTrue(app.await(() -> app.activity() instanceof MultiCodeScanActivity
                && app.activity().findViewById(R.id.iv_scan_picture).hasOnClickListeners(), 20000));
        // The picture button opens a picker, and the result step returns the encoded URI to it;
        // the scanner then closes and the reply is read.
        app.step("click:iv_scan_picture").step("result:ok?uri=" + Uri.encode(uri));
        assertTrue(app.await(() -> !app.isOpen(MultiCodeScanActivity.class), 5000));
        return new JSONObject((String) app.reply(id));
    }

    @Test
    public void pictureWithQrCodeAnswersItsText() throws Exception {
        // The scanner is opened before the picture is made, since Java evaluates arguments left to
        // right.
        JSONObject reply = pick(openScanner("{}", "allow"), picture("code.png", "hello scanner 42"));
        assertEquals(0, reply.getInt("code"));
        assertEquals("hello scanner 42", reply.getString("data"));
    }

    @Test
    public void returnImageAnswersContentPathAndBase64OfTheRecompressedPicture() throws Exception {
        // With isReturnImage true and quality 0.6, "data" becomes an object holding content, path
        // and base64.
        JSONObject data = pick(openScanner("{\"isReturnImage\":true,\"quality\":\"0.6\"}", "allow"),
                picture("image.png", "with image")).getJSONObject("data");
        assertEquals("with image", data.getString("content"));
        File file = new File(data.getString("path"));
        // quality below 1: a recompressed copy, not the scanner's own picture
        assertTrue(file.getPath(), file.length() > 0 && !file.getName().endsWith("_scan.jpg"));
        // The base64 payload starts with the JPEG FF D8 bytes.
        byte[] jpeg = Base64.decode(data.getString("base64"), Base64.DEFAULT);
        assertEquals(0xff, jpeg[0] & 0xff);
        assertEquals(0xd8, jpeg[1] & 0xff);

        // the settings stay for the next call that leaves them out
        JSONObject again = pick(openScanner("{}", null), picture("again.png", "still with image"));
        assertEquals("still with image", again.getJSONObject("data").getString("content"));
    }

    @Test
    public void cancelAndFailuresAnswerFailure() throws Exception {
        String id = openScanner("{}", "allow");
        // Backing out before picking answers the cancel failure.
        app.step("click:iv_back");
        assertEquals("{\"code\":-1,\"message\":\"取消扫码\"}", app.reply(id));

        // An empty text gives a picture without a code, which answers a recognition failure.
        JSONObject blank = pick(openScanner("{}", null), picture("blank.png", ""));
        assertEquals(-1, blank.getInt("code"));
        assertEquals("识别失败", blank.getString("message"));
    }

    @Test
    public void flashlightTurnsTheTorchOnAndOff() throws Exception {
        openScanner("{}", "allow");
        // The screen dump lists the flashlight icon's drawable name, which flips on each click
        // once the camera is up.
        assertTrue(app.await(() -> app.screen().contains("#iv_scan_flashlight scan_flashlight_close"), 20000));
        app.step("click:iv_scan_flashlight");
        assertTrue(app.screen(), app.screen().contains("#iv_scan_flashlight scan_flashlight_open"));
        app.step("click:iv_scan_flashlight");
        assertTrue(app.screen(), app.screen().contains("#iv_scan_flashlight scan_flashlight_close"));
    }

    @Test
    public void deniedCameraClosesTheScannerWithFailure() throws Exception {
        // Denying the camera closes the scanner with the cancel failure, and a message is shown on
        // screen.
        String id = openScanner("{}", "deny");
        assertEquals("{\"code\":-1,\"message\":\"取消扫码\"}", app.reply(id));
        assertTrue(app.screen(), app.screen().contains("相机权限不可用"));
    }
}
