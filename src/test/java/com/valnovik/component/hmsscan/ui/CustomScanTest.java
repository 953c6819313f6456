/*
 * Checks how the custom scan screen handles pictures chosen from the gallery. The qr step stores
 * pictures in MediaStore, and their content URIs are handed back through the picker result step. A
 * picture with no code leaves the screen open with a message. A picture with a code closes the
 * screen and returns the scan as RESULT_OK.
 */
package com.valnovik.component.hmsscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.hms.ml.scan.HmsScan;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The custom scan screen: a picked picture's code is shown and returned; a blank one is not. */
@RunWith(RobolectricTestRunner.class)
public class CustomScanTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    /** A picture the user has (the qr step): a QR code holding text, none when empty; its URI. */
    private String picture(String name, String text) throws Exception {
        app.step("qr:" + name + "=" + text);
        // Pictures are looked up in the external images table by display name, which is the name
        // given to the qr step.
        Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(pictures,
                new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=?",
                new String[] {name}, null)) {
            // If the qr step stored no row under that name, the test fails here.
            assertTrue(row.moveToFirst());
            // Adds the row id to the table URI. An id of 3, for example, gives the table URI
            // followed by /3.
            return ContentUris.withAppendedId(pictures, row.getLong(0)).toString();
        }
    }

    @Test
    public void pickedPictureReturnsItsCode() throws Exception {
        // No launch step: the scan screen is started directly, with no splash screen first.
        app = new AppDriver(false);
        String blank = picture("blank.png", "");
        String code = picture("code.png", "custom 7");
        app.step("start:com.valnovik.component.hmsscan.ui.CustomScanActivity");
        Activity scan = app.activity();

        // Uri.encode keeps the content URI's colon and slashes from breaking the result step's
        // query.
        app.step("click:iv_scan_picture").step("result:ok?uri=" + Uri.encode(blank));
        // Passing the screen as the assertion message prints what was shown if the check fails.
        assertTrue(app.screen(), app.screen().contains("未能识别图片"));
        // After the blank picture, the screen stays open for another try.
        assertFalse(scan.isFinishing());

        app.step("click:iv_scan_picture").step("result:ok?uri=" + Uri.encode(code));
        // A recognised code finishes the same activity that was captured before the first pick.
        assertTrue(scan.isFinishing());
        assertTrue(app.screen(), app.screen().contains("toast: custom 7"));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The returned intent carries the HmsScan under SCAN_RESULT, and its originalValue is the
        // text stored in the picture.
        HmsScan result = shadowOf(scan).getResultIntent().getParcelableExtra("SCAN_RESULT");
        assertEquals("custom 7", result.originalValue);
    }
}
