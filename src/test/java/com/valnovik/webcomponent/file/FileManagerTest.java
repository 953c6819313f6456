/*
 * Exercises the fileManager bridge handler through JSON requests whose "action" picks the
 * operation. create and mkdir place names under the external "H5" files directory, and later
 * actions take a "fullPath". fileBrowse opens FileBrowseActivity and answers with the tapped file.
 * open goes to TBS, which, lacking an X5 core, offers an "open with" dialog and sends no bridge
 * reply.
 */
package com.valnovik.webcomponent.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** fileManager: its file actions, fileBrowse through FileBrowseActivity, open through TBS. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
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
     * Sends a raw JSON request and parses the String answer, waiting up to 5 s.
     */
    private JSONObject file(String json) throws Exception {
        return new JSONObject((String) app.call("fileManager", json, 5000));
    }

    private JSONObject file(String action, String path, String more) throws Exception {
        // "more" is a raw JSON fragment that must start with a comma, e.g. ",\"content\":\"abc\"",
        // or be empty.
        return file("{\"action\":\"" + action + "\",\"fullPath\":\"" + path + "\"" + more + "}");
    }

    @Test
    public void actionsOnFiles() throws Exception {
        // create and mkdir take only a "filename" and resolve it under this directory.
        File h5 = app.activity().getExternalFilesDir("H5");
        String a = file("{\"action\":\"create\",\"filename\":\"a.txt\"}").getString("data");
        assertEquals(new File(h5, "a.txt").getPath(), a);
        assertTrue(new File(file("{\"action\":\"mkdir\",\"filename\":\"sub\"}").getString("data")).isDirectory());

        assertEquals(0, file("writeFile", a, ",\"content\":\"abc\"").getInt("code"));
        // With "appended" true the content is added after the existing bytes, so "abc" then "def"
        // reads back as "abcdef".
        assertEquals(0, file("writeFile", a, ",\"content\":\"def\",\"appended\":true").getInt("code"));
        assertEquals("abcdef", file("readFile", a, "").getString("data"));
        assertEquals("txt", file("getFileType", a, "").getString("data"));
        // Six bytes are reported with three decimals and a B suffix.
        assertEquals("6.000B", file("getFileSize", a, "").getString("data"));

        String b = new File(h5, "sub/b.txt").getPath();
        // Copies a into the sub directory made above, then renames the copy in place to c.txt.
        assertEquals(0, file("copy", a, ",\"afterPath\":\"" + b + "\"").getInt("code"));
        assertEquals(0, file("renameFile", b, ",\"filename\":\"c.txt\"").getInt("code"));
        String c = new File(h5, "sub/c.txt").getPath();
        // Base64 of "abcdef": "abc" encodes to YWJj and "def" to ZGVm.
        assertEquals("YWJjZGVm", file("fileToBase64", c, "").getString("data"));
        assertEquals(c, file("delete", c, "").getString("data"));
        assertFalse(file("isExist", c, "").getBoolean("data"));
        assertTrue(file("isExist", a, "").getBoolean("data"));

        File png = new File(h5, "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 4×4 PNG sent with quality 50 comes back as a JPEG, recognised by its FF D8
        // start-of-image bytes.
        byte[] jpeg = Base64.decode(file("imgToBase64", png.getPath(), ",\"quality\":50").getString("data"), 0);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // c.txt was deleted above, so reading and renaming it both fail.
        assertEquals("失败", file("readFile", c, "").getString("message"));
        assertEquals(-1, file("renameFile", c, ",\"filename\":\"d.txt\"").getInt("code"));
        // A request with no "action" is rejected as a parameter error.
        assertEquals("params error", file("{\"filename\":\"a.txt\"}").getString("message"));
    }

    @Test
    public void fileBrowseAnswersTheTappedFile() throws Exception {
        // The browser lists external storage, so the tapped file must live there.
        File docs = new File(Environment.getExternalStorageDirectory(), "docs");
        docs.mkdirs();
        File picked = new File(docs, "b.txt");
        picked.createNewFile();

        // bridge returns the callback id without waiting; run(0) lets the handler start
        // FileBrowseActivity.
        String id = app.bridge("fileManager", "{\"action\":\"fileBrowse\"}");
        app.run(0);
        assertTrue(app.isOpen(FileBrowseActivity.class));
        // Storage is allowed. Entering docs, going back and entering again checks navigation, and
        // tapping a file closes the browser and answers its path.
        app.step("allow").step("tap:docs").step("back").step("tap:docs").step("tap:b.txt");
        assertFalse(app.isOpen(FileBrowseActivity.class));
        assertEquals(picked.getPath(), new JSONObject((String) app.reply(id)).getString("data"));
    }

    @Test
    public void openGoesToTheTbsFileReader() throws Exception {
        File pdf = new File(app.activity().getFilesDir(), "d.pdf");
        pdf.createNewFile();
        String id = app.bridge("fileManager", "{\"action\":\"open\",\"fullPath\":\"" + pdf + "\"}");
        app.run(0);
        // no X5 core here: TBS offers its "open with" list, whose one entry is QQ Browser's download
        assertTrue(app.screen(), AppDriver.dialog().getClass().getName().startsWith("com.tencent.smtt"));
        // Choosing the dialog's entry launches a download page outside the app, and the bridge
        // call is left unanswered.
        app.step("tap:QQ浏览器").step("tap:仅此一次");
        assertTrue(app.lastOutside().getDataString().startsWith("https://mdc.html5.qq.com/"));
        assertNull(app.reply(id));

        // A path with an unknown extension answers with a failure message instead of a dialog.
        assertEquals("打开失败", file("open", pdf + ".abc", "").getString("message"));
    }
}
