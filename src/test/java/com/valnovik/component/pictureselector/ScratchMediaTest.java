package com.valnovik.component.pictureselector;

import com.valnovik.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchMediaTest {
    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver(false);
        for (String s : new String[] {"launch", "click:btn_sure", "wait:2000", "allow", "wait:2000", "photo:cat.jpg",
                "bridge:pickImg={\"isCrop\":true}", "click:android:button1", "allow", "allow", "click:btnCheck#1"}) {
            app.step(s);
        }
        ShadowLog.stream = System.out;
        app.step("click:ps_complete_select").step("wait:1000").step("tap:完成").step("wait:1000");
        System.out.println("SCRATCH " + app.screen());
        app.close();
    }
}
