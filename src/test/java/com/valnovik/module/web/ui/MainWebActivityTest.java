/*
 * Tests the H5 home screen, a JsBridge activity, by acting as its page. app.call sends a bridge
 * call and waits for its reply; app.bridge sends one and returns an id whose reply is read later;
 * app.toPage lists what native sent to the page. Robolectric WebView shadows record the loads,
 * scripts, reloads and history calls that the assertions check. Setup reaches MainActivity through
 * consent and denies the notification permission request, so no permission dialog stays over the
 * tests.
 */
package com.valnovik.module.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.beltevio.jsbridge.core.BridgeTiny;
import com.valnovik.component.web.jsbridge.ui.JsBridgeActivity;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;
import com.valnovik.start.PageWebViewShadow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The H5 home screen (MainActivity, a MainWebActivity) and its page's calls through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        // the notification permission the app asks for on the way
        app.step("deny");
    }

    @After
    public void close() {
        app.close();
    }

    private WebView page() {
        // Reads the view of whichever bridge activity is on top, so after a window opens this
        // returns the new window's WebView.
        return (WebView) ((JsBridgeActivity) app.activity()).getWebview().getView();
    }

    /** The page's last message from native with that handler name, or null. */
    private JSONObject toPage(String handlerName) throws Exception {
        // Keeps overwriting on each match, so the last message with that handler name wins; null
        // when there is none.
        JSONObject found = null;
        for (JSONObject m : app.toPage()) {
            if (handlerName.equals(m.optString("handlerName"))) {
                found = m;
            }
        }
        return found;
    }

    @Test
    public void toastAndPickDateAnswerThePage() throws Exception {
        // Each call waits up to 5000 ms for the reply; code 0 is the success code, and the text
        // must reach a real toast.
        assertEquals(0, new JSONObject((String) app.call("toast", "hello", 5000)).getInt("code"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // The date picker opens; android:button1 is its positive button. The reply splits the
        // value into year, month and day, with 2024-05-06 giving month 5.
        String id = app.bridge("pickDate", "{\"type\":\"DATE\",\"value\":\"2024-05-06\"}");
        app.step("click:android:button1");
        assertEquals("{\"year\":2024,\"month\":5,\"day\":6}", app.reply(id));
    }

    @Test
    public void pageLoadInjectsTheSdkThenHandsOverWhatWaited() throws Exception {
        // The onActivityCreate message is already queued, but no JavaScript has been evaluated
        // because the page has not loaded yet.
        assertEquals("I am from onActivityCreate", toPage("onActivityCreate").getString("data"));
        assertNull(shadowOf(page()).getLastEvaluatedJavascript());

        app.step("loaded");
        // After the "loaded" step, exactly one page script is injected. It starts with the app id
        // assignment, which is 'null' since no work app id is set, and it sets up the window
        // object. The queued onActivityCreate message is then delivered through
        // evaluateJavascript.
        List<String> scripts = ((PageWebViewShadow) Shadow.extract(page())).getPageScripts();
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0).startsWith("javascript:window.EasyWorkAppId = 'null';"));
        assertTrue(scripts.get(0).contains("window.solviza"));
        assertTrue(shadowOf(page()).getLastEvaluatedJavascript().contains("onActivityCreate"));
    }

    @Test
    public void appStateChangeReachesThePage() throws Exception {
        // Going home sends onBackground to the page under appStateChange, and returning sends
        // onForeground.
        app.step("home");
        assertEquals("onBackground", toPage("appStateChange").getString("data"));
        app.step("return");
        assertEquals("onForeground", toPage("appStateChange").getString("data"));
    }

    @Test
    public void localHandlersRefreshPageAndJpushAnswer() throws Exception {
        app.bridge("refreshPage", null);
        // refreshPage must reload the WebView exactly once.
        assertEquals(1, shadowOf(page()).getReloadInvocations());

        // getJpushId answers with code 0 and a non-empty id string.
        JSONObject id = new JSONObject((String) app.call("jpush", "{\"action\":\"getJpushId\"}", 5000));
        assertEquals(0, id.getInt("code"));
        assertFalse(id.getString("data").isEmpty());
    }

    @Test
    public void backTellsThePageThenGoesBack() throws Exception {
        BridgeTiny bridge = ((JsBridgeActivity) app.activity()).getWebview().bridgeTiny;
        // Back first sends onSystemBackListener through the bridge, then lets the home activity
        // close.
        app.step("back");
        assertTrue(bridge.getSentMessages().toString().contains("\"handlerName\":\"onSystemBackListener\""));
        assertFalse(app.isOpen(MainActivity.class));
    }

    @Test
    public void publishedMessageReachesThePageEvent() throws Exception {
        // A published message reaches the page with the event name used as the handler name and
        // the data passed through unchanged.
        assertEquals(0, new JSONObject((String) app.call("message",
                "{\"action\":\"publish\",\"event\":\"onNews\",\"data\":\"hi\"}", 5000)).getInt("code"));
        assertEquals("hi", toPage("onNews").getString("data"));
    }

    @Test
    public void windowOpensAndIsClearedAndClosedByName() throws Exception {
        MainActivity home = (MainActivity) app.activity();
        // The relative url resolves against the page's H5 base and gets workAppId appended, and
        // the new window is registered under the name w2.
        app.bridge("window", "{\"action\":\"open\",\"url\":\"page2.html\",\"windowName\":\"w2\"}");
        assertTrue(app.await(() -> app.activity().getClass() == MainWebActivity.class, 5000));
        assertEquals("http://127.0.0.1:18080/h5/page2.html?workAppId=null", page().getUrl());

        app.bridge("window", "{\"action\":\"clearHistory\",\"windowName\":\"w2\"}");
        // clearHistory acts only on the window named w2; the home WebView's history is untouched.
        assertTrue(shadowOf(page()).wasClearHistoryCalled());
        assertFalse(shadowOf((WebView) home.getWebview().getView()).wasClearHistoryCalled());

        // Closing an unknown name must leave w2 open. run(0) lets any posted work finish so the
        // check is not made too early.
        app.bridge("window", "{\"action\":\"close\",\"windowName\":\"w3\"}");
        app.run(0);
        assertEquals(MainWebActivity.class, app.activity().getClass());
        app.bridge("window", "{\"action\":\"close\",\"windowName\":\"w2\"}");
        assertTrue(app.await(() -> app.activity() == home, 5000));
    }

    @Test
    public void appLinksGoToTheSystemAndWebLinksLoadInPlace() throws Exception {
        String url = page().getUrl();
        // App-scheme links leave the app as ACTION_VIEW intents carrying the link and do not
        // change the page url.
        app.step("link:tel:10086");
        Intent call = app.lastOutside();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        app.step("link:alipays://platformapi/startapp");
        assertEquals("alipays://platformapi/startapp", app.lastOutside().getDataString());
        assertEquals(url, page().getUrl());

        // An http link loads in the WebView itself, and no new outside intent is sent, so the last
        // one is still the earlier app link.
        app.step("link:http://127.0.0.1:18080/h5/next.html");
        assertEquals("alipays://platformapi/startapp", app.lastOutside().getDataString());
        assertEquals("http://127.0.0.1:18080/h5/next.html", page().getUrl());
    }
}
