package com.valnovik.component.reportdatalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;
import com.valnovik.stub.NetRoutes;
import com.valnovik.webcomponent.LoginTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report store: a report the server can't take stays in the report table and goes later. */
@RunWith(RobolectricTestRunner.class)
public class ReportStoreTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    @Test
    public void loginReportIsKeptWhileTheReportServerIsDownAndSentWhenItIsBack() throws Exception {
        NetRoutes.clear();
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        app.step("deny");

        NetRoutes.reportServerDown(true);
        LoginTest.login(app, "demo", "demo123");
        assertTrue(ReportManager.getInstances(null, null, null).selectAllReportData().stream()
                .anyMatch(r -> "User".equals(r.getInfoType()) && "demo".equals(r.getUserList().get(0).getUsername())));
        assertTrue(NetRoutes.reports().isEmpty());

        NetRoutes.reportServerDown(false);
        app.step("home").step("return"); // the user leaves the app and comes back to it
        assertTrue(app.await(LoginTest::userReported, 10000));

        // sent reports leave the report table, so coming back again does not send them again
        app.step("home").step("return").step("wait:2000");
        assertEquals(1, NetRoutes.reports().stream().filter(r -> r.contains("\"infoType\":\"User\"")).count());
        assertTrue(ReportManager.getInstances(null, null, null).selectAllReportData().isEmpty());
    }
}
