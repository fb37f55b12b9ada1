/*
 * Walks the six-step water clock setup, each step built from the intent the previous one started.
 * The steps go from weight to millilitres, then cup counts, wake and sleep times, eight reminder
 * times with one edited, and a sound choice that schedules the alarms, ending on a screen that
 * opens the water information page. The sound step is then opened from the bell to switch every
 * alarm off and back on. Other tests check each step's refusals, and call DateUtil directly to
 * check how reminder times are spread and which one comes next.
 */
package com.lorvatia.net.tupperware.waterworld;

import static com.lorvatia.net.tupperware.waterworld.WaterClockState.byText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.alarm.AlarmReceiver;
import com.lorvatia.net.tupperware.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;

/** Setting the water clock, steps 1 to 6, then the switch on the sound step. */
public class SetWaterClockActivityTest extends AppCase {
    /**
     * Shadows of every MediaPlayer created during a test, in creation order, so the last one
     * belongs to the latest play button.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void freshClock() throws Exception {
        WaterClockState.reset();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void stepsOneToSixScheduleEightDailyAlarmsAndTheSwitchTurnsThemOffAndOn() {
        Activity step1 = start(new Intent(RuntimeEnvironment.getApplication(), SetWaterClock1Activity.class));
        ((EditText) step1.findViewById(R.id.unit_et)).setText("60");
        // 60 kg gives 1980 ml, that is 60 * 33.
        assertEquals("1980", ((EditText) step1.findViewById(R.id.milliliter_et)).getText().toString());
        byText(step1, "下一步").performClick();
        Intent toStep2 = nextActivity();
        assertEquals(1980L, toStep2.getLongExtra("milliliter", 0));

        Activity step2 = start(toStep2);
        ListView cups = step2.findViewById(R.id.listView);
        // Cup counts round up: 1980 / 310 is about 6.4, giving 7 cups, and 1980 / 1000 is 1.98,
        // giving 2 cups.
        assertEquals("7杯", cupText(cups, 0)); // 1980 ml in 310 ml cups
        assertEquals("2杯", cupText(cups, 7)); // 1000 ml cups
        byText(step2, "下一步").performClick();

        Activity step3 = start(nextActivity());
        pickTime(step3.findViewById(R.id.start_time_et), 8, 0);
        pickTime(step3.findViewById(R.id.end_time_et), 22, 0);
        assertEquals("08:00", ((EditText) step3.findViewById(R.id.start_time_et)).getText().toString());
        byText(step3, "下一步").performClick();

        Activity step4 = start(nextActivity());
        ListView times = step4.findViewById(R.id.listView);
        assertEquals("08:00", rowText(times, 0, R.id.date_tv));
        // The last reminder is at 21:00, an hour before the 22:00 bedtime.
        assertEquals("21:00", rowText(times, 7, R.id.date_tv));
        // The edit button on a freshly built row opens a time picker, and the new time then shows
        // in row 1.
        pickTime(times.getAdapter().getView(1, null, times).findViewById(R.id.edit_btn), 10, 0);
        assertEquals("10:00", rowText(times, 1, R.id.date_tv));
        byText(step4, "下一步").performClick();

        Activity step5 = start(nextActivity());
        step5.findViewById(R.id.play_btn2).performClick();
        assertEquals(R.raw.clock2, players.get(players.size() - 1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        step5.findViewById(R.id.sure_btn2).performClick();
        byText(step5, "下一步").performClick();
        assertEquals("已开启水闹钟！", ShadowToast.getTextOfLatestToast());
        // From 08:00 to 21:00 is 780 minutes in seven steps of about 111.4 minutes, so for example
        // the third time is 08:00 + 222.9 min, about 11:43. Only the edited second time moved, to
        // 10:00.
        assertEquals(new TreeSet<>(List.of("08:00", "10:00", "11:43", "13:34", "15:26", "17:17", "19:09", "21:00")),
                alarmTimes());

        Activity step6 = start(nextActivity());
        byText(step6, "完成").performClick();
        assertEquals(WaterInformation.class.getName(), nextActivity().getComponent().getClassName());
        // Completing the setup finishes every step, not just the last one.
        for (Activity step : new Activity[] {step1, step2, step3, step4, step5, step6}) {
            assertTrue(step.isFinishing());
        }

        // The bell opens the sound step with its switch.
        Intent fromBell = new Intent(RuntimeEnvironment.getApplication(), SetWaterClock5Activity.class)
                .putExtra("flagFromBell", true);
        Activity sound = start(fromBell);
        TextView onOff = sound.findViewById(R.id.right);
        // While alarms are scheduled, the label offers to turn them off.
        assertEquals("关闭", onOff.getText().toString());
        onOff.performClick();
        assertEquals("已关闭水闹钟！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, alarms().getScheduledAlarms().size());
        onOff.performClick();
        assertEquals("已开启水闹钟！", ShadowToast.getTextOfLatestToast());
        // Switching back on schedules all eight alarms again from the saved times.
        assertEquals(8, alarms().getScheduledAlarms().size());
        // The chosen sound is saved as its resource id in string form.
        assertEquals(String.valueOf(R.raw.clock2),
                FDSharedPreferencesUtil.get(sound, "Tupperware", "resid"));
    }

    @Test
    public void eachStepRefusesMissingOrTooShortInput() {
        Activity step1 = start(new Intent(RuntimeEnvironment.getApplication(), SetWaterClock1Activity.class));
        byText(step1, "下一步").performClick();
        assertEquals("请输入您的体重！", ShadowToast.getTextOfLatestToast());

        Activity step3 = start(new Intent(RuntimeEnvironment.getApplication(), SetWaterClock3Activity.class));
        byText(step3, "下一步").performClick();
        assertEquals("请选择您的起床时间", ShadowToast.getTextOfLatestToast());
        pickTime(step3.findViewById(R.id.start_time_et), 8, 0);
        byText(step3, "下一步").performClick();
        assertEquals("请选择您的就寝时间", ShadowToast.getTextOfLatestToast());
        // Bedtime exactly one hour after waking is refused, and the start time is not saved.
        pickTime(step3.findViewById(R.id.end_time_et), 9, 0); // exactly one hour
        byText(step3, "下一步").performClick();
        assertEquals("请选择大于一个小时的间隔", ShadowToast.getTextOfLatestToast());
        assertEquals("", FDSharedPreferencesUtil.get(step3, "Tupperware", "start_time"));

        Activity step5 = start(new Intent(RuntimeEnvironment.getApplication(), SetWaterClock5Activity.class));
        byText(step5, "下一步").performClick();
        assertEquals("请选择声音", ShadowToast.getTextOfLatestToast());
        // Without a chosen sound, the step neither moves on nor schedules anything.
        assertEquals(null, nextActivity());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    /** Eight reminder times from wake to an hour before sleep, in seven equal steps, also past midnight. */
    @Test
    public void reminderTimesSpreadFromWakeToAnHourBeforeSleep() {
        // The last reminder is an hour before sleep, at 22:30. The seven steps of about 128.6
        // minutes run from 07:30 to there.
        assertTrue(DateUtil.saveDates("0730", "2330"));
        assertArrayEquals(new String[] {"07:30", "09:38", "11:47", "13:56", "16:04", "18:13", "20:22", "22:30"},
                DateUtil.dates);
        assertEquals(15 * 3600000L, DateUtil.millis[7] - DateUtil.millis[0], 60000);

        // 61 minutes is accepted and exactly 60 is refused, so the span must exceed one hour.
        assertTrue(DateUtil.saveDates("0800", "0901"));
        assertEquals(false, DateUtil.saveDates("0800", "0900"));

        // The span may cross midnight: from 22:00 to 00:00 is 120 minutes, which gives steps of
        // about 17.1 minutes.
        assertTrue(DateUtil.saveDates("2200", "0100"));
        assertArrayEquals(new String[] {"22:00", "22:17", "22:34", "22:51", "23:09", "23:26", "23:43", "00:00"},
                DateUtil.dates);
        // The millis keep rising across midnight, so the last one is two hours after the first
        // rather than 22 hours before it.
        assertEquals(2 * 3600000L, DateUtil.millis[7] - DateUtil.millis[0], 60000);

        // Past midnight the span must exceed an hour too.
        assertEquals(false, DateUtil.saveDates("2300", "0000"));
        // Half an hour across midnight is refused too, like the exact hour just before it.
        assertEquals(false, DateUtil.saveDates("2330", "0000"));
    }

