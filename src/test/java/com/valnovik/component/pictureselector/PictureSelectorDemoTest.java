/*
 * Checks the picture selector demo screen: its gallery, camera, video and audio buttons, with the
 * results they show. Gallery and camera are driven through the picker in one test. Video and audio
 * each feed back a file: URI of a file written into the app's files directory. The video is
 * expected to show as a media store content URI holding the same bytes, and the audio as its file
 * path.
 */
package com.valnovik.component.pictureselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.luck.picture.lib.utils.DoubleUtils;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The picture selector sample screen: its gallery, camera and recording buttons show what comes back. */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectorDemoTest {
    private AppDriver app;

    @Before
    public void newProcess() {
        // a new process: the picker's double-click guard starts unset (the clock restarts per test)
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void pictureAndCameraButtonsShowTheResult() throws Exception {
        // Puts a.jpg in the gallery, opens the picker, grants the permission prompt, checks an
        // item and confirms the selection.
        app = new AppDriver(false).step("start:" + PictureSelectorDemoActivity.class.getName())
                .step("photo:a.jpg")
                .step("click:bt_picture").step("allow").step("click:btnCheck#1").step("click:ps_complete_select");
        // The picked photo is shown by its content URI. Up to 5 seconds are allowed for it to
        // appear.
        assertTrue(app.screen(), app.await(() -> app.screen().contains("content://media/external/images/media/1"), 5000));

        // Puts a second on the main looper clock between the gallery taps and the camera tap, so
        // the double-click guard does not drop the new tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.step("click:bt_camera").step("allow")
                .step("result:ok?uri=content://media/external/images/media/1");
        // The camera result is shown as a CameraImage file path, not as the URI the camera handed
        // back.
        assertTrue(app.screen(), app.await(() -> app.screen().contains("/CameraImage/IMG_"), 5000));
    }

    /** A file the user recorded earlier with another app: its file: URI. */
    private static String recording(String name, String head) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // ISO_8859_1 writes each character as one byte, so the escaped characters in the head
        // become exactly one byte each.
        Files.write(file.toPath(), head.getBytes(StandardCharsets.ISO_8859_1));
        // Returns a file: URI, as a recording made by another app would arrive.
        return Uri.fromFile(file).toString();
    }

    @Test
    public void videoRecordingShowsTheVideoTheCameraAppWrote() throws Exception {
        app = new AppDriver(false).step("start:" + PictureSelectorDemoActivity.class.getName())
                .step("click:bt_video_record").step("allow");
        String clip = recording("clip.mp4", "\0\0\0\u0018ftypisom\0\0\0\0isommp42");
        app.step("result:ok?uri=" + clip);
        // The video shown must be a copy in the media store, at video id 1.
        assertTrue(app.screen(), app.await(() -> app.screen().contains("content://media/external/video/media/1"), 5000));
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(Uri.parse("content://media/external/video/media/1"))) {
            // Characters 4 through 11 of the stored copy must match the same span of the written
            // head, which proves the bytes were copied over.
            assertEquals("ftypisom", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).substring(4, 12));
        }
    }

    @Test
    public void audioRecordingShowsTheRecordersRecording() throws Exception {
        app = new AppDriver(false).step("start:" + PictureSelectorDemoActivity.class.getName())
                .step("click:bt_audio_record").step("allow");
        String voice = recording("voice.m4a", "\0\0\0\u001cftypM4A \0\0\0\0M4A mp42isom");
        app.step("result:ok?uri=" + voice);
        // The audio is shown by the path of the recorded file itself.
        assertTrue(app.screen(), app.await(() -> app.screen().contains(Uri.parse(voice).getPath()), 5000));
    }
}
