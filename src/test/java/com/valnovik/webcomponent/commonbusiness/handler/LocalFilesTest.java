/*
 * Checks the bridge handlers that work on files: getFileMD5, zipArchiveFile (type 1 packs, type 0
 * unpacks), pickFile, and picture with the saveAlbum action. Each test launches the app, waits for
 * MainActivity and answers the first prompt with the deny step. Input files are then written into
 * the activity's files directory. call sends a request and parses the string reply as JSON:
 * success is read from data and errors from message. pickFile and saveAlbum go through bridge and
 * reply instead, because the user must act between the request and the answer.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** Files the page names: getFileMD5, zipArchiveFile, pickFile, picture (saveAlbum). */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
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
     * Waits up to 5000 ms for the handler's answer and parses it as a JSON object.
     */
    private JSONObject call(String handler, String data) throws Exception {
        return new JSONObject((String) app.call(handler, data, 5000));
    }

    /**
     * Writes the text as UTF-8 into the files directory, creating or truncating a file of that
     * name, and returns it.
     */
    private File file(String name, String text) throws Exception {
        File file = new File(app.activity().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void fileMd5() throws Exception {
        String path = file("a.txt", "hello\n").getPath();
        // The digest of the file's six bytes is expected as 32 upper-case hex digits.
        assertEquals("B1946AC92492D2347C6235B4D2611184",
                call("getFileMD5", "{\"url\":\"" + path + "\"}").getString("data"));
        // One extra character in the path names no file; a request without url fails before any
        // file is read.
        assertEquals("file not exist", call("getFileMD5", "{\"url\":\"" + path + "x\"}").getString("message"));
        assertEquals("params error", call("getFileMD5", "{}").getString("message"));
    }

    @Test
    public void zipThenUnzip() throws Exception {
        String a = file("a.txt", "first").getPath();
        String b = file("b.txt", "second").getPath();
        JSONObject zipped = call("zipArchiveFile",
                "{\"type\":1,\"filePath\":[\"" + a + "\",\"" + b + "\"],\"toPath\":\"both.zip\"}");
        File zip = new File(zipped.getString("data"));
        // With type 1, toPath is a file name placed under the app's external zip directory, and
        // data answers the full path of the archive.
        assertEquals(new File(app.activity().getExternalFilesDir("zip"), "both.zip"), zip);
        try (ZipFile entries = new ZipFile(zip)) {
            assertEquals(2, entries.size());
        }

        // Unpacking resolves toPath against the zip's own directory, so out lands beside both.zip,
        // and data lists the two extracted entries.
        JSONArray unzipped = call("zipArchiveFile",
                "{\"type\":0,\"filePath\":\"" + zip + "\",\"toPath\":\"out\"}").getJSONArray("data");
        assertEquals(2, unzipped.length());
        File second = new File(new File(zip.getParentFile(), "out"), "b.txt");
        assertEquals("second", new String(Files.readAllBytes(second.toPath()), StandardCharsets.UTF_8));

        // A toPath that climbs out with .. and a zip path that does not exist both answer path is
        // error.
        assertEquals("path is error", call("zipArchiveFile",
                "{\"type\":0,\"filePath\":\"" + zip + "\",\"toPath\":\"../../up\"}").getString("message"));
        assertEquals("path is error", call("zipArchiveFile",
                "{\"type\":0,\"filePath\":\"" + zip + ".none\",\"toPath\":\"out\"}").getString("message"));
        // A pack without filePath answers path is null, and a request without type answers type is
        // null.
        assertEquals("path is null", call("zipArchiveFile", "{\"type\":1,\"toPath\":\"x.zip\"}").getString("message"));
        assertEquals("type is null", call("zipArchiveFile", "{\"filePath\":\"" + zip + "\"}").getString("message"));
    }

    @Test
    public void pickFileAnswersThePickedFile() throws Exception {
        File picked = file("picked.pdf", "%PDF");
        // pickFile takes no data; the request stays open while the prompt, the permission and the
        // outside chooser are handled.
        String id = app.bridge("pickFile", null);
        // the app's prompt sends the user to all-files access in Settings
        app.run(0);
        app.step("click:android:button1").step("allow");
        // The chooser goes out as a GET_CONTENT intent, and the result step then feeds back a file
        // URI as if the user chose it.
        assertEquals("android.intent.action.GET_CONTENT", app.lastOutside().getAction());
        app.step("result:ok?uri=" + Uri.fromFile(picked));
        JSONObject data = new JSONObject((String) app.reply(id)).getJSONObject("data");
        // A file URI answers its own path and its last segment as name.
        assertEquals(picked.getPath(), data.getString("path"));
        assertEquals("picked.pdf", data.getString("name"));

        id = app.bridge("pickFile", null);
        app.run(0);
        // A content URI with no matching media row answers the failure message instead of data.
        app.step("result:ok?uri=content://media/external/images/media/999");
        assertEquals("获取文件信息失败", new JSONObject((String) app.reply(id)).getString("message"));
    }

    @Test
    public void saveAlbumStoresThePicture() throws Exception {
        // Writes a real 4 x 4 PNG so the album save has decodable image data.
        File png = new File(app.activity().getFilesDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String id = app.bridge("picture", "{\"action\":\"saveAlbum\",\"type\":\"local\",\"imgPath\":\"" + png + "\"}");
        // the app's prompt sends the user to all-files access in Settings
        app.run(0);
        app.step("click:android:button1").step("allow");
        // Polls until a reply exists, since the save finishes after the permission step; reply's
        // checked exception is wrapped so it fits the condition.
        assertTrue(app.await(() -> {
            try {
                return app.reply(id) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000));
        assertEquals("save album success", new JSONObject((String) app.reply(id)).getString("data"));
        try (Cursor album = app.activity().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // After the save the image store counts exactly one row.
            assertEquals(1, album.getCount());
        }

        // A missing image file answers file no exist, and a request without type and imgPath is
        // refused before any file check.
        assertEquals("file no exist", call("picture",
                "{\"action\":\"saveAlbum\",\"type\":\"local\",\"imgPath\":\"" + png + "x\"}").getString("message"));
        assertEquals("type || imgPath Null", call("picture", "{\"action\":\"saveAlbum\"}").getString("message"));
    }
}
