/*
 * Runs the start-up update check against a local server whose answer comes from a named record
 * set, then follows the dialog the app raises through download, checksum, unpacking and install.
 * Each test starts the app through start() and waits for the prompt text, then taps it. It checks
 * screen text, files in the app's files directory, the byte ranges the server saw and the intents
 * sent outside the app.
 */
package com.valnovik.openapibusiness.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;
import com.valnovik.stub.OpenApiRoutes;
import com.valnovik.stub.StubServer;
import com.valnovik.stub.UpdateRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

/** The update check at start: client package (type 10) and H5 resource package (type 16). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    /** Consents with notifications already allowed, so no permission screen lies over the splash. */
    private void start(String records) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The record set decides which update the server announces, so it has to be chosen before
        // launch.
        OpenApiRoutes.useRecords(records);
        app = new AppDriver(false).step("launch").step("click:btn_sure");
    }

    private boolean shows(String text) throws InterruptedException {
        // Polls the rendered screen text for up to ten seconds and returns false on timeout, so
        // each assertion's message prints the screen.
        return app.await(() -> app.screen().contains(text), 10000);
    }

    private static File apk() {
        Application context = RuntimeEnvironment.getApplication();
        return new File(context.getFilesDir(), context.getPackageName() + "_2.apk");
    }

    @Test
    public void interruptedPackageDownloadResumesThenOpensTheInstaller() throws Exception {
        // The server's range log outlives a single test, so only entries after this count are
        // compared below.
        int before = UpdateRoutes.ranges().size();
        start("update-apk-interrupted");
        // The snapshot is taken before any download starts, so the last assertion can tell new
        // worker threads from those that already existed.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        assertTrue(app.screen(), shows("立即更新"));
        app.step("tap:立即更新");
        // The stand-in cuts the last of the three blocks after 1024 bytes.
        assertTrue(app.screen(), shows("下载安装包失败，请检查网络"));
        app.step("tap:重试");
        assertTrue(app.screen(), shows("版本更新需要打开未知来源权限"));
        List<String> ranges = UpdateRoutes.ranges();
        ranges = ranges.subList(before, ranges.size());
        // The log holds three block requests plus one resume. The resume starts at 4358, that is
        // 3334 plus the 1024 bytes already received, and runs to the same end, 4999.
        assertEquals(4, ranges.size());
        assertTrue(ranges.toString(), ranges.contains("app-update.apk bytes=3334-4999"));
        assertEquals("app-update.apk bytes=4358-4999", ranges.get(3));
        // The joined file must match the served file byte for byte, so the resumed part was
        // written at the right offset.
        assertArrayEquals(Files.readAllBytes(StubServer.DATA.resolve("files/app-update.apk")),
                Files.readAllBytes(apk().toPath()));

        app.step("tap:确定");
        // The first tap opens the unknown-sources settings screen, and only after "allow" is the
        // APK installer intent sent.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, app.lastOutside().getAction());
        app.step("allow");
        Intent install = app.lastOutside();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // "pool-" is the prefix the default executor thread factory gives its threads; the check
        // waits up to five seconds for every new one to end.
        assertTrue("both downloads leave no threads behind", app.await(() -> Thread.getAllStackTraces().keySet()
                .stream().noneMatch(t -> !threads.contains(t) && t.getName().startsWith("pool-")), 5000));
    }

    @Test
    public void packageWithAWrongMd5IsDeleted() throws Exception {
        start("update-apk-bad-md5");
        assertTrue(app.screen(), shows("立即更新"));
        app.step("tap:立即更新");
        assertTrue(app.screen(), shows("文件校验失败"));
        assertFalse(apk().exists());
    }

    @Test
    public void forcedUpdateOffersNoCancelAndBackClosesTheApp() throws Exception {
        start("update-apk-forced");
        assertTrue(app.screen(), shows("立即更新"));
        assertFalse(app.screen(), app.screen().contains("取消"));
        // Back goes straight to the dialog; with no cancel, the forced prompt closes the app, and
        // the driver's screen then reads "no activity".
        AppDriver.dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.screen(), shows("no activity"));
    }

    @Test
    public void updateWithoutMandatoryFlagIsOfferedAsOptional() throws Exception {
        // A client update whose record leaves out "mandatory" shows the update prompt with a cancel button.
        start("update-apk-no-mandatory");
        assertTrue(app.screen(), shows("立即更新"));
        assertTrue(app.screen(), app.screen().contains("取消"));
    }

    @Test
    public void resourcePackageIsUnzippedAndItsPageOpens() throws Exception {
        start("update-h5");
        assertTrue(app.screen(), shows("H5 资源包 1.0.1"));
        app.step("tap:立即更新");
        assertTrue(app.screen(), shows("/files/H5Resrouce/v2/rootApp/index.html"));
        assertTrue(app.isOpen(MainActivity.class));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "H5Resrouce");
        assertTrue(new File(dir, "v2/rootApp/config.json").isFile());
        // Only the unpacked tree stays; the downloaded archive is gone after extraction.
        assertFalse(new File(dir, "h5-v2.zip").exists());
    }

    @Test
    public void resourcePackageWithAWrongMd5KeepsTheBundledPage() throws Exception {
        start("update-h5-bad-md5");
        assertTrue(app.screen(), shows("H5 资源包 1.0.1"));
        app.step("tap:立即更新");
        // A failed checksum leaves the page loading from the bundled assets and shows the checksum
        // error text.
        assertTrue(app.screen(), shows("file:///android_asset/rootApp/index.html"));
        assertTrue(app.screen(), app.screen().contains("Md5校验错误！！！"));
    }
}
