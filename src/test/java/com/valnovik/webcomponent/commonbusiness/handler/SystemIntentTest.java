/*
 * Checks bridge handlers that answer the page by starting another app, reading the intent each one
 * launched through app.lastOutside(). Every test starts from MainActivity after consent, with the
 * notification prompt denied. Local files are created in the app's files directory and must come
 * out as file-provider content URIs. The document reader first asks for the overlay permission, so
 * the order of deny and allow steps decides whether a VIEW intent follows.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Handlers that hand the page's request to another app: sendSMS, sendEmail, call, playVideo,
 * playAudioBySystem, openDocumentReader, ThirdApp. */
@RunWith(RobolectricTestRunner.class)
public class SystemIntentTest {
    /**
     * Prefix of the content URI the file provider gives for a file in the app's files directory;
     * tests append the bare file name, e.g. PROVIDER + "d.pdf".
     */
    private static final String PROVIDER = "content://com.valnovik.module.main.fileProvider/files/";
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

    /**
     * Makes one bridge call, ignores the handler's answer, and returns whatever intent was last
     * started outside the app.
     */
    private Intent send(String handler, String data) throws Exception {
        app.step("bridge:" + handler + "=" + data);
        return app.lastOutside();
    }

    /**
     * Creates an empty file under getFilesDir() and returns its absolute path for the page's
     * "url". The createNewFile result is ignored, so an existing file is simply reused.
     */
    private String file(String name) throws Exception {
        File file = new File(app.activity().getFilesDir(), name);
        file.createNewFile();
        return file.getPath();
    }

    @Test
    public void smsMailDialAndWebVideoGoToTheirApps() throws Exception {
        Intent sms = send("sendSMS", "{\"phone\":\"10086\",\"body\":\"hi\"}");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));

        Intent mail = send("sendEmail", "{\"email\":\"a@b.cn\"}");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@b.cn", mail.getDataString());

        Intent dial = send("call", "{\"phone\":\"10086\"}");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // Same object: the call with a "tel" key started nothing new, so only the "phone" key is
        // read.
        assertSame(dial, send("call", "{\"tel\":\"10086\"}"));

        Intent web = send("playVideo", "{\"url\":\"http://127.0.0.1:18080/v.mp4\"}");
        assertEquals("http://127.0.0.1:18080/v.mp4", web.getDataString());
        assertEquals("video/*", web.getType());
    }

    @Test
    public void thirdAppAnswersWhetherAnAppOpened() throws Exception {
        JSONObject opened = new JSONObject((String) app.call("ThirdApp", "{\"uri\":\"weixin://dl/chat\"}", 5000));
        // run(0) lets the queued intent go out before lastOutside() is checked.
        app.run(0);
        assertTrue(opened.getBoolean("data"));
        assertEquals("weixin://dl/chat", app.lastOutside().getDataString());

        // a phone with no app for the scheme
        shadowOf(app.activity().getApplication()).checkActivities(true);
        JSONObject none = new JSONObject((String) app.call("ThirdApp", "{\"uri\":\"nosuchapp://x\"}", 5000));
        assertEquals(0, none.getInt("code"));
        assertFalse(none.getBoolean("data"));

        // A request without "uri" is the one case answered with code -1.
        JSONObject noUri = new JSONObject((String) app.call("ThirdApp", "{}", 5000));
        assertEquals(-1, noUri.getInt("code"));
        assertEquals("uri=null", noUri.getString("message"));
    }

    @Test
    public void documentReaderAndLocalMediaOpenThroughTheFileProvider() throws Exception {
        String pdf = file("d.pdf");
        // The first attempt only opens the overlay-permission settings screen; no VIEW intent is
        // sent yet.
        Intent ask = send("openDocumentReader", "{\"url\":\"" + pdf + "\"}");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        app.step("deny");
        assertTrue(app.screen(), app.screen().contains("toast: not granted permission"));
        Intent after = app.lastOutside();
        // After the denial the last outside intent may be null or the settings one, but never a
        // VIEW.
        assertTrue(after == null || !Intent.ACTION_VIEW.equals(after.getAction()));

        // A second attempt, this time allowed, goes on to the viewer with the provider URI and the
        // pdf MIME type.
        send("openDocumentReader", "{\"url\":\"" + pdf + "\"}");
        app.step("allow");
        Intent view = app.lastOutside();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PROVIDER + "d.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());

        Intent local = send("playVideo", "{\"url\":\"" + file("v.mp4") + "\"}");
        assertEquals(Intent.ACTION_VIEW, local.getAction());
        assertEquals(PROVIDER + "v.mp4", local.getDataString());
        // The read-grant flag lets the receiving player open the content URI of a private file.
        assertTrue((local.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The MIME type comes from the extension: .mp3 gives audio/mpeg.
        Intent audio = send("playAudioBySystem", "{\"url\":\"" + file("a.mp3") + "\"}");
        assertEquals(PROVIDER + "a.mp3", audio.getDataString());
        assertEquals("audio/mpeg", audio.getType());
    }
}
