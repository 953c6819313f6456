/*
 * Exercises the page's "login" bridge call against a local server. It checks the answer codes the
 * page receives and the user report the server records after a successful login. The two static
 * helpers are public so other tests can log in and check that report the same way. One test sends
 * logins one after another, the other sends two at once to check that each reply matches its own
 * call.
 */
package com.valnovik.webcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;
import com.valnovik.stub.NetRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** login from the page (loginMode password), and the report of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    /** The page's login call; returns the login answer the page gets as data. */
    public static JSONObject login(AppDriver app, String username, String password) throws Exception {
        // Username and password are spliced into the JSON text as they are, so they must hold no
        // quotes or backslashes. The outer code 0 means the bridge call itself worked even when
        // the login is refused; the server's result sits under "data".
        JSONObject reply = new JSONObject((String) app.call("login", "{\"loginMode\":\"password\",\"username\":\""
                + username + "\",\"password\":\"" + password + "\"}", 10000));
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        return reply.getJSONObject("data");
    }

    /** Whether the server got the report of demo's password login. */
    public static boolean userReported() {
        // Matches the raw report text, so it depends on the report being written without spaces
        // around colons; one report holding all three pairs is enough.
        return NetRoutes.reports().stream().anyMatch(r -> r.contains("\"infoType\":\"User\"")
                && r.contains("\"username\":\"demo\"") && r.contains("\"userLoginMode\":\"password\""));
    }

    @Test
    public void wrongPasswordGetsTheServersErrorTheRightOneLogsInAndIsReported() throws Exception {
        // Clears earlier reports so that the empty check after the wrong password sees only this
        // test's traffic.
        NetRoutes.clear();
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        app.step("deny");

        JSONObject answer = login(app, "demo", "wrong");
        assertEquals(4001, answer.getInt("code"));
        assertEquals("用户名或密码错误", answer.getString("message"));
        assertTrue(NetRoutes.reports().isEmpty());

        answer = login(app, "demo", "demo123");
        assertEquals(2000, answer.getInt("code"));
        // A null "appUserLoginResult" shows the login details are not handed to the page.
        assertTrue("the login details stay with the app", answer.isNull("appUserLoginResult"));
        assertTrue(NetRoutes.reports().toString(), userReported());

        // a user the server has disabled: the app says so
        assertEquals(9004, login(app, "blocked", "blocked123").getInt("code"));
        assertTrue(app.await(() -> app.screen().contains("用户已禁用"), 5000));
    }

    @Test
    public void twoLoginsSentTogetherEachGetTheirOwnAnswer() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        app.step("deny");

        // the page sends a wrong and a right login before either answers: each gets its own result
        String wrong = app.bridge("login", "{\"loginMode\":\"password\",\"username\":\"demo\",\"password\":\"wrong\"}");
        String right = app.bridge("login", "{\"loginMode\":\"password\",\"username\":\"demo\",\"password\":\"demo123\"}");
        boolean bothAnswered = app.await(() -> {
            try {
                // reply throws a checked exception, so it is wrapped in an unchecked one to get
                // out of the polling lambda. The wait ends only once both replies are there, and
                // on timeout the failure lists every message sent to the page.
                return app.reply(wrong) != null && app.reply(right) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000);
        assertTrue(app.toPage().toString(), bothAnswered);
        assertEquals(4001, new JSONObject((String) app.reply(wrong)).getJSONObject("data").getInt("code"));
        assertEquals(2000, new JSONObject((String) app.reply(right)).getJSONObject("data").getInt("code"));
    }
}
