/*
 * Checks RouterManager's paths against ARouter. Each page path must resolve to its screen class,
 * the TIM path must yield an ITim service, and the empty, settings and search paths must leave no
 * screen open. The search event object is also checked to survive the round trip through the app's
 * SerializationService as a JSON string extra.
 */
package com.valnovik.component.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valnovik.base.activity.ContainerActivity;
import com.valnovik.base.tim.ITim;
import com.valnovik.module.login.ui.ForgetPwdActivity;
import com.valnovik.module.login.ui.LoginActivity;
import com.valnovik.module.login.ui.RegistActivity;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RouterManager's paths resolve to the app's screens; empty and unknown paths open nothing. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    @Test
    public void pathsResolveAndUnknownPathsOpenNothing() throws Exception {
        // No launch step: nothing is open, so any screen a route starts would show up below.
        app = new AppDriver(false);
        // Each row pairs a path with the class it must resolve to.
        Object[][] routes = {
                {RouterPath.Login.LOGIN_ACTIVITY, LoginActivity.class},
                {RouterPath.Login.REGIST_ACTIVITY, RegistActivity.class},
                {RouterPath.Login.FORGET_PWD_ACTIVITY, ForgetPwdActivity.class},
                {RouterPath.CONTAINER_ACTIVITY, ContainerActivity.class},
                {RouterPath.Main.MAIN_ACTIVITY, MainActivity.class}};
        for (Object[] route : routes) {
            Postcard postcard = ARouter.getInstance().build((String) route[0]);
            // completion fills in the postcard's destination from the route table without starting
            // anything.
            LogisticsCenter.completion(postcard);
            // The path is the failure message, so a wrong row names itself.
            assertEquals((String) route[0], route[1], postcard.getDestination());
        }
        // The TIM path names a provider, so navigation returns a service object rather than
        // opening a screen.
        assertTrue(ARouter.getInstance().build(RouterPath.Msg.FUNCTION_TIM).navigation() instanceof ITim);

        RouterManager.goRouter("");
        RouterManager.goSetting();
        RouterManager.goSearch("x");
        app.run(300);
        // After 300 ms, no activity is open at all.
        assertNull(app.screen(), app.activity());

        // goSearch's event travels as JSON through the app's SerializationService.
        Postcard search = ARouter.getInstance().build(RouterPath.Home.SEARCH_ACTIVITY)
                .withObject("event", new TestBean(111, "哈哈"));
        TestBean event = ARouter.getInstance().navigation(SerializationService.class)
                .parseObject(search.getExtras().getString("event"), TestBean.class);
        assertEquals(111, event.id);
        assertEquals("哈哈", event.name);
    }
}
