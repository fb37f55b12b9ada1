/*
 * Exercises the water world hub and two of its screens through Robolectric. The five entries of
 * WaterWorldActivity are tapped in order, and each started intent is matched to its screen. The
 * health drinks intent is kept and replayed into CookBookSubActivity, whose title and list request
 * must match the server's 健康饮 category. The purifier screen must show one picture per entry and
 * hide it on a background tap, and the information screen must close on either of its buttons.
 */
package com.lorvatia.net.tupperware.waterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.cookbook.CookBookSubActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Water world, the water purifier and the health water information. */
public class WaterWorldActivityTest extends AppCase {

    /** Taps the button that shows the given text, as the user does. */
    private static void tapButton(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must show the text, so two buttons with the same label fail the test
        // instead of one of them being tapped at random.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fiveEntriesOpenPurifierClockKnowledgeHealthDrinksAndPollution() {
        ActivityController<WaterWorldActivity> world = Robolectric.buildActivity(WaterWorldActivity.class).setup();
        int[] entries = { R.id.water_item1, R.id.water_item2, R.id.water_item3, R.id.water_item4, R.id.water_item5 };
        // Parallel to entries; index 3 is the health drinks entry, whose intent is kept for later.
        Class<?>[] screens = { WaterPurifier.class, WaterClockActivity.class, WaterKnowledge.class,
                CookBookSubActivity.class, WaterPollutionActivity.class };
        Intent drinks = null;
        for (int i = 0; i < entries.length; i++) {
            world.get().findViewById(entries[i]).performClick();
            Intent next = nextActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 3) drinks = next;
        }
        world.destroy();

        // health drinks open the server's category "健康饮" in the water look
        Map<String, Object> category = null;
        // cookbook_types in the server's data is a list of maps with name and id; if several are
        // named 健康饮, the last one is kept.
        for (Map<String, Object> t : (List<Map<String, Object>>) server.content().data().get("cookbook_types")) {
            if ("健康饮".equals(t.get("name"))) category = t;
        }
        // The intent the hub started is replayed, so the sub screen gets exactly the extras the
        // hub set.
        ActivityController<CookBookSubActivity> sub = Robolectric.buildActivity(CookBookSubActivity.class, drinks).setup();
        assertEquals(category.get("name"), ((TextView) sub.get().findViewById(R.id.top_title_tv)).getText().toString());
        // In the water look the search button is hidden.
        assertEquals(View.GONE, sub.get().findViewById(R.id.search_cookbook_btn).getVisibility());
        waitFor(() -> !server.content().requests("cookbook_list").isEmpty());
        // The list request must send the category's id as type_id.
        assertEquals(category.get("id"), server.content().requests("cookbook_list").get(0).get("type_id"));
        sub.destroy();
    }

    @Test
    public void purifierEntryShowsItsPictureAndTheBackgroundHidesIt() {
        ActivityController<WaterPurifier> purifier = Robolectric.buildActivity(WaterPurifier.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup();
        ImageView dialog = purifier.get().findViewById(R.id.water_dialog_iv);
        int[] entries = { R.id.water_item1, R.id.water_item2, R.id.water_item3, R.id.water_item4, R.id.water_item5 };
        int[] pictures = { R.drawable.dialog_water_purifier_item1, R.drawable.dialog_water_purifier_item2,
                R.drawable.dialog_water_purifier_item3, R.drawable.dialog_water_purifier_item4,
                R.drawable.dialog_water_purifier_item5 };
        // The same dialog view shows each entry's picture, and the background tap must hide it
        // again before the next entry, so every round starts hidden.
        for (int i = 0; i < entries.length; i++) {
            purifier.get().findViewById(entries[i]).performClick();
            assertEquals(View.VISIBLE, dialog.getVisibility());
            // getCreatedFromResId ties the drawable shown to the entry's own picture resource.
            assertEquals(pictures[i], shadowOf(dialog.getDrawable()).getCreatedFromResId());
            purifier.get().findViewById(R.id.bg_iv).performClick();
            assertEquals(View.GONE, dialog.getVisibility());
        }
        purifier.destroy();
    }

    @Test
    public void healthWaterInformationShowsItsPageAndBackOrNextClosesIt() {
        // A fresh screen is built for each button, because the first tap finishes it.
        for (String button : new String[] { "返回", "完成" }) {
            ActivityController<WaterInformation> info = Robolectric.buildActivity(WaterInformation.class).setup();
            View page = info.get().findViewById(R.id.water_information_tv);
            assertTrue(page.isShown());
            // The page is shown as the water_text background image, not as text.
            assertEquals(R.drawable.water_text, shadowOf(page.getBackground()).getCreatedFromResId());
            tapButton(info.get(), button);
            assertTrue(info.get().isFinishing());
            info.destroy();
        }
    }
}
