package com.valnovik.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README, start.sh): runs the app under Robolectric as Android would.
 * Robolectric creates MainApplication from the manifest; {@link AppDriver} runs the steps given as
 * -Dsteps, one a line, launching the launcher activity first when no step starts another, and
 * prints what the screen shows after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver(true);
        String[] steps = System.getProperty("steps", "").trim().split("\n");
        if (!AppDriver.isStart(steps[0].trim())) {
            driver.step("launch");
        }
        for (String step : steps) {
            if (!step.trim().isEmpty()) {
                driver.step(step.trim());
            }
        }
    }
}
