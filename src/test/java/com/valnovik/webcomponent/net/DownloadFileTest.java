/*
 * Checks that the downloadFile handler saves what the local stub server serves, under the
 * requested file name, answering the saved path. A missing file answers code -1.
 */
package com.valnovik.webcomponent.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;
import com.valnovik.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** downloadFile: the page has the app save a file the server serves. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    @Test
    public void savesTheServedFileUnderTheGivenNameAndAnswersItsPath() throws Exception {
        // The driver is created here, not in a setup method, so close() depends on this line
        // having run.
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        app.step("deny");

        JSONObject reply = new JSONObject((String) app.call("downloadFile",
                "{\"url\":\"http://127.0.0.1:18080/files/sample.txt\",\"fileName\":\"notes.txt\"}", 10000));
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        File saved = new File(reply.getString("data"));
        // The saved name comes from "fileName", not from the URL's last segment (sample.txt).
        assertEquals("notes.txt", saved.getName());
        // Byte-for-byte comparison with the server's data file under StubServer.DATA.
        assertArrayEquals(Files.readAllBytes(StubServer.DATA.resolve("files/sample.txt")),
                Files.readAllBytes(saved.toPath()));

        // a file the server does not have: the page gets the failure
        reply = new JSONObject((String) app.call("downloadFile",
                "{\"url\":\"http://127.0.0.1:18080/files/missing.txt\",\"fileName\":\"m.txt\"}", 10000));
        // The URL names a file the server lacks, so the page gets code -1.
        assertEquals(reply.toString(), -1, reply.getInt("code"));
    }
}
