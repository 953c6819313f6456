/*
 * Checks three update paths against the client update record the server serves: module.update's
 * presenter with DefaultUpdater, Updater downloading through FileDownloader, and DefaultUpdater2
 * reporting to CustomUpdater's screens. Every test runs on the splash screen, where consent has
 * not been given, so the app's own update check stays idle. Each test taps through its prompts to
 * the install step. installs then grants the unknown-sources prompt and checks that the installer
 * intent and the saved package are byte-identical to the served file.
 */
package com.valnovik.component.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.gson.JsonParser;
import com.valnovik.component.updater.custom.CustomUpdater;
import com.valnovik.module.update.presenter.UpdatePresenter;
import com.valnovik.openapibusiness.bean.UpdateBean;
import com.valnovik.start.AppDriver;
import com.valnovik.stub.OpenApiRoutes;
import com.valnovik.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The updaters the start path does not use (API): module.update's presenter with DefaultUpdater
 * (okdownload), Updater (FileDownloader) and CustomUpdater's screens, each with the client update
 * record of the stand-in server, on the splash screen (consent not given, so its own check is idle).
 */
@RunWith(RobolectricTestRunner.class)
public class OtherUpdatersTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        // The update-apk records must be chosen before launch, so the presenter gets this record
        // from the server.
        OpenApiRoutes.useRecords("update-apk");
        app = new AppDriver(false).step("launch");
    }

    @After
    public void close() {
        app.close();
    }

    private static UpdateBean record() throws Exception {
        String record = StubServer.readData("openapi/update-apk.json");
        // Only the "update" member of the record becomes the UpdateBean handed to the updaters
        // directly.
        return GsonUtils.fromJson(JsonParser.parseString(record).getAsJsonObject().get("update").toString(), UpdateBean.class);
    }

    private static File inFiles() {
        Application context = RuntimeEnvironment.getApplication();
        // The package file is saved under the package name plus _2.apk in the files directory. For
        // a package com.x, that gives com.x_2.apk.
        return new File(context.getFilesDir(), context.getPackageName() + "_2.apk");
    }

    private void tapWhenShown(String text) throws Exception {
        // Waits up to 10 seconds for the text to appear, then taps it by its label.
        assertTrue(app.screen(), app.await(() -> app.screen().contains(text), 10000));
        app.step("tap:" + text);
    }

    /** From the unknown-sources prompt to the system installer, with the whole package saved there. */
    private void installs(File saved) throws Exception {
        tapWhenShown("确定");
        app.step("allow");
        // lastOutside returns the intent that left the app, which must carry the Android package
        // MIME type.
        Intent install = app.lastOutside();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must match the served package byte for byte, so a partial download fails
        // here.
        assertArrayEquals(Files.readAllBytes(StubServer.DATA.resolve("files/app-update.apk")),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void presenterAsksTheServerAndDefaultUpdaterInstalls() throws Exception {
        // The presenter's view callback does nothing. Only the dialog it brings up is driven.
        new UpdatePresenter(show -> { }).getUpdateInfo(app.activity());
        tapWhenShown("立即更新");
        // DefaultUpdater saves into the external app download directory, unlike the other two
        // updaters.
        installs(new File(PathUtils.getExternalAppDownloadPath(), "app-update.apk"));
    }

    @Test
    public void updaterDownloadsThroughFileDownloaderAndInstalls() throws Exception {
        new Updater<>(record()).execute(new DefaultUpdateListener<>(app.activity()));
        tapWhenShown("立即更新");
        installs(inFiles());
    }

    @Test
    public void customUpdaterDownloadsAnOptionalUpdateUnaskedThenOffersTheInstall() throws Exception {
        // No update-now tap comes first: the optional update downloads unasked, and only then is
        // the install offered.
        new DefaultUpdater2<IUpdateInfo>(RuntimeEnvironment.getApplication(), record())
                .execute(new CustomUpdater(app.activity()));
        tapWhenShown("立即安装");
        installs(inFiles());
    }
}
