/*
 * Exercises the dialog helpers on a freshly launched splash screen through the AppDriver harness.
 * It covers a single-choice list, a multiple-choice list confirmed by its button, the
 * verify-result dialog in its pass and fail forms, and the full-image and error dialogs. Each test
 * gets its own driver in open and releases it in close, so launched activities and dialogs do not
 * carry over between tests. Choices made by taps are captured through listener lambdas into
 * one-element arrays, because a lambda can only write through an effectively final holder.
 */
package com.valnovik.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialog package (API: nothing in the app opens these yet), on the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch");
    }

    @After
    public void close() {
        app.close();
    }

    /** The list of an AlertDialog has no laid-out rows here, so the row is built for the tap. */
    private static void tapItem(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // The adapter builds a fresh row view for the position, and that row goes to
        // performItemClick with the position also used as the id. The dialog's own item-click
        // handling then runs as it would for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void singleChoiceReturnsTheTappedItemAndCloses() throws Exception {
        // Starts at -1 so that an unchanged value shows the listener never fired.
        int[] chosen = {-1};
        SimpleSingleChoiceDialog choice = new SimpleSingleChoiceDialog(app.activity(), "城市", new String[] {"北京", "上海"});
        choice.setOnItemClickListener((dialog, which) -> chosen[0] = which);
        AlertDialog dialog = choice.showDialog();
        // Position 1 is the second item, so the listener must report index 1, and choosing an item
        // must also dismiss the dialog.
        tapItem(dialog, 1);
        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void multipleChoiceReturnsTheCheckedItemsOnConfirm() throws Exception {
        boolean[][] checked = {null};
        SimpleMultChoiceDialog choice = new SimpleMultChoiceDialog(app.activity(), "城市", new String[] {"北京", "上海", "广州"});
        // Copies the array handed to the listener, so the assertion sees the checked states
        // exactly as they were passed at confirm time.
        choice.setOnMultiCheckedListener((dialog, items) -> checked[0] = items.clone());
        AlertDialog dialog = choice.showDialog();
        tapItem(dialog, 0);
        tapItem(dialog, 2);
        // Confirms through the positive button found by its label; tapping items 0 and 2 of three
        // must yield {true, false, true}.
        app.step("tap:确定");
        assertArrayEquals(new boolean[] {true, false, true}, checked[0]);
    }

    @Test
    public void verifyResultTellsPassFromFailure() throws Exception {
        // A null reason selects the pass form of the dialog. A non-null reason selects the failure
        // title and shows the reason as the message text.
        DialogUtils.showVerifyResultDialog(app.activity(), null, v -> { });
        assertTrue(app.screen().contains("恭喜您!验证通过!"));
        DialogUtils.showVerifyResultDialog(app.activity(), "证件不清晰", v -> { });
        // AppDriver.dialog gives the dialog currently shown, here the failure dialog opened
        // second.
        Dialog dialog = AppDriver.dialog();
        assertEquals("抱歉!验证不通过!", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("证件不清晰", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void fullImageClosesOnTapAndErrorDialogOnItsCloseIcon() throws Exception {
        DialogUtils.showMapperGuidDialog(((FragmentActivity) app.activity()).getSupportFragmentManager());
        // The guide is shown through a fragment manager, so the driver runs for a while before
        // looking up the dialog. The same happens after the tap, before the dismissal is checked.
        app.run(100);
        Dialog full = AppDriver.dialog();
        full.findViewById(R.id.iv_full).performClick();
        app.run(100);
        assertFalse(full.isShowing());

        ErrorDialog error = new ErrorDialog(app.activity(), R.style.dialog, "1");
        error.show();
        // "click:close" clicks the view with id close inside the error dialog, which must dismiss
        // it.
        app.step("click:close");
        assertFalse(error.isShowing());
    }
}
