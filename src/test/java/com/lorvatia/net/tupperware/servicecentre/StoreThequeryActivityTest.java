/*
 * Drives the store finder with the geocoder shadow and the stub server. A simulated network fix
 * loads the branches of the geocoded city as map markers titled by list index. A marker click
 * shows that branch's name, address and phone, and the route button adds start and end markers.
 * The search box turns a geocoded place into a marker, and choosing a city through the chooser
 * reloads the branches for that city. Markers are found as direct children of the map view,
 * matched by content description.
 */
package com.lorvatia.net.tupperware.servicecentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.cityshow.ListData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The store finder. */
@Config(shadows = ShadowNamedGeocoder.class)
public class StoreThequeryActivityTest extends AppCase {

    @Test
    public void fixShowsBranchesWithInfoAndRouteSearchFindsPlacesAndChosenCityLoads() {
        // The geocoder answers are set before the activity is built, so its first lookups already
        // see them.
        ShadowNamedGeocoder.located = ShadowNamedGeocoder.address("广州市", "天河路", 23.135, 113.33);
        ShadowNamedGeocoder.named.put("天河城", ShadowNamedGeocoder.address("广州市", "天河城广场", 23.1322, 113.3226));
        StoreThequeryActivity a = Robolectric.buildActivity(StoreThequeryActivity.class).setup().get();
        MapView map = a.findViewById(R.id.lx_map);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.135);
        fix.setLongitude(113.33);
        // The fix sits at the same point as the located address, and the shadow LocationManager
        // delivers it to the screen's listeners.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Marker titles are list indices ("1" is branches("76").get(1)), so waiting for "2" waits
        // until the third branch is drawn.
        waitFor(() -> marker(map, "2") != null);
        assertEquals("76", server.content().requests("city_subbranch_list").get(0).get("city_id"));
        // The label shows the short city name, although the geocoder's locality carries a suffix.
        assertEquals("广州", ((TextView) a.findViewById(R.id.lx)).getText().toString());

        marker(map, "1").performClick();
        assertInfo(map, branches("76").get(1));
        // The route button lives in the info view shown on the map for the clicked branch.
        map.findViewById(R.id.xianlu).performClick();
        waitFor(() -> marker(map, "终点") != null);
        assertNotNull(marker(map, "起点"));
        marker(map, "终点").performClick();
        // Route end markers have no info view, so clicking one leaves no name field on the map.
        assertNull(map.findViewById(R.id.name));
        marker(map, "2").performClick();
        map.findViewById(R.id.xianlu).performClick();
        // A second route request waits until its progress dialog closes. Exactly one end marker
        // remains afterwards, so the old route is replaced rather than added to.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, count(map, "终点"));

        View search = a.findViewById(R.id.btn_city_show_search);
        search.performClick();
        search.performClick();
        // With the search box still empty, the search gives a prompt toast instead of searching.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_city_show_search)).setText("天河城");
        search.performClick();
        // The found place's marker is titled with the address's feature name, not with the text
        // that was typed.
        waitFor(() -> marker(map, "天河城广场") != null);
        marker(map, "天河城广场").performClick();
        assertNull(map.findViewById(R.id.name));

        choose(a, "北京");
        waitFor(() -> marker(map, "2") != null);
        // The second branch-list request carries the chosen city's id.
        assertEquals("52", server.content().requests("city_subbranch_list").get(1).get("city_id"));
        assertEquals("北京", ((TextView) a.findViewById(R.id.lx)).getText().toString());
        marker(map, "0").performClick();
        assertInfo(map, branches("52").get(0));
    }

    @Test
    public void routeAskedBeforeAnyFixSaysWhyAndClosesItsDialog() {
        StoreThequeryActivity a = Robolectric.buildActivity(StoreThequeryActivity.class).setup().get();
        MapView map = a.findViewById(R.id.lx_map);
        choose(a, "北京");
        // No fix is ever simulated here; the markers come from the chosen city alone.
        waitFor(() -> marker(map, "0") != null);
        marker(map, "0").performClick();
        map.findViewById(R.id.xianlu).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("起点或终点为空", ShadowToast.getTextOfLatestToast()); // the route search's own reason
        // No route is drawn when the route search fails.
        assertNull(marker(map, "终点"));
    }

    /** The city label opens the chooser; the city is tapped there and handed back. */
    private static void choose(StoreThequeryActivity a, String name) {
        a.findViewById(R.id.lx).performClick();
        Intent chooser = nextActivity();
        assertEquals(CityShowActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is built from the intent the label started, so it receives whatever extras
        // that intent carries.
        CityShowActivity city = Robolectric.buildActivity(CityShowActivity.class, chooser).setup().get();
        ListView cities = city.findViewById(R.id.lv_show);
        for (int i = 0; i < cities.getCount(); i++) {
            // performItemClick gets no view and uses the position as the id. The loop does not
            // stop at a match, so a name listed twice would be clicked twice.
            if (name.equals(((ListData) cities.getItemAtPosition(i)).getName())) cities.performItemClick(null, i, i);
        }
        // The chooser runs in its own controller, so its result code and intent are handed back to
        // the finder by hand against the original intent.
        shadowOf(a).receiveResult(chooser, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
    }

    private static void assertInfo(MapView map, Map<String, Object> branch) {
        assertEquals(branch.get("subbranch_name"), ((TextView) map.findViewById(R.id.name)).getText().toString());
        // The address and the phone are shown behind fixed label prefixes.
        assertEquals("地址：" + branch.get("subbranch_address"), ((TextView) map.findViewById(R.id.dress)).getText().toString());
        assertEquals("电话：" + branch.get("subbranch_phone"), ((TextView) map.findViewById(R.id.tell)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> branches(String cityId) {
        // The stub server's branch lists are keyed by city id as a string, in the order the
        // markers are numbered.
        return ((Map<String, List<Map<String, Object>>>) server.content().data().get("branches")).get(cityId);
    }

    /** The map's marker view with this title (shown as its content description), or null. */
    private static View marker(ViewGroup map, String title) {
        // Only direct children are scanned, and the first view whose title matches wins.
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            if (title.equals(v.getContentDescription())) return v;
        }
        return null;
    }

    private static int count(ViewGroup map, String title) {
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (title.equals(map.getChildAt(i).getContentDescription())) n++;
        }
        return n;
    }
}
