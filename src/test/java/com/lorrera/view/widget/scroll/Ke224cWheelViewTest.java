/*
 * Drives Ke224cWheelView with synthetic drags, both inside PtzChooseDialog and on its own, and
 * reads the current item back. In the dialog the wheel wraps around, and the sure button reports
 * the current index to the listener while cancel reports nothing. A wheel with a
 * NumericWheelAdapter clamps at both ends.
 */
package com.lorrera.view.widget.scroll;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorrera.cctv.lite.R;
import com.lorrera.view.widget.custom.PtzChooseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The PTZ speed wheel as the settings use it: levels 1-10, wrapping round; a plain wheel stops at its ends. */
@RunWith(RobolectricTestRunner.class)
public class Ke224cWheelViewTest {

    /**
     * A drag is one down, one move and one up event, all at x 10, covering rows × textSize × 2
     * pixels. A negative rows value drags upward, which moves to a higher index.
     */
    private static void drag(Ke224cWheelView wheel, int rows) {
        long t = SystemClock.uptimeMillis();
        float y = 500, to = y + rows * wheel.textSize * 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void ptzWheelRunsOneToTenAndWraps() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> picked = new ArrayList<>();
        // With these arguments the wheel has 10 items and starts at index 9, as the asserts below
        // show.
        PtzChooseDialog dialog = new PtzChooseDialog(activity, R.style.ke224cstMMTheme_DataSheet, "PTZ", 10,
                new PtzChooseDialog.PtzSelectedListener() {
                    @Override
                    public void onPtzSelected(int level) {
                        picked.add(level);
                    }
                }, 10);
        Ke224cWheelView wheel = dialog.contentView.findViewById(R.id.ke224cidptz);
        WheelAdapter levels = wheel.getfke224cadapter();
        assertEquals(10, levels.getItemsCount());
        assertEquals("1", levels.getItem(0));
        assertEquals("10", levels.getItem(9));
        // Asking for an index past the last item gives null rather than throwing.
        assertNull(levels.getItem(10));
        assertEquals(9, wheel.getfke224ccurrentItem());

        drag(wheel, -1); // past 10 comes 1
        // Index 9 moves forward one place and wraps to 0.
        assertEquals(0, wheel.getfke224ccurrentItem());
        // Reports 0, the first entry in picked.
        dialog.contentView.findViewById(R.id.btnke224cidsure).performClick();
        drag(wheel, 1); // before 1 comes 10
        assertEquals(9, wheel.getfke224ccurrentItem());
        dialog.setCurrentIndex(3);
        dialog.contentView.findViewById(R.id.btnke224cidcancel).performClick(); // reports nothing
        // One drag forward ends at index 3, as the final assert shows, so after setCurrentIndex(3)
        // and cancel the wheel sat at index 2.
        drag(wheel, -1);
        dialog.contentView.findViewById(R.id.btnke224cidsure).performClick();
        // Only the two sure clicks are recorded: 0 after the wrap and 3 at the end.
        assertEquals("[0, 3]", picked.toString()); // the index: level - 1
    }

    @Test
    public void plainWheelStopsAtItsEnds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Ke224cWheelView wheel = new Ke224cWheelView(activity);
        // The range 0 to 59 is formatted as two digits, so index 5 shows "05".
        wheel.setfke224cadapter(new NumericWheelAdapter(0, 59, "%02d"));
        assertEquals("05", wheel.getfke224cadapter().getItem(5));
        // Dragging two rows back from index 0 would pass the start, so the plain wheel stays at 0.
        drag(wheel, 2);
        assertEquals(0, wheel.getfke224ccurrentItem());
        // 60 is one past the last index (59), so it is ignored and the wheel stays at 0.
        wheel.setfke224ccurrentItem(60);
        assertEquals(0, wheel.getfke224ccurrentItem());
        wheel.setfke224ccurrentItem(59);
        // Dragging three rows forward from 59 would pass the end, so the wheel stays at 59.
        drag(wheel, -3);
        assertEquals(59, wheel.getfke224ccurrentItem());
    }
}
