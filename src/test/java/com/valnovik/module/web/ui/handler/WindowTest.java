/*
 * Tests the page-facing window handlers (window, goback, finish, setBackType) by sending bridge
 * calls from the H5 home and watching which activity is on top. Setup reaches MainActivity and
 * keeps it as home. Each opened window is a separate MainWebActivity, and closing one is checked
 * by waiting until home is on top again. Handler replies are JSON with a code and, for bad input,
 * a message.
 */
package com.valnovik.module.web.ui.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.valnovik.component.web.jsbridge.ui.JsBridgeActivity;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.module.web.ui.MainWebActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Windows the page opens and closes: window, goback, finish, setBackType. */
@RunWith(RobolectricTestRunner.class)
public class WindowTest {
    private AppDriver app;
    /**
     * The home instance, compared by identity to tell when every opened window has closed.
     */
    private MainActivity home;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("deny");
        home = (MainActivity) app.activity();
    }

    @After
    public void close() {
        app.close();
    }

    private JSONObject call(String handler, String data) throws Exception {
        // Waits up to 5 seconds for the reply and parses it as JSON.
        return new JSONObject((String) app.call(handler, data, 5000));
    }

    private void openWindow(String more) throws Exception {
        // more is spliced in just before the closing brace, so it must start with a comma or be
        // empty. The new window must be on top afterwards.
        app.step("bridge:window={\"action\":\"openMultiPopover\",\"url\":\"page2.html\"" + more + "}");
        assertEquals(MainWebActivity.class, app.activity().getClass());
    }

    private WebView page() {
        return (WebView) ((JsBridgeActivity) app.activity()).getWebview().getView();
    }

    @Test
    public void windowOpensWithItsTitleAndClosesItself() throws Exception {
        openWindow(",\"title\":\"Two\",\"showTitleBar\":\"true\"");
        // The title from the open call shows in tv_title; clearCache and a close from inside the
        // window both answer with code 0, and close returns to home.
        assertTrue(app.screen(), app.screen().contains("#tv_title \"Two\""));
        assertEquals(0, call("window", "{\"action\":\"clearCache\"}").getInt("code"));
        assertEquals(0, call("window", "{\"action\":\"close\"}").getInt("code"));
        assertTrue(app.await(() -> app.activity() == home, 5000));

        // A missing url or a missing action is answered with a message. An invalid
        // androidImmersiveEnabled value gives code -1 and opens no window.
        assertEquals("url is null is error", call("window", "{\"action\":\"open\"}").getString("message"));
        assertEquals("action is null is error", call("window", "{\"url\":\"a.html\"}").getString("message"));
        assertEquals(-1, call("window",
                "{\"action\":\"open\",\"url\":\"a.html\",\"androidImmersiveEnabled\":\"yes\"}").getInt("code"));
        assertEquals(home, app.activity());
    }

    @Test
    public void openKeepsTheEscapesOfAUrlWithAHash() throws Exception {
        // a url with a '#' keeps its %-escapes as they are, not escaped a second time
        app.step("bridge:window={\"action\":\"open\",\"url\":\"page2.html#/p?a=%E4%B8%AD\"}");
        assertEquals(MainWebActivity.class, app.activity().getClass());
        String url = page().getUrl();
        // The url must still hold the original escapes; a "%25" would mean the percent signs were
        // escaped a second time.
        assertTrue(url, url.contains("a=%E4%B8%AD"));
        assertFalse(url, url.contains("%25"));
    }

    @Test
    public void gobackStepsBackThenClosesAndFinishCloses() throws Exception {
        openWindow("");
        // With history, goback with close false steps back once and keeps the window; without
        // history, the same call closes the window.
        shadowOf(page()).setCanGoBack(true); // the page went on to another one
        app.step("bridge:goback={\"close\":\"false\"}");
        assertEquals(1, shadowOf(page()).getGoBackInvocations());
        shadowOf(page()).setCanGoBack(false);
        app.step("bridge:goback={\"close\":\"false\"}");
        assertTrue(app.await(() -> app.activity() == home, 5000));

        openWindow("");
        // close true closes the window directly, as does finish.
        app.step("bridge:goback={\"close\":\"true\"}");
        assertTrue(app.await(() -> app.activity() == home, 5000));

        openWindow("");
        app.step("bridge:finish");
        assertTrue(app.await(() -> app.activity() == home, 5000));
    }

    @Test
    public void setBackTypeDecidesWhatTheTitleBarBackDoes() throws Exception {
        openWindow(",\"showTitleBar\":true");
        // With the self back type, the title bar's back tells the page through
        // onNativeBackListener and keeps the window open.
        app.step("bridge:setBackType={\"nativeBackType\":\"self\"}").step("click:ll_back");
        assertEquals(MainWebActivity.class, app.activity().getClass());
        int told = 0;
        // Counts every such message across all sent, so the page must have been told exactly once.
        for (JSONObject m : app.toPage()) {
            told += "onNativeBackListener".equals(m.optString("handlerName")) ? 1 : 0;
        }
        assertEquals(1, told);

        // Switching to the native back type makes the same back button close the window.
        app.step("bridge:setBackType={\"nativeBackType\":\"native\"}").step("click:ll_back");
        assertTrue(app.await(() -> app.activity() == home, 5000));
    }
}
