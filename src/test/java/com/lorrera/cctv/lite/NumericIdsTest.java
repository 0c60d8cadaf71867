/*
 * Checks that fixed integer resource ids, written as literals in code, still resolve to the
 * drawables named beside them. Any resource change that shifts the generated ids makes this fail.
 */
package com.lorrera.cctv.lite;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The drawables the code names by number (live toolbar, record search, alarm output, choice list) are pinned to theirs. */
@RunWith(RobolectricTestRunner.class)
public class NumericIdsTest {

    @Test
    public void numbersNameTheirDrawables() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each entry pairs a literal id with the entry name it must carry.
        Object[][] pinned = {
                {2131231031, "widget_arrow_down"}, {2131231190, "widget_arrow_left"},
                {2131231033, "p_ke224cc__alarm_output"}, {2131231034, "p_ke224cc__alarm_output_channel"},
                {2131231035, "p_ke224cc__alarm_output_sel"},
                {2131231113, "liveview_soundp_ke224cc__"}, {2131231114, "liveview_stopp_sound_ke224cc__"},
                {2131231119, "liveview_stopp_ke224cc__"}, {2131231120, "liveview_playp_ke224cc__"},
                {2131231162, "p_ke224cc__checkbox_normal"},
                {2131231181, "p_ke224cc__talk_pressed"}, {2131231182, "p_ke224cc__talk_normal"},
        };
        for (Object[] p : pinned) {
            int id = (Integer) p[0];
            assertEquals(p[1], res.getResourceEntryName(id));
            // The type is checked as well, since the same entry name can exist under another type
            // such as id or layout.
            assertEquals("drawable", res.getResourceTypeName(id));
            // Loading the drawable makes the test fail by exception if the resource cannot be
            // loaded. The returned drawable itself is not used.
            res.getDrawable(id, null);
        }
    }
}
