/*
 * Drives the home popup inside a launched app under Robolectric. Each popup is built from a config
 * bean and a listener that writes every callback into one shared list. Views are found by walking
 * the windows the popup added through the window manager, so the checks read what is really on
 * screen. Each test shows a popup, clicks into it, then checks the window dimming, the callbacks
 * in their order, and whether the popup reports itself shown.
 */
package com.valnovik.openapibusiness.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnovik.openapibusiness.R;
import com.valnovik.openapibusiness.bean.PopupConfigBean;
import com.valnovik.openapibusiness.listener.IPopupViewListener;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** PopupView, the home popup (API: nothing in the app shows one yet). */
@RunWith(RobolectricTestRunner.class)
public class PopupViewTest {
    private AppDriver app;
    /**
     * Each listener callback is appended here in arrival order, so a test can check both which
     * callbacks ran and their order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch");
    }

    @After
    public void close() {
        app.close();
    }

    private PopupView popup(String type, String linkType) {
        PopupConfigBean bean = new PopupConfigBean();
        bean.popupType = type;
        bean.title = "生日快乐";
        bean.linkType = linkType;
        bean.linkUrl = "http://127.0.0.1:18080/h5/index.html";
        // The link callback records the link type before the URL, which is why an H5 link shows up
        // as an entry starting with "1".
        return new PopupView(app.activity(), bean, new IPopupViewListener() {
            @Override
            public void onCompleted() {
                heard.add("completed");
            }

            @Override
            public void goLink(String linkUrl, String linkType) {
                heard.add(linkType + " " + linkUrl);
            }
        });
    }

    /** The view with that id in a window the popup added. */
    private View shown(int id) {
        WindowManager manager = (WindowManager) app.activity().getSystemService(Activity.WINDOW_SERVICE);
        // Only windows added through this window manager are searched, and the first visible match
        // wins. When none is shown it returns null, so a click on a missing view fails the test
        // with a NullPointerException.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void popupShowsItsTitleFollowsItsLinkAndSureClosesIt() throws Exception {
        PopupView popup = popup(PopupType.POPUP_BIRTHDAT, PopupType.LINK_TYPE_H5);
        popup.showPopup();
        assertTrue(popup.isShow());
        assertEquals(0.7f, app.activity().getWindow().getAttributes().alpha, 0.001f);
        assertEquals("生日快乐", ((TextView) shown(R.id.popup_birthday_tv_title)).getText().toString());

        // The image click has to come first: it fires the link callback, then the sure button
        // closes the popup and fires completion, giving the two-entry order asserted below.
        shown(R.id.popup_birthday_image).performClick();
        shown(R.id.popup_birthday_btn_sure).performClick();
        assertFalse(popup.isShow());
        assertEquals(1.0f, app.activity().getWindow().getAttributes().alpha, 0.001f);
        assertEquals(List.of("1 http://127.0.0.1:18080/h5/index.html", "completed"), heard);
    }

    @Test
    public void imageWithoutLinkTypeDoesNothingAndAnUnknownTypeCompletesAtOnce() throws Exception {
        PopupView popup = popup(PopupType.POPUP_NOTICE, PopupType.LINK_TYPE_NONE);
        popup.showPopup();
        shown(R.id.popup_birthday_image).performClick();
        assertTrue(heard.isEmpty());

        // Type "9" matches no popup type, so showPopup shows nothing and reports completion at
        // once; the notice popup before it added nothing, so the list holds just that entry.
        popup = popup("9", PopupType.LINK_TYPE_H5);
        popup.showPopup();
        assertFalse(popup.isShow());
        assertEquals(List.of("completed"), heard);
    }
}
