package com.valnovik.component.pictureselector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The picture selector sample screen: its gallery and camera buttons show what comes back. */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectorDemoTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    @Test
    public void pictureAndCameraButtonsShowTheResult() throws Exception {
        app = new AppDriver(false).step("start:" + PictureSelectorDemoActivity.class.getName())
                .step("photo:a.jpg")
                .step("click:bt_picture").step("allow").step("click:btnCheck#1").step("click:ps_complete_select");
        assertTrue(app.screen(), app.await(() -> app.screen().contains("content://media/external/images/media/1"), 5000));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.step("click:bt_camera").step("allow")
                .step("result:ok?uri=content://media/external/images/media/1");
        assertTrue(app.screen(), app.await(() -> app.screen().contains("/CameraImage/IMG_"), 5000));
    }
}
