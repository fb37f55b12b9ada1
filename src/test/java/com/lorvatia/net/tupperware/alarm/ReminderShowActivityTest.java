/*
 * Each of two rounds sends the alarm broadcast and drains the main looper, then builds the
 * reminder activity from the intent the receiver started. The last MediaPlayer created is checked
 * against the sound id stored in preferences. The answer is tapped, and the count recorded for
 * today's date must equal the round number. The player must end in END once the activity is
 * destroyed.
 */
package com.lorvatia.net.tupperware.alarm;

import static com.lorvatia.net.tupperware.waterworld.WaterClockState.byText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.db.WaterClockDBUtil;
import com.lorvatia.net.tupperware.model.Constants;
import com.lorvatia.net.tupperware.waterworld.WaterClockState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** An alarm opens the reminder, which plays the chosen sound and records the answer. */
public class ReminderShowActivityTest extends AppCase {
    /**
     * The create listener adds one shadow per MediaPlayer in creation order, so the last entry
     * belongs to the reminder just built.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void freshClock() throws Exception {
        WaterClockState.reset();
        // JUnit makes a new instance for each test, so the listener is set again each time to add
        // to this instance's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void alarmOpensReminderThatPlaysTheSoundAndRecordsTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        // The resource id is saved as a string under "resid" in the "Tupperware" preferences.
        FDSharedPreferencesUtil.save(app, "Tupperware", "resid", String.valueOf(R.raw.clock3)); // as the sound step stores it
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1. Parts are not zero-padded, so month index 2
        // and day 5 give "-3-5" after the year.
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);

        for (int answer = 0; answer < 2; answer++) {
            app.sendBroadcast(new Intent(app, AlarmReceiver.class));
            shadowOf(Looper.getMainLooper()).idle();
            Intent reminder = nextActivity();
            assertEquals(ReminderShowActivity.class.getName(), reminder.getComponent().getClassName());
            // The receiver starts the reminder outside an activity, so the intent must carry
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((reminder.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            ActivityController<ReminderShowActivity> shown =
                    Robolectric.buildActivity(ReminderShowActivity.class, reminder).setup();
            // The last player created belongs to the reminder just set up. It must be started with
            // the stored sound.
            ShadowMediaPlayer player = players.get(players.size() - 1);
            assertEquals(R.raw.clock3, player.getSourceResId());
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

            byText(shown.get(), "已喝").performClick();
            assertTrue(shown.get().isFinishing());
            // The day's first answer opens the record at 0, each later drink counts one more.
            assertEquals(answer, WaterClockDBUtil.getInstance(app, Constants.from).hasDate(today));
            shown.destroy();
            // END after destroy shows the reminder released its player.
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }
}
