/*
 * Checks the splash screen's own common views by adding them to its content. ClearEditText must
 * show its clear icon only while focused and holding text, and a tap on that icon empties it.
 * NoticeView must roll its texts on the main looper's clock and report the position of the text
 * that was clicked. Before each test, open launches a fresh app, and close shuts it afterward.
 */
package com.valnovik.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** common.view's own behaviour, on the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch");
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void clearEditTextShowsItsIconWhileFocusedWithTextAndATapOnItClears() throws Exception {
        // The field is built on the live activity and added with a fixed 400 by 100 size, so tap
        // coordinates can be worked out from its width.
        ClearEditText field = new ClearEditText(app.activity());
        app.activity().addContentView(field, new ViewGroup.LayoutParams(400, 100));
        // Gives the app 50 ms to lay the field out, so getWidth below returns its real width of
        // 400 and not 0.
        app.run(50);
        field.requestFocus();
        field.setText("abc");
        // Index 2 of the compound drawables is the right-hand drawable, where the clear icon sits
        // once the field has focus and text.
        assertNotNull(field.getCompoundDrawables()[2]);

        long now = SystemClock.uptimeMillis();
        // Aims 2 pixels inside the right padding edge, within the icon's area. For example, with a
        // width of 400 and a right padding of 10, x is 388.
        float x = field.getWidth() - field.getPaddingRight() - 2;
        // Only an ACTION_UP is sent, at y 50, which is mid-height of the 100-pixel field. That
        // lift alone is enough to clear the text.
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
        assertEquals("", field.getText().toString());
        // With the text gone, the icon is hidden again.
        assertNull(field.getCompoundDrawables()[2]);
    }

    /** The switcher's text view showing that text. */
    private static TextView shown(TextSwitcher switcher, String text) {
        // Both children are searched because a TextSwitcher holds one view coming in and one going
        // out, and either may hold the text.
        for (int i = 0; i < switcher.getChildCount(); i++) {
            TextView view = (TextView) switcher.getChildAt(i);
            // contentEquals compares against the CharSequence that getText returns, whatever its
            // type.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        // Failing here names the missing text, so a roll that never happened is easy to spot.
        throw new AssertionError("not shown: " + text);
    }

    @Test
    public void noticeViewRollsItsTextsEveryThreeSecondsAndReportsTheShownOne() throws Exception {
        NoticeView notice = new NoticeView(app.activity());
        app.activity().addContentView(notice, new ViewGroup.LayoutParams(600, 120));
        notice.setAdvertisements(new String[] {"公告一", "公告二"});
        // A one-element array lets the lambda write the position. A value of -1 means no click
        // yet.
        int[] clicked = {-1};
        notice.setOnNoticeClickListener((v, position) -> clicked[0] = position);
        notice.start();
        TextSwitcher switcher = notice.findViewById(R.id.ts_notice);
        app.run(100);
        shown(switcher, "公告一").performClick();
        // The first text sits at position 0.
        assertEquals(0, clicked[0]);
        // Moving the main looper clock on by 3 seconds triggers one roll, to the second text at
        // position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shown(switcher, "公告二").performClick();
        assertEquals(1, clicked[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A further 3 seconds wraps the roll back to the first text.
        assertNotNull(shown(switcher, "公告一"));
    }
}
