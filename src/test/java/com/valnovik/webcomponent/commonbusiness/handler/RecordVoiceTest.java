/*
 * Tests openRecordVoice. record sends the request, runs 300 ms, grants the microphone and checks
 * that the record screen is open. The user then records either with the start and finish buttons
 * or, with style 2, by holding ll_voice_touch. hold advances the main looper's clock by 1.5 s as
 * recording time. answer waits for MainActivity and returns the reply: the path of an .m4a file
 * under the RecordVoice-h5 external files directory, or null when nothing was recorded.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnovik.component.recordvoice.ui.RecordVoiceActivity;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** openRecordVoice: the page has the user record a voice note and gets the file's path. */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("allow");
    }

    @After
    public void close() {
        app.close();
    }

    /** Opens the record screen with that data; the user grants the microphone. */
    private String record(String data) throws Exception {
        String id = app.bridge("openRecordVoice", data);
        app.run(300);
        app.step("allow");
        assertTrue(app.activity() instanceof RecordVoiceActivity);
        return id;
    }

    /** The user keeps recording for a second and a half (of the app's clock). */
    private static void hold() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private String answer(String id) throws Exception {
        assertTrue(app.await(() -> app.activity() instanceof MainActivity, 10000));
        return (String) app.reply(id);
    }

    private File[] recordings() {
        // listFiles returns null when the directory is missing, which counts here as no
        // recordings.
        File[] files = app.activity().getExternalFilesDir("RecordVoice-h5").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void answersTheRecordedFile() throws Exception {
        String id = record("{\"open\":true}");
        app.step("click:bt_start");
        hold();
        app.step("click:bt_finish");
        File file = new File(answer(id));
        assertEquals("RecordVoice-h5", file.getParentFile().getName());
        assertTrue(file.getName().endsWith(".m4a") && file.length() > 0);
    }

    @Test
    public void stopsByItselfAtTheDuration() throws Exception {
        String id = record("{\"open\":true,\"duration\":2}");
        app.step("click:bt_start");
        // With duration 2, idling two seconds reaches the limit and the screen closes without a
        // finish click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(new File(answer(id)).length() > 0);
    }

    @Test
    public void tooShortOrSlidOffRecordingsAnswerNothing() throws Exception {
        String id = record("{\"open\":true,\"style\":2}");
        // Down and then up with no time between is too short, so it only shows a toast.
        app.step("touch:ll_voice_touch=down@0.5,0.5").step("touch:ll_voice_touch=up@0.5,0.5");
        assertEquals("录音过短", ShadowToast.getTextOfLatestToast().toString());

        app.step("touch:ll_voice_touch=down@0.5,0.5");
        hold();
        // Moving to y = -3, three view heights above the view, before lifting cancels the
        // recording and leaves the record screen open.
        app.step("touch:ll_voice_touch=move@0.5,-3 up@0.5,-3");
        assertTrue(app.activity() instanceof RecordVoiceActivity);
        app.step("click:finish");
        // Closing with finish answers null and leaves no file in the directory.
        assertNull(answer(id));
        assertEquals(0, recordings().length);
    }
}
