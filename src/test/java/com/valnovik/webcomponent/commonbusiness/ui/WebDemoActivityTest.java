/*
 * Drives the web demo screens. One button opens the X5 viewer with the typed URL, and another
 * opens the bridge demo on its bundled asset page. The second test has native code call two page
 * functions and then answers their callbacks in reverse order. Each answer must reach only its own
 * callback, which the test sees as the latest toast text.
 */
package com.valnovik.webcomponent.commonbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnovik.component.web.x5web.ui.X5CommonWebActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The web demo screens: WebDemoActivity opens the X5 viewer and JsBridgeDemoActivity, whose
 * NativeCallJsDemoFragment calls the page. */
@RunWith(RobolectricTestRunner.class)
public class WebDemoActivityTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        // Starts the demo screen directly, so no consent step is needed.
        app = new AppDriver(false).step("start:" + WebDemoActivity.class.getName());
    }

    @After
    public void close() {
        app.close();
    }

    /** The page's last message from native with that handler name. */
    private JSONObject toPage(String handlerName) throws Exception {
        // Keeps the last matching message, not the first, and returns null when none matches.
        JSONObject found = null;
        for (JSONObject m : app.toPage()) {
            if (handlerName.equals(m.optString("handlerName"))) {
                found = m;
            }
        }
        return found;
    }

    @Test
    public void buttonsOpenTheX5ViewerAndTheBridgeDemo() throws Exception {
        // The typed URL is what the X5 viewer loads, and the screen dump shows it.
        app.step("type:et_url=http://127.0.0.1:18080/h5/index.html").step("click:bt_webview_x5");
        assertTrue(app.activity() instanceof X5CommonWebActivity);
        assertTrue(app.screen(), app.screen().contains("X5WebView: http://127.0.0.1:18080/h5/index.html"));

        // back returns to WebDemoActivity, so the second button is clicked there.
        app.step("back").step("click:bt_jsbridge_test");
        assertTrue(app.activity() instanceof JsBridgeDemoActivity);
        assertTrue(app.screen(), app.screen().contains("X5BridgeWebView: file:///android_asset/demo/demo.html"));
    }

    @Test
    public void nativeCallsReachThePageAndEachAnswerItsOwnCallback() throws Exception {
        // Two native-to-page calls go out, and each message carries its own callbackId.
        app.step("click:bt_jsbridge_test").step("click:btnNativeToJsX5").step("click:bt_info");
        JSONObject function = toPage("functionInJs");
        JSONObject user = toPage("getUserInfo");
        assertEquals("I am from native1", function.getString("data"));

        // Answering getUserInfo first and functionInJs second shows that replies are routed by id,
        // not by order.
        app.step("bridge:#" + user.getString("callbackId") + "=Tom");
        assertEquals("Tom", ShadowToast.getTextOfLatestToast());
        app.step("bridge:#" + function.getString("callbackId") + "=got it");
        assertEquals("got it", ShadowToast.getTextOfLatestToast());
    }
}
