/*
 * Tests playAudio, which can answer one request more than once. heard collects every answer sent
 * toward the page for an id, as code:data, or as code:message when data is null. A generated WAVE
 * file plays through to onStart and then onComplete, and a second request with play false stops
 * the first one. A request without url fails with -1, and a file that is not sound yields only
 * onStop.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** playAudio: the page plays a sound file and hears onStart, then onComplete or onStop. */
@RunWith(RobolectricTestRunner.class)
public class PlayAudioTest {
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

    /** A tenth of a second of silence as a WAVE file (8 kHz, 16 bit, mono). */
    private String wave() throws Exception {
        // 800 samples at 8000 Hz make 0.1 s; at 2 bytes each, the data chunk is 1600 bytes after
        // the 44-byte header.
        int samples = 800;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The header fields are: RIFF size 36 + 1600 = 1636, fmt length 16, PCM format 1, one
        // channel, 8000 Hz, 16000 bytes per second (8000 x 2), block align 2 and 16 bits. The
        // sample bytes are left at zero, which is silence.
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        File file = new File(app.activity().getFilesDir(), "a.wav");
        Files.write(file.toPath(), wav.array());
        return file.getPath();
    }

    /** What the page heard for that call, in order. */
    private List<String> heard(String id) {
        List<String> heard = new ArrayList<>();
        try {
            for (JSONObject m : app.toPage()) {
                if (id.equals(m.optString("responseId"))) {
                    JSONObject reply = new JSONObject(m.getString("responseData"));
                    // Taking data when it is present and message otherwise lets one string show
                    // both events and errors.
                    heard.add(reply.getInt("code") + ":" + (reply.isNull("data") ? reply.optString("message") : reply.get("data")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return heard;
    }

    @Test
    public void playsToTheEnd() throws Exception {
        String id = app.bridge("playAudio", "{\"url\":\"" + wave() + "\"}");
        assertTrue(app.await(() -> heard(id).size() == 2, 5000));
        assertEquals("[0:onStart, 0:onComplete]", heard(id).toString());
    }

    @Test
    public void playFalseStopsThePlayingSound() throws Exception {
        // A file: URL and play true are accepted too; the wait makes sure the sound has started
        // before it is stopped.
        String id = app.bridge("playAudio", "{\"url\":\"file://" + wave() + "\",\"play\":true}");
        assertTrue(app.await(() -> heard(id).size() == 1, 5000));
        app.bridge("playAudio", "{\"play\":false}");
        // The onStop arrives on the first request's id, not on the id of the stop request.
        assertEquals("[0:onStart, 0:onStop]", heard(id).toString());
    }

    @Test
    public void noUrlFailsAndANonSoundFileStops() throws Exception {
        // Without url the request fails at once, with url=null as message.
        assertEquals("[-1:url=null]", heard(app.bridge("playAudio", "{}")).toString());
        File text = new File(app.activity().getFilesDir(), "a.txt");
        Files.write(text.toPath(), "not a sound at all".getBytes());
        String id = app.bridge("playAudio", "{\"url\":\"" + text + "\"}");
        // 300 ms lets playback of the text file fail; the page hears only onStop.
        app.run(300);
        assertEquals("[0:onStop]", heard(id).toString());
    }
}
