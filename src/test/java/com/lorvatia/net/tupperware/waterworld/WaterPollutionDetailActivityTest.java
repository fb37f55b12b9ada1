package com.lorvatia.net.tupperware.waterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.magazine.DDScaleView;

/** Job 27: the pictures of a pollution tile. */
public class WaterPollutionDetailActivityTest extends AppCase {

    @Test
    public void picturesInPagerWithThumbnails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterPollutionDetailActivity.class);
        intent.putExtra("water_pollute_id", "4"); // portrait pictures p3, p1
        WaterPollutionDetailActivity activity =
                Robolectric.buildActivity(WaterPollutionDetailActivity.class, intent).setup().get();
        Gallery gallery = activity.findViewById(R.id.gallery);
        waitFor(() -> gallery.getAdapter() != null); // set once the pager is built
        assertEquals("4", server.content().requests("water_pollute_bigpic").get(0).get("water_pollute_id"));
        assertEquals(2, WaterPollutionDetailActivity.viewPager.getAdapter().getCount());
        assertEquals(2, gallery.getAdapter().getCount());
        waitFor(() -> !server.content().requests("p3_s.jpg").isEmpty() && !server.content().requests("p1_s.jpg").isEmpty());

        View first = activity.views.get(0);
        waitFor(() -> first.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertNotNull(((DDScaleView) first.findViewById(R.id.ddsv)).getDDObject());
        assertEquals(1, server.content().requests("p3.jpg").size());

        gallery.performItemClick(gallery.getChildAt(1), 1, 1); // tapping the second thumbnail
        assertEquals(1, WaterPollutionDetailActivity.viewPager.getCurrentItem());
        View second = activity.views.get(1);
        waitFor(() -> second.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals(1, server.content().requests("p1.jpg").size());
    }
}
