/*
 * Opens JsBridgeActivity directly on a bundled asset page with a title, and checks the page's
 * calls through the bridge. A toast must be shown and answered, a picked time returned once the
 * dialog is confirmed, the create event sent to the page with a callback id, and refreshPage must
 * reload the web view once.
 */
package com.valnovik.component.web.jsbridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The common web screen (WebViewManager.goCommonWeb) and its page's calls through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeActivityTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        // The url and title travel as query values of the start step.
        app = new AppDriver(false).step("start:" + JsBridgeActivity.class.getName()
                + "?url=file:///android_asset/test2.html&title=T");
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void toastAndPickTimeAnswerThePage() throws Exception {
        // The toast call is answered with code 0, and the toast shows the passed text.
        assertEquals(0, new JSONObject((String) app.call("toast", "hi", 5000)).getInt("code"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());

        String id = app.bridge("pickDate", "{\"type\":\"TIME\",\"value\":\"08:30\"}");
        app.step("click:android:button1");
        // A value of 08:30 comes back as hour 8, minute 30.
        assertEquals("{\"hour\":8,\"minute\":30}", app.reply(id));
    }

    @Test
    public void createReachesThePageAndRefreshPageReloads() throws Exception {
        // The first message sent to the page is onActivityCreate, and it carries a callbackId for
        // the page's answer.
        JSONObject create = app.toPage().get(0);
        assertEquals("onActivityCreate", create.getString("handlerName"));
        assertTrue(create.has("callbackId"));

        // refreshPage is called with no data.
        app.bridge("refreshPage", null);
        WebView page = (WebView) ((JsBridgeActivity) app.activity()).getWebview().getView();
        // The page's web view has been reloaded exactly once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }
}