    /** At 23:50, with every time of the day gone, the next reminder is tomorrow's earliest: 00:00. */
    @Test
    public void nextClockLateInTheEveningIsTheEarliestOfTomorrow() {
        assertTrue(DateUtil.saveDates("2200", "0100")); // 22:00 ... 23:43, 00:00
        // getNextClock is given only a context, so the times are stored first for it to read back.
        DateUtil.saveDatesToXML(RuntimeEnvironment.getApplication());
        TimeZone zone = TimeZone.getDefault();
        // The offset is the zone shift that makes the local clock read 23:50 right now. For
        // example, at 10:00 UTC it is 13 h 50 min, which folds to -10 h 10 min.
        long day = 24 * 3600000L, offset = Math.floorMod((23 * 60 + 50) * 60000L - System.currentTimeMillis(), day);
        // Folding keeps the offset within half a day, so it fits in an int of milliseconds.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "late"));
        try {
            // The earliest time, 00:00, is ten minutes after 23:50, with a minute of tolerance.
            assertEquals(10 * 60000L, DateUtil.getNextClock(RuntimeEnvironment.getApplication()) - System.currentTimeMillis(), 60000);
        } finally {
            // The default time zone is JVM-wide, so it is restored whatever the outcome.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The class to build is taken from the intent's component, so each step's own intent decides
     * which activity comes next. A missing class fails the test.
     */
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view and sets the time in the picker it opens. */
    private static void pickTime(android.view.View tapped, int hour, int minute) {
        tapped.performClick();
        // The picker is taken to be the latest dialog, so a tap that opens anything else fails the
        // cast.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set first and then confirmed with the positive button, so the picker's
        // listener receives it.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String cupText(ListView list, int row) {
        return rowText(list, row, R.id.cup_tv);
    }

    private static String rowText(ListView list, int row, int id) {
        // getView without a recycled view builds a new row, whose text reflects the adapter's
        // current data.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The eight alarms: daily, in the future, for the receiver; returns their times of day. */
    private static TreeSet<String> alarmTimes() {
        // Exactly eight alarms are expected, each repeating daily, set in the future and aimed at
        // AlarmReceiver.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(8, scheduled.size());
        TreeSet<String> times = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertEquals(AlarmReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            // The trigger time is formatted in the default time zone, the same zone in which the
            // times were scheduled.
            times.add(new SimpleDateFormat("HH:mm").format(new Date(alarm.getTriggerAtMs())));
        }
        return times;
    }
}
