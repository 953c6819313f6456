/*
 * Walks through the NFC sample screens from NFCMainActivity using tag steps: an id given in hex,
 * with an optional text. It checks the support report, a single scan, the transparent scan screen,
 * and the read screen, which gathers tags until it is stopped.
 */
package com.valnovik.component.nfc;

import static org.junit.Assert.assertTrue;

import com.valnovik.component.nfc.read.NFCReadActivity;
import com.valnovik.component.nfc.read.NFCScanActivity;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The NFC sample screens: support, a scan, the transparent scan, and reading tags. */
@RunWith(RobolectricTestRunner.class)
public class NFCScreensTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    @Test
    public void screensReadTheTagsHeldToThePhone() throws Exception {
        app = new AppDriver(false).step("start:com.valnovik.component.nfc.NFCMainActivity");
        app.step("click:bt_suppor");
        // Both NFC support and NFC being switched on are reported true.
        assertTrue(app.screen(), app.screen().contains("nfcSupport:true nfcOpen:true"));

        // The text is URL-encoded in the step, so %20 shows up as a space in the data.
        app.step("click:bt_scan").step("tag:0A0B0C0D?text=hi%20there");
        assertTrue(app.screen(), app.screen().contains("id_hex='0A0B0C0D', data='hi there'"));

        app.step("click:bt_scan_tran");
        assertTrue(app.activity() instanceof NFCScanActivity);
        // A tag with no text gives an empty data field.
        app.step("tag:01020304");
        assertTrue(app.screen(), app.screen().contains("id_hex='01020304', data=''"));

        // the read screen stays and lists each tag once
        app.step("click:bt_read").step("tag:AABB").step("tag:CCDD").step("tag:AABB");
        assertTrue(app.screen(), app.screen().contains("field #et_uid \"[AABB, CCDD]\""));
        app.step("click:bt_stop");
        assertTrue(app.activity() instanceof NFCMainActivity);
        // Stopping must also close the read screen, not just bring the main screen forward.
        assertTrue(!app.isOpen(NFCReadActivity.class));
    }
}
