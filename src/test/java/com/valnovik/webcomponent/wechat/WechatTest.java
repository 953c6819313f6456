package com.valnovik.webcomponent.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;
import com.valnovik.stub.WechatApp;
import com.valnovik.stub.WechatRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's "openWechat" handler: requests through the WeChat SDK, WeChat's answers, login. */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private static final String SHARE =
            "{\"action\":\"share\",\"type\":\"text\",\"data\":\"{\\\"text\\\":\\\"hi\\\",\\\"scene\\\":0}\"}";
    private static final String LOGIN = "{\"action\":\"login\"}";
    private static final String CARD = "{\"action\":\"card\"}";
    private static final String WECHAT = "answer:com.valnovik.stub.WechatApp";
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    private void open(boolean wechatInstalled) throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        app.step("deny");
        if (wechatInstalled) {
            app.step("install:com.tencent.mm");
        }
    }

    /** The page's call, then WeChat's answer to the request it made; returns the page's answer. */
    private String callAndAnswer(String data, String answer) throws Exception {
        String id = app.bridge("openWechat", data);
        app.step(answer);
        assertTrue(app.await(() -> {
            try {
                return app.reply(id) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000));
        return String.valueOf(app.reply(id));
    }

    private static String miniProgram(String id, String path) {
        return "{\"action\":\"miniProgram\",\"data\":\"{\\\"miniProgramId\\\":\\\"" + id
                + "\\\",\\\"path\\\":\\\"" + path + "\\\"}\"}";
    }

    private static String urlShare(String more) {
        return "{\"action\":\"share\",\"type\":\"url\",\"data\":\"{\\\"title\\\":\\\"t\\\","
                + "\\\"url\\\":\\\"http://127.0.0.1/a\\\",\\\"scene\\\":0" + more + "}\"}";
    }

    /** What the last request that reached WeChat's provider carried. */
    private static String atWechat() {
        return WechatApp.received().get(WechatApp.received().size() - 1);
    }

    private boolean askedForUser(String code) throws InterruptedException {
        return app.await(() -> WechatRoutes.calls().stream()
                .anyMatch(c -> c.startsWith("/wechat/sns/userinfo") && c.contains("oStandInUser")), 5000)
                && WechatRoutes.calls().stream().anyMatch(c -> c.contains("code=" + code + "&"));
    }

    @Test
    public void shareIsSentToWechatAndItsAnswerReachesThePage() throws Exception {
        open(true);
        assertEquals("{\"code\":0,\"message\":\"成功\"}", callAndAnswer(SHARE, WECHAT));
        assertEquals("a link without a thumbnail", "{\"code\":0,\"message\":\"成功\"}",
                callAndAnswer(urlShare(""), WECHAT));
    }

    @Test
    public void loginCodeReachesThePageAndFetchesTheUser() throws Exception {
        open(true);
        assertTrue(callAndAnswer(LOGIN, WECHAT + "?code=c0de1").contains("\"data\":\"c0de1\""));
        assertTrue(WechatRoutes.calls().toString(), askedForUser("c0de1"));
    }

    @Test
    public void withoutWechatNothingIsSentAndTheUserIsTold() throws Exception {
        open(false);
        assertNull(app.call("openWechat", SHARE, 1000));
        assertEquals("请安装微信后重试", ShadowToast.getTextOfLatestToast());
        try {
            app.step(WECHAT);
            fail("a request left the app");
        } catch (IllegalStateException expected) {
            // nothing went to WeChat
        }
    }

    @Test
    public void refusalsAndTokenErrorsStopThere() throws Exception {
        open(true);
        int before = WechatRoutes.calls().size();
        assertTrue(callAndAnswer(SHARE, WECHAT + "?errCode=-2&errStr=cancel").contains("\"message\":\"cancel\""));
        assertTrue(callAndAnswer(LOGIN, WECHAT + "?errCode=-4&errStr=denied").contains("\"message\":\"denied\""));
        assertEquals(before, WechatRoutes.calls().size());

        callAndAnswer(LOGIN, WECHAT + "?code=once");
        assertTrue(askedForUser("once"));
        int userCalls = WechatRoutes.calls().size();
        callAndAnswer(LOGIN, WECHAT + "?code=once");
        assertTrue(app.await(() -> WechatRoutes.calls().size() > userCalls, 5000));
        app.run(500);
        assertEquals(userCalls + 1, WechatRoutes.calls().size());
        assertTrue(WechatRoutes.calls().get(userCalls).contains("40163"));
    }

    @Test
    public void miniProgramsOpenInWechatAndTheirAnswerReachesThePage() throws Exception {
        open(true);
        assertEquals("{\"code\":0,\"message\":\"成功\",\"data\":\"back from shop\"}", callAndAnswer(
                miniProgram("gh_0123456789ab", "pages/index?x=1"), WECHAT + "?extMsg=back%20from%20shop"));
        assertTrue(atWechat(), atWechat().matches(
                "launchWXMiniprogram \\[.*, gh_0123456789ab, pages/index\\?x=1, 0, ]"));
        assertTrue(callAndAnswer(miniProgram("gh_fedcba987654", "pages/cart/list"), WECHAT + "?extMsg=paid:42")
                .contains("\"data\":\"paid:42\""));
        assertTrue(atWechat(), atWechat().endsWith(", gh_fedcba987654, pages/cart/list, 0, ]"));
    }

    @Test
    public void chosenCardsReachThePage() throws Exception {
        open(true);
        String cards = "[{\"card_id\":\"pInvoiceA1\",\"encrypt_code\":\"enc1\"},"
                + "{\"card_id\":\"pInvoiceB2\",\"encrypt_code\":\"enc2\"}]";
        JSONObject reply = new JSONObject(callAndAnswer(CARD, WECHAT + "?cardItemList=" + cards));
        assertTrue(atWechat(), atWechat().startsWith("chooseCardFromWX [") && atWechat().contains("INVOICE"));
        assertEquals(0, reply.getInt("code"));
        assertEquals(cards, reply.getString("data"));
    }

    @Test
    public void cancelledChoicesAndMissingDataAnswerAsFailures() throws Exception {
        open(true);
        assertEquals("{\"code\":-1,\"message\":\"cancel\"}", callAndAnswer(CARD, WECHAT + "?errCode=-2&errStr=cancel"));
        assertEquals("{\"code\":-1}", callAndAnswer(miniProgram("gh_0123456789ab", ""), WECHAT + "?errCode=-2"));
        int arrived = WechatApp.received().size();
        assertEquals("{\"code\":-1,\"message\":\"data error\"}",
                app.call("openWechat", "{\"action\":\"miniProgram\",\"data\":\"\"}", 1000));
        assertEquals("{\"code\":-1,\"message\":\"data error\"}",
                app.call("openWechat", urlShare(",\\\"thumbImage\\\":\\\"A\\\""), 1000));
        assertEquals(arrived, WechatApp.received().size());
    }
}
