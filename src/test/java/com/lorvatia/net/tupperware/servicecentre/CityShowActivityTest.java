/*
 * Checks the city chooser: a list of cities grouped under letter headers, a side bar of letters
 * that scrolls the list to a letter's group, and a search box whose results can be tapped to
 * return a city. The helpers touch the side bar at the centre of a letter's cell, read a row's
 * header whether or not it is on screen, and find a city's position by name. The second test
 * compares the list with the letters in DataAll.word and with the city count in the database on
 * external storage.
 */
package com.lorvatia.net.tupperware.servicecentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.cityshow.DataAll;
import com.lorvatia.net.tupperware.cityshow.ListData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The city chooser, and the rules of its letter headers and side bar. */
public class CityShowActivityTest extends AppCase {

    @Test
    public void citiesUnderLettersSideBarJumpsSearchFindsAndTapReturnsCity() {
        CityShowActivity a = open();
        ListView list = a.findViewById(R.id.lv_show);
        // A down touch on G scrolls the list so that G's header is the first visible row, and
        // shows G in the large letter view.
        touchLetter(a, MotionEvent.ACTION_DOWN, "G");
        assertEquals("G", ((TextView) a.findViewById(R.id.text_large)).getText().toString());
        int g = list.getFirstVisiblePosition();
        assertEquals("G", header(list, g));
        int gz = position(list, "广州");
        assertTrue(gz >= g);
        // No other header sits between G's header and Guangzhou, so Guangzhou is in the G group.
        for (int i = g + 1; i <= gz; i++) assertEquals(null, header(list, i));

        ListView found = a.findViewById(R.id.lv_selected_show);
        ((EditText) a.findViewById(R.id.et_city_show_search)).setText("州");
        a.findViewById(R.id.btn_city_show_search).performClick();
        assertTrue(position(found, "广州") >= 0); // a name holding the text
        ((EditText) a.findViewById(R.id.et_city_show_search)).setText("北京");
        a.findViewById(R.id.btn_city_show_search).performClick();
        int bj = position(found, "北京");
        // The search result click passes a null view; the returned result reads as id 52.
        found.performItemClick(null, bj, bj);
        assertEquals("52", shadowOf(a).getResultIntent().getStringExtra("id"));
        assertEquals("北京", shadowOf(a).getResultIntent().getStringExtra("city"));

        // A tap in the main list finishes the chooser with result code 100 and the tapped city,
        // replacing the result set by the search tap.
        list.performItemClick(list.getChildAt(0), gz, gz);
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("76", shadowOf(a).getResultIntent().getStringExtra("id"));
        assertEquals("广州", shadowOf(a).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void everyLetterGroupOfCitiesStartsWithItsHeaderFromAToZ() {
        ListView list = open().findViewById(R.id.lv_show);
        List<String> headers = new ArrayList<>();
        Map<String, String> letterOf = new HashMap<>();
        int cities = 0;
        for (int i = 0; i < list.getCount(); i++) {
            ListData row = (ListData) list.getItemAtPosition(i);
            String header = header(list, i);
            // A header shows exactly on the first row and on each row whose letter differs from
            // the row before; for rows B, B, C, headers show on the first and third only.
            assertEquals(i == 0 || !row.getPy().equals(((ListData) list.getItemAtPosition(i - 1)).getPy()), header != null);
            if (header != null) headers.add(header);
            // Every row's letter equals the last header seen, so no city falls under the wrong
            // group.
            assertEquals(headers.get(headers.size() - 1), row.getPy());
            letterOf.put(row.getName(), row.getPy());
            // Enabled rows are counted as cities.
            if (list.getAdapter().isEnabled(i)) cities++;
        }
        assertEquals(Arrays.asList(DataAll.word), headers);
        assertEquals("B", letterOf.get("北京"));
        assertEquals("C", letterOf.get("重庆"));
        assertEquals("G", letterOf.get("广州"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Environment.getExternalStorageDirectory(),
                "Tupperware/pydata.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The count must equal the rows with region_type=2 in the employee table of the database
        // kept on external storage.
        assertEquals(DatabaseUtils.queryNumEntries(db, "employee", "region_type=2"), cities);
        db.close();
    }

    @Test
    public void sideBarJumpsToEveryLettersHeaderAndHidesTheLetterOnRelease() {
        CityShowActivity a = open();
        ListView list = a.findViewById(R.id.lv_show);
        TextView large = a.findViewById(R.id.text_large);
        for (String letter : DataAll.word) {
            // A is pressed first and every later letter is reached by moving the same touch, as a
            // finger dragged down the bar would.
            touchLetter(a, letter.equals("A") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, letter);
            assertEquals(View.VISIBLE, large.getVisibility());
            assertEquals(letter, large.getText().toString());
            int first = list.getFirstVisiblePosition();
            // The scan for the letter's header covers only the visible rows.
            int at = first;
            while (at <= list.getLastVisiblePosition() && !letter.equals(header(list, at))) at++;
            assertTrue(letter, at <= list.getLastVisiblePosition());
            // The header must be the top row, unless the list is at its end and cannot scroll
            // further, as can happen for the last letters.
            assertTrue(letter, at == first || list.getLastVisiblePosition() == list.getCount() - 1);
        }
        touchLetter(a, MotionEvent.ACTION_UP, "Z");
        // Lifting the touch hides the large letter.
        assertEquals(View.GONE, large.getVisibility());
    }

    private static CityShowActivity open() {
        // StoreThequeryActivity starts the chooser with no extras.
        return Robolectric.buildActivity(CityShowActivity.class, new Intent()).setup().get();
    }

    /** A touch on the side bar at the middle of the letter's cell, then the list is laid out. */
    private static void touchLetter(CityShowActivity a, int action, String letter) {
        View bar = a.findViewById(R.id.lv_word);
        // Each letter gets an equal share of the bar's height: a 400-pixel bar with 20 letters
        // gives 20-pixel cells, and the fifth letter (index 4) is touched at y = 90. A letter not
        // in the list gives index -1, a point above the bar.
        float cell = (float) bar.getHeight() / DataAll.word.length;
        float y = cell * Arrays.asList(DataAll.word).indexOf(letter) + cell / 2;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0));
        // Idling lets the list apply the jump before the caller reads positions.
        idle(50);
    }

    /** The letter header the row shows (on screen if it is there), or null. */
    private static String header(ListView list, int position) {
        // A row on screen is read from the laid-out child at its position minus the first visible
        // one; any other row gets a fresh view from the adapter, with no recycled view.
        int first = list.getFirstVisiblePosition();
        View row = position >= first && position <= list.getLastVisiblePosition()
                ? list.getChildAt(position - first) : list.getAdapter().getView(position, null, list);
        TextView word = row.findViewById(R.id.textView_word);
        return word.getVisibility() == View.VISIBLE ? word.getText().toString() : null;
    }

    private static int position(ListView list, String city) {
        // Returns the first match by name, or -1 when the city is absent.
        for (int i = 0; i < list.getCount(); i++) {
            if (city.equals(((ListData) list.getItemAtPosition(i)).getName())) return i;
        }
        return -1;
    }
}
