/*
 * Runs the picture screen of one pollution tile against the test server. The id extra is sent as
 * water_pollute_id, and the reply fills the static viewPager and a Gallery of thumbnails with the
 * same count. Each page loads its full picture behind a progress bar that hides when the picture
 * is in, and tapping a thumbnail moves the pager. The second test covers leaving before the reply,
 * starting with no network, and turning to landscape, which changes which pictures are shown.
 */
package com.lorvatia.net.tupperware.waterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.magazine.DDScaleView;

/** The pictures of a pollution tile. */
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
        // viewPager is read as a static field, so it reflects the last screen that built one, here
        // the screen just started.
        assertEquals(2, WaterPollutionDetailActivity.viewPager.getAdapter().getCount());
        assertEquals(2, gallery.getAdapter().getCount());
        // Thumbnails carry the _s suffix, and both must be requested before the pages are checked.
        waitFor(() -> !server.content().requests("p3_s.jpg").isEmpty() && !server.content().requests("p1_s.jpg").isEmpty());

        View first = activity.views.get(0);
        // pb turns GONE once the page's full picture has loaded, so the DDScaleView must then hold
        // it.
        waitFor(() -> first.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertNotNull(((DDScaleView) first.findViewById(R.id.ddsv)).getDDObject());
        // The first page's full picture is fetched exactly once.
        assertEquals(1, server.content().requests("p3.jpg").size());

        gallery.performItemClick(gallery.getChildAt(1), 1, 1); // tapping the second thumbnail
        // A thumbnail tap moves the pager to the same index.
        assertEquals(1, WaterPollutionDetailActivity.viewPager.getCurrentItem());
        View second = activity.views.get(1);
        waitFor(() -> second.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals(1, server.content().requests("p1.jpg").size());
    }

    /** Left before the pictures came, or opened with no network: the screen just closes; turned: no harm. */
    @Test
    public void leftBeforeLoadingOrWithNoNetworkTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterPollutionDetailActivity.class);
        intent.putExtra("water_pollute_id", "4");
        // Counting the requests made so far lets the wait below look only for this screen's
        // request.
        int asked = server.content().requests("water_pollute_bigpic").size();
        ActivityController<WaterPollutionDetailActivity> left =
                Robolectric.buildActivity(WaterPollutionDetailActivity.class, intent).create();
        // The screen's own back handler is called, and then the screen is destroyed while its
        // request is still out.
        left.get().back(null);
        left.destroy();
        // The request still goes out, and idling lets its late reply reach the destroyed screen;
        // the test fails if handling that reply throws.
        waitFor(() -> server.content().requests("water_pollute_bigpic").size() == asked + 1);
        idle(500);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Robolectric reports no network when the active network info is null.
        shadowOf(cm).setActiveNetworkInfo(null);
        WaterPollutionDetailActivity offline =
                Robolectric.buildActivity(WaterPollutionDetailActivity.class, intent).setup().get();
        idle(500);
        // With no network the screen finishes and shows the network_disable toast.
        assertTrue(offline.isFinishing());
        assertEquals(offline.getString(R.string.network_disable), ShadowToast.getTextOfLatestToast());

        // turned to landscape while the pictures load: built in landscape when they come
        shadowOf(cm).setActiveNetworkInfo(network);
        // Only create() is run, so the reply arrives after the orientation change below.
        ActivityController<WaterPollutionDetailActivity> turned =
                Robolectric.buildActivity(WaterPollutionDetailActivity.class, intent).create();
        Configuration land = new Configuration(turned.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange hands the landscape configuration to the live activity, as a
        // rotation would.
        turned.configurationChange(land);
        Gallery gallery = turned.get().findViewById(R.id.gallery);
        waitFor(() -> gallery.getAdapter() != null);
        assertEquals(1, WaterPollutionDetailActivity.viewPager.getAdapter().getCount()); // one landscape picture
    }
}
