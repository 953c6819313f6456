package com.valnovik.xhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnovik.start.AppDriver;
import com.valnovik.stub.NetRoutes;
import com.valnovik.xhttp.request.UploadFile;
import com.valnovik.xhttp.response.DownloadInfo;
import com.valnovik.xhttp.response.UploadInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;

/** xhttp's Uploader and Downloader (API: the app's handlers use other clients). */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    @Test
    public void uploadedFileComesBackWithProgressAndAMissingOneFails() throws Exception {
        app = new AppDriver(false);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        byte[] bytes = "x".repeat(5000).getBytes(StandardCharsets.UTF_8);
        File file = new File(dir, "note.txt");
        Files.write(file.toPath(), bytes);

        List<UploadInfo> sent = new Uploader.Builder("http://127.0.0.1:18080/files/upload")
                .addParam("objectName", "transfer-note.txt")
                .addFile(new UploadFile("file", null, file, MediaType.parse("text/plain")))
                .upload().toList().blockingGet();
        assertArrayEquals(bytes, NetRoutes.uploads().get("transfer-note.txt"));
        UploadInfo done = sent.get(sent.size() - 1);
        assertTrue(sent.size() > 1);
        assertEquals(done.max, done.progress);
        assertTrue(done.body, done.body.contains("transfer-note.txt"));

        File back = new File(dir, "down/note.txt");
        List<DownloadInfo> got = new Downloader.Builder("http://127.0.0.1:18080/files/transfer-note.txt", back.getPath())
                .download().toList().blockingGet();
        assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
        assertEquals(5000, got.get(got.size() - 1).progress);
        assertEquals(5000, got.get(got.size() - 1).max);

        Throwable missing = new Downloader.Builder("http://127.0.0.1:18080/files/none.txt", back.getPath())
                .download().ignoreElements().blockingGet();
        assertTrue(String.valueOf(missing), missing != null);
    }
}
