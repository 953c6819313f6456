/*
 * Opens action sheets from the page through the "actionSheet" bridge call. It checks the bottom
 * sheet's contents, the zero-based index it answers for a tap, and the error messages for missing
 * input. Setup waits up to twenty seconds for the main activity before any call.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** actionSheet: the bottom sheet of the page's list or grid, answering the tapped index. */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("deny");
    }

    @After
    public void close() {
        app.close();
    }

    private boolean sheetShows() {
        // The sheet counts as open only while the driver's current dialog is a bottom sheet.
        return AppDriver.dialog() instanceof BottomSheetDialog;
    }

    @Test
    public void listAndGridAnswerTheTappedIndex() throws Exception {
        String id = app.bridge("actionSheet",
                "{\"action\":\"list\",\"title\":\"Share\",\"list\":[{\"name\":\"one\"},{\"name\":\"two\"}]}");
        app.run(0);
        // Screen text lists a view's id followed by its quoted text. With no "cancel" field, the
        // cancel button keeps its default label.
        assertTrue(app.screen(), app.screen().contains("#bottom_sheet_title \"Share\""));
        assertTrue(app.screen().contains("#bottom_sheet_cancel \"取消\""));
        app.step("tap:two");
        // "two" is the second entry, so the answer is index 1.
        assertEquals(1, new JSONObject((String) app.reply(id)).getInt("data"));
        assertFalse(sheetShows());

        id = app.bridge("actionSheet", "{\"action\":\"grid\",\"cancel\":\"Close\","
                + "\"list\":[{\"name\":\"g1\",\"iconUrl\":\"http://127.0.0.1:18080/none.png\"},{\"name\":\"g2\"}]}");
        app.run(0);
        // A grid without a title shows no title view, and an icon that cannot be loaded does not
        // stop the tap from answering.
        assertFalse(app.screen().contains("#bottom_sheet_title"));
        app.step("tap:g1");
        assertEquals(0, new JSONObject((String) app.reply(id)).getInt("data"));
    }

    @Test
    public void cancelAnswersNothingAndBadCallsFail() throws Exception {
        String id = app.bridge("actionSheet", "{\"action\":\"list\",\"list\":[{\"name\":\"one\"}]}");
        app.run(0);
        assertTrue(sheetShows());
        app.step("tap:取消");
        assertFalse(sheetShows());
        // Cancelling closes the sheet without ever answering the call.
        assertNull(app.reply(id));

        assertEquals("action is Null", new JSONObject((String) app.call("actionSheet", "{}", 5000)).getString("message"));
        assertEquals("param is Null", new JSONObject((String) app.call("actionSheet", null, 5000)).getString("message"));
    }
}
