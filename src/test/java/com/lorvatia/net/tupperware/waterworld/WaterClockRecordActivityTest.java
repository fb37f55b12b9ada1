/*
 * Checks the drinking record's month calendar and the day tags behind it. Days are written through
 * the WaterClockDBUtil singleton with keys built by key(), then WaterClockRecordActivity is
 * started and its grid is read cell by cell. MonthDisplayHelper from the Android SDK works out the
 * row and column each date should fill, so the checks follow the same six-by-seven layout as the
 * screen. Paging is driven by the upPage and nextPage views, including across a year's end.
 */
package com.lorvatia.net.tupperware.waterworld;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.db.DBHelper;
import com.lorvatia.net.tupperware.db.WaterClockDBUtil;
import com.lorvatia.net.tupperware.model.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The drinking record's month calendar. */
public class WaterClockRecordActivityTest extends AppCase {
    /**
     * Fetched again in each setup after reset has cleared the singleton, so saved answers never
     * carry over between tests.
     */
    private WaterClockDBUtil record;

    @Before
    public void freshRecord() throws Exception {
        WaterClockState.reset();
        new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().close(); // the magazines' database opens first
        record = WaterClockDBUtil.getInstance(RuntimeEnvironment.getApplication(), Constants.from);
    }

    @Test
    public void calendarMarksGoodAndMissedDaysMonthByMonth() {
        Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        answer(now, 1, 8);    // all eight reminders drunk
        answer(now, 2, 1);    // only one answer
        // Day 10 of last month, fully drunk, is the only mark expected after paging back.
        answer(before, 10, 8);
        Calendar after = Calendar.getInstance();
        after.set(Calendar.DAY_OF_MONTH, 1);
        after.add(Calendar.MONTH, 1);
        // Missed days all month long, whose icons must not stay in the grey cells of another month.
        for (int day = 4; day <= now.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            answer(now, day, 1);
        }
        // Next month is filled from day 3 on, so its days 1 and 2 must show nothing, and its
        // missed icons would leak into this month's trailing grey cells if cells kept old icons.
        for (int day = 3; day <= after.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            answer(after, day, 1);
        }

        Activity activity = Robolectric.buildActivity(WaterClockRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaterClockRecordActivity.class)).setup().get();
        TextView title = activity.findViewById(R.id.calender_top_tv);
        assertEquals(monthTitle(now), title.getText().toString());
        // hand_up marks a good day (tag 1) and hand_down a missed one (tag 2); 0 means the icon is
        // hidden.
        assertIcon(activity, now, 1, R.drawable.hand_up);
        assertIcon(activity, now, 2, R.drawable.hand_down);
        assertIcon(activity, now, 3, 0);

        activity.findViewById(R.id.upPage).performClick();
        assertEquals(monthTitle(before), title.getText().toString());
        assertIcon(activity, before, 10, R.drawable.hand_up);
        // Day 1 of last month was never written.
        assertIcon(activity, before, 1, 0);
        assertNoIconOutside(activity, before);

