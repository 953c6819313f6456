/*
 * Runs the voice sample screen through a full cycle. It records for a second and a half of the
 * main looper clock, checks the saved path, plays the recording back and watches its start and
 * complete toasts, then switches the record style and closes the record screen from the sample.
 * The sample activity is held from the start so its close button can be clicked after other
 * screens have opened.
 */
package com.valnovik.component.recordvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valnovik.component.recordvoice.ui.RecordVoiceActivity;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The voice sample screen: record, play back, the hold style, and closing the record screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceSampleTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    @Test
    public void recordsPlaysBackAndClosesTheRecordScreen() throws Exception {
        app = new AppDriver(false).step("start:" + RecordVoiceSampleActivity.class.getName());
        // The sample is held here because later steps open the record screen on top of it.
        Activity sample = app.activity();
        // Opens the record screen, grants the permission prompt, and starts recording.
        app.step("click:bt_record_voice").step("allow").step("click:bt_start");
        // the user records for a second and a half (of the app's clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        app.step("click:bt_finish");
        // (?s) lets . match line breaks, so the whole screen dump can match. The path field must
        // end in RecordVoice/voice_, digits, and .m4a.
        assertTrue(app.screen(), app.screen().matches("(?s).*#et_path \".*/RecordVoice/voice_\\d+\\.m4a\".*"));

        app.step("click:bt_play_voice");
        // Playback shows onStart right away.
        assertEquals("onStart", ShadowToast.getTextOfLatestToast());
        // onComplete comes once playback ends, waited for up to 5 seconds.
        assertTrue(app.await(() -> "onComplete".equals(ShadowToast.getTextOfLatestToast()), 5000));

        app.step("click:bt_stytle").step("click:bt_record_voice");
        // After the style switch, the record screen shows the hold-to-talk label.
        assertTrue(app.screen(), app.screen().contains("按住说话"));
        // The close button is looked up on the sample held above and clicked directly.
        sample.findViewById(R.id.bt_close).performClick();
        // Gives closing 300 ms before the record screen is checked.
        app.run(300);
        assertFalse(app.isOpen(RecordVoiceActivity.class));
    }
}
