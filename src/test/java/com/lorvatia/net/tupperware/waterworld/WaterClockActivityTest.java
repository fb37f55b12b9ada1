/*
 * Drives the water clock's home screen under Robolectric. The three entry icons start hidden,
 * appear once the background is tapped, and each then opens its own screen. The bell shows a toast
 * until a clock has been saved through DateUtil, and after that it opens the last setup step.
 * Static clock state is cleared before each test, so a clock saved in one test cannot make the
 * bell skip the toast in another.
 */
package com.lorvatia.net.tupperware.waterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The water clock's home screen. */
public class WaterClockActivityTest extends AppCase {

    @Before
    public void freshClock() throws Exception {
        // Resets DateUtil's static slots and the record singleton, which would otherwise keep
        // values from the previous test.
        WaterClockState.reset();
    }

    @Test
    public void backgroundRevealsEntriesAndBellNeedsASetClock() {
        WaterClockActivity activity = Robolectric.buildActivity(WaterClockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaterClockActivity.class)).setup().get();
        int[] entries = {R.id.iv_set_water_clock, R.id.iv_health_water_info, R.id.iv_drink_water_notes};
        // Parallel to entries: the icon at index i must start the activity at opens[i].
        Class<?>[] opens = {SetWaterClock1Activity.class, WaterInformation.class, WaterClockRecordActivity.class};
        for (int id : entries) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        activity.findViewById(R.id.iv_water_clock_bg).performClick();
        for (int i = 0; i < entries.length; i++) {
            assertEquals(View.VISIBLE, activity.findViewById(entries[i]).getVisibility());
            activity.findViewById(entries[i]).performClick();
            assertEquals(opens[i].getName(), nextActivity().getComponent().getClassName());
        }

        View bell = WaterClockState.byText(activity, "闹钟");
        bell.performClick();
        assertEquals("请先设置水闹钟!", ShadowToast.getTextOfLatestToast());
        // The toast path starts nothing, so no activity is waiting to be read.
        assertNull(nextActivity());

        // A clock is stored as the sound step stores it.
        assertTrue(DateUtil.saveDates("0800", "2200"));
        DateUtil.saveDatesToXML(activity);
        // The bell view found before the save is tapped again, so the same listener is checked
        // against the newly stored clock.
        bell.performClick();
        Intent next = nextActivity();
        assertEquals(SetWaterClock5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("flagFromBell", false));
    }
}