        // Back on this month, the grey cells from the neighbouring months must be empty even
        // though both of those months hold missed days.
        activity.findViewById(R.id.nextPage).performClick();
        assertNoIconOutside(activity, now);
        activity.findViewById(R.id.nextPage).performClick();
        assertEquals(monthTitle(after), title.getText().toString());
        assertIcon(activity, after, 1, 0);
        assertIcon(activity, after, 2, 0);
        assertNoIconOutside(activity, after);
        // The same grid has just shown next month's icons, so any icon left behind in the reused
        // cells would show up here.
        activity.findViewById(R.id.upPage).performClick();
        assertNoIconOutside(activity, now);
    }

    /** How the record counts a day's answers and decides good (1), missed (2) or nothing (0). */
    @Test
    public void aDayIsGoodOnlyWhenEveryReminderWasDrunk() {
        Calendar now = Calendar.getInstance();
        // A day with no saved answers has tag 0.
        assertEquals(0, record.getDayTag(key(now, 5)));
        // After i+1 drunk answers hasDate returns i, and up to seven answers the day stays missed
        // (tag 2).
        for (int i = 0; i < 7; i++) {
            record.saveWaterByDay(key(now, 5), true);
            assertEquals(i, record.hasDate(key(now, 5)));
            assertEquals(2, record.getDayTag(key(now, 5)));
        }
        // The eighth drunk answer turns the day good; eight is the count answer(now, 1, 8) uses
        // for a good day.
        record.saveWaterByDay(key(now, 5), true);
        assertEquals(1, record.getDayTag(key(now, 5)));

        // A missed reminder later in the day, or at its first reminder, leaves the day missed.
        for (String day : new String[] {key(now, 6), key(now, 7)}) {
            for (int i = 0; i < 8; i++) {
                // Day 6 misses its fourth reminder (i == 3) and day 7 its first (i == 0); every
                // other answer is drunk.
                boolean missed = day.equals(key(now, 6)) ? i == 3 : i == 0;
                record.saveWaterByDay(day, !missed);
                if (missed) {
                    // A miss sets the count back to -1.
                    assertEquals(-1, record.hasDate(day));
                }
            }
            // Eight answers with one miss still leave the tag at 2.
            assertEquals(day, 2, record.getDayTag(day));
            // counted on after the miss: -1, then 0, 1, ...
            assertEquals(day, day.equals(key(now, 6)) ? 3 : 6, record.hasDate(day));
        }
    }

    /** Paging across the year's end: each cell's tag names its own year, month (0-based) and day. */
    @Test
    public void pagingAcrossTheYearTagsEachCellWithItsDate() {
        Activity activity = Robolectric.buildActivity(WaterClockRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaterClockRecordActivity.class)).setup().get();
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // One upPage click per month stepped back keeps the shown month and this Calendar in step
        // until January.
        for (; month.get(Calendar.MONTH) != Calendar.JANUARY; month.add(Calendar.MONTH, -1)) {
            activity.findViewById(R.id.upPage).performClick();
        }
        assertTags(activity, month);
        // One more page back crosses into December of the year before, so every tag's year must
        // drop by one.
        activity.findViewById(R.id.upPage).performClick();
        month.add(Calendar.MONTH, -1);
        assertTags(activity, month); // December of the year before
        activity.findViewById(R.id.nextPage).performClick();
        month.add(Calendar.MONTH, 1);
        assertTags(activity, month);
    }

    private static void assertTags(Activity activity, Calendar month) {
        // MonthDisplayHelper takes a 0-based month and by default starts weeks on Sunday; the
        // layout it gives is the one the calendar's cells are checked against.
        MonthDisplayHelper place = new MonthDisplayHelper(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
        // The grid is ll's first child, whose first child holds one ViewGroup per week row.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll)).getChildAt(0)).getChildAt(0);
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {
                Calendar day = (Calendar) month.clone();
                if (!place.isWithinCurrentMonth(row, column)) {
                    // Grey cells in row 0 belong to the month before and those in later rows to
                    // the month after; Calendar.add handles the change of year, so January's row 0
                    // is December of the year before.
                    day.add(Calendar.MONTH, row == 0 ? -1 : 1);
                }
                // The day is set after the month shift, because getDayAt gives the day number
                // within whichever month the cell falls in.
                day.set(Calendar.DAY_OF_MONTH, place.getDayAt(row, column));
                // The tag uses Calendar's 0-based month, unlike key(): the 5th of January reads as
                // year-0-5.
                assertEquals(day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.DAY_OF_MONTH),
                        ((ViewGroup) rows.getChildAt(row)).getChildAt(column).getTag());
            }
        }
    }

    /**
     * With 8 drinks the day becomes good; with fewer it stays missed.
     */
    private void answer(Calendar month, int day, int drinks) {
        for (int i = 0; i < drinks; i++) {
            record.saveWaterByDay(key(month, day), true);
        }
    }

    /** The record's day key, as the reminder writes it: year-month-day, unpadded. */
    private static String key(Calendar month, int day) {
        // Month is 1-based here, unlike the cell tags checked in assertTags.
        return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1) + "-" + day;
    }

    private static String monthTitle(Calendar month) {
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    /** Cells of the month before or after the one shown carry no icon. */
    private static void assertNoIconOutside(Activity activity, Calendar month) {
        // Only the cells MonthDisplayHelper places outside the month are checked; view 555 is the
        // cell's icon.
        MonthDisplayHelper place = new MonthDisplayHelper(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll)).getChildAt(0)).getChildAt(0);
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {
                if (!place.isWithinCurrentMonth(row, column)) {
                    View cell = ((ViewGroup) rows.getChildAt(row)).getChildAt(column);
                    assertEquals(View.INVISIBLE, cell.findViewById(555).getVisibility());
                }
            }
        }
    }

    /** The icon of the month's day cell (found as the calendar places it): the drawable given, or hidden for 0. */
    private static void assertIcon(Activity activity, Calendar month, int day, int drawable) {
        MonthDisplayHelper place = new MonthDisplayHelper(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
        ViewGroup calendar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll)).getChildAt(0);
        ViewGroup rows = (ViewGroup) calendar.getChildAt(0);
        // getRowOf and getColumnOf place the day as the calendar does, so the cell picked is the
        // one the day should fill.
        View cell = ((ViewGroup) rows.getChildAt(place.getRowOf(day))).getChildAt(place.getColumnOf(day));
        // View 444 must show the day's own number, which confirms the right cell was picked.
        assertEquals(String.valueOf(day), ((TextView) cell.findViewById(444)).getText().toString());
        ImageView icon = cell.findViewById(555);
        if (drawable == 0) {
            assertEquals(View.INVISIBLE, icon.getVisibility());
        } else {
            assertEquals(View.VISIBLE, icon.getVisibility());
            // Robolectric records the resource a drawable was built from, so the icon can be
            // matched to hand_up or hand_down.
            assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
