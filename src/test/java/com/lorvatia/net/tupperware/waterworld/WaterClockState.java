package com.lorvatia.net.tupperware.waterworld;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorvatia.net.tupperware.db.WaterClockDBUtil;
import com.lorvatia.net.tupperware.util.DateUtil;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Test-side helpers for the water clock: fresh static state per test, views found by their text. */
public final class WaterClockState {
    private WaterClockState() {}

    /** Clears the app's static clock slots and record singleton (they outlive a test), lets sounds load. */
    public static void reset() throws Exception {
        // New empty slots replace whatever a previous test saved.
        DateUtil.dates = new String[8];
        DateUtil.millis = new long[8];
        Field instance = WaterClockDBUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the private static instance so getInstance builds a new one; renaming that field
        // breaks this with NoSuchFieldException.
        instance.set(null, null);
        // Every sound source reports 1000 ms and no preparation delay, so media can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The one view showing the text (or content description). */
    public static View byText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // findViewsWithText also matches parts of texts and ignores case; only exact matches are
        // kept, with the content description taking precedence over the text.
        found.removeIf(v -> !text.contentEquals(v.getContentDescription() != null ? v.getContentDescription()
                : v instanceof TextView ? ((TextView) v).getText() : ""));
        // Fails, naming the text, when none or several match.
        assertEquals(text, 1, found.size());
        return found.get(0);
    }
}
