/*
 * Checks that uploadFile and uploadCommonFile send a file's exact bytes to the local server, which
 * records them in NetRoutes. Each upload first shows the app's all-files-access prompt, which must
 * be accepted and then allowed or denied in settings. Replies arrive asynchronously, so the tests
 * poll reply(id) until it is non-null.
 */
package com.valnovik.webcomponent.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;
import com.valnovik.stub.NetRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** uploadFile and uploadCommonFile: the page has the app send a file; the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileTest {
    /**
     * Includes 0, 0xff and a CR LF pair, so the byte-for-byte comparisons fail if any byte is
     * altered in transit.
     */
    private static final byte[] CONTENT = {'r', 'e', 'p', 'o', 'r', 't', 0, 1, 2, (byte) 0xff, '\r', '\n'};
    private AppDriver app;
    private File file;

    @Before
    public void open() throws Exception {
        // Clears recorded uploads so each test sees only its own; the refusal test depends on the
        // map being empty.
        NetRoutes.clear();
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        app.step("deny");
        file = new File(app.activity().getFilesDir(), "report.bin");
        Files.write(file.toPath(), CONTENT);
    }

    @After
    public void close() {
        app.close();
    }

    /** The user grants all-files access on the app's prompt (Android 11 and later). */
    private JSONObject call(String handler, String data) throws Exception {
        String id = app.bridge(handler, data);
        assertTrue(app.await(() -> app.screen().contains("去设置"), 5000));
        app.step("tap:去设置").step("allow");
        assertTrue(app.await(() -> reply(id) != null, 10000));
        return new JSONObject((String) reply(id));
    }

    /**
     * Wraps the checked exception so reply(id) can be called inside the await lambdas.
     */
    private Object reply(String id) {
        try {
            return app.reply(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void uploadFileAnswersTheUploadedFilesUrl() throws Exception {
        JSONObject reply = call("uploadFile", "{\"url\":\"http://127.0.0.1:18080/files/upload\",\"filePath\":\""
                + file + "\",\"bucketName\":\"docs\",\"header\":{\"X-Trace\":\"t1\"}}");
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        // uploadFile answers a URL made from the server's files path and the uploaded file's own
        // name.
        assertEquals("http://127.0.0.1:18080/files/report.bin", reply.getString("data"));
        assertArrayEquals(CONTENT, NetRoutes.uploads().get("report.bin"));
    }

    @Test
    public void uploadCommonFileAnswersTheServersReply() throws Exception {
        JSONObject reply = call("uploadCommonFile", "{\"url\":\"http://127.0.0.1:18080/files/upload\",\"filePath\":\""
                + file + "\",\"headers\":{\"X-Trace\":\"t2\"},\"params\":{\"objectName\":\"dir/kept.bin\"}}");
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        // uploadCommonFile answers the server's reply text unparsed, so it is parsed again here.
        JSONObject server = new JSONObject(reply.getString("data"));
        assertEquals(2000, server.getInt("code"));
        // The object name given as "dir/kept.bin" is kept as its last segment only.
        assertEquals("kept.bin", server.getJSONObject("body").getString("object_name"));
        assertArrayEquals(CONTENT, NetRoutes.uploads().get("kept.bin"));
    }

    @Test
    public void refusedStorageAccessSendsNothing() throws Exception {
        String id = app.bridge("uploadFile", "{\"url\":\"http://127.0.0.1:18080/files/upload\",\"filePath\":\""
                + file + "\"}");
        assertTrue(app.await(() -> app.screen().contains("去设置"), 5000));
        // Denying all-files access answers the storage-permission failure and sends nothing.
        app.step("tap:去设置").step("deny");
        assertTrue(app.await(() -> reply(id) != null, 10000));
        assertEquals("存储权限请求失败", new JSONObject((String) reply(id)).getString("message"));
        assertTrue(NetRoutes.uploads().isEmpty());
    }
}
