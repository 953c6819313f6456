/*
 * Checks that launch installs CrashHandler as the default uncaught-exception handler. It also
 * checks that an exception on a background thread brings up the handler's notice dialog, whose
 * positive button closes every activity. close clears the default handler so later tests in the
 * same process do not inherit it.
 */
package com.valnovik.openapibusiness.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CrashHandler, installed by the app for every thread. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private AppDriver app;

    @After
    public void close() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        app.close();
    }

    @Test
    public void uncaughtExceptionShowsTheNoticeAndItsButtonClosesTheApp() throws Exception {
        app = new AppDriver(false).step("launch");
        // The handler must be the same singleton that getInstance returns.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // The exception is thrown on a new thread, so the test polls for up to 10 seconds until
        // the dialog with the notice text appears.
        new Thread(() -> {
            throw new IllegalStateException("boom");
        }).start();
        assertTrue(app.await(() -> AppDriver.dialog() != null && app.screen().contains("当前程序出现异常！！！"), 10000));
        // Pressing the positive button must leave no activity open, which the test again waits
        // for.
        Dialog dialog = AppDriver.dialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.screen(), app.await(() -> app.activity() == null, 10000));
    }
}
