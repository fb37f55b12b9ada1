/*
 * Checks how FDJsonUtil.parseJson turns server JSON into Java values. The test plants a row under
 * branches for city 9999 in the test server's data and fetches it from city_subbranch_list. It
 * expects objects as HashMap, arrays as ArrayList, whole numbers as Integer or Long by size,
 * decimals as Double, booleans as the Boolean constants, and strings unchanged. It then reuses the
 * same FDJsonUtil for a request with no parameters, which must go out as GET. Last, it fetches an
 * HTML page: the result must be null and be reported either to resultIsNull or, once set, only to
 * the FDOnJsonListener.
 */
package com.briveto.net.fastdevelop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.lorvatia.net.tupperware.AppCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ContentServer;

/** FDJsonUtil: the server's JSON as the HashMap / ArrayList / Integer / Boolean / String values callers cast. */
public class FDJsonUtilTest extends AppCase {
    /**
     * Base URL of the interface methods; each request appends a method name.
     */
    private static final String IF = ContentServer.BASE + "tupperware/admin.php/interface/";

    @Test
    @SuppressWarnings("unchecked")
    public void jsonBecomesMapsListsAndTheScalarTypesCallersCast() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("cookbook_id", "101");
        row.put("pages_quantity", 3);
        // 3000000000 exceeds Integer.MAX_VALUE (2147483647), so it must come back as Long while 3
        // stays Integer.
        row.put("big", 3000000000L);
        row.put("latitude", 23.5);
        row.put("content", false);
        row.put("more", true);
        row.put("name", "柠檬蜂蜜水");
        // An empty object must still come back as an empty HashMap, not null.
        row.put("empty", new LinkedHashMap<>());
        // Mixed element types in one array keep their own types: 7 as Integer and "8" as String.
        row.put("list", new ArrayList<>(Arrays.asList(7, "8")));
        ((Map<String, Object>) server.content().data().get("branches")).put("9999", new ArrayList<>(List.of(row)));

        FDJsonUtil json = new FDJsonUtil();
        // Keys and values are parallel arrays, here the single parameter city_id=9999, which
        // selects the planted row.
        Object answer = json.parseJson(context, new String[] { "city_id" }, new String[] { "9999" },
                IF + "city_subbranch_list", 20000, null);
        ArrayList<Object> list = (ArrayList<Object>) answer;
        HashMap<String, Object> map = (HashMap<String, Object>) list.get(0);
        assertEquals("101", (String) map.get("cookbook_id"));
        assertEquals(Integer.valueOf(3), (Integer) map.get("pages_quantity"));
        assertEquals(Long.valueOf(3000000000L), map.get("big"));
        assertEquals(Double.valueOf(23.5), map.get("latitude"));
        // assertSame requires the shared Boolean.TRUE and Boolean.FALSE instances, not new Boolean
        // objects.
        assertSame(Boolean.FALSE, map.get("content"));
        assertSame(Boolean.TRUE, map.get("more"));
        assertEquals("柠檬蜂蜜水", map.get("name"));
        assertEquals(new HashMap<>(), (HashMap<String, Object>) map.get("empty"));
        assertEquals(Arrays.asList(7, "8"), (ArrayList<Object>) map.get("list"));

        // the same instance again, by GET: a top-level array of objects
        ArrayList<HashMap<String, Object>> types = (ArrayList<HashMap<String, Object>>) json.parseJson(context, null,
                null, IF + "cookbook_type", 20000, null);
        // A string-valued id must stay a String, not become a number.
        assertEquals("5", types.get(3).get("type_id"));
        // With null keys and values, the server must have recorded the request as GET.
        assertEquals("GET", server.content().requests("cookbook_type").get(0).get("http"));

        // a body that is not JSON: null, reported as no result (or to the FDOnJsonListener when set)
        String[] reported = new String[2];
        FDNetworkExceptionListener listener = new FDNetworkExceptionListener() {
            public void connectionTimeOut() { reported[0] = "timeout"; }
            public void networkException() { reported[0] = "exception"; }
            public void resultIsNull() { reported[0] = "null"; }
            public void networkDisable() { reported[0] = "disable"; }
        };
        // A body that is not JSON goes to resultIsNull.
        assertNull(json.parseJson(context, null, null, ContentServer.BASE + "html/recipes.html", 20000, listener));
        assertEquals("null", reported[0]);
        reported[0] = null;
        // Once an FDOnJsonListener is set, it receives the raw body instead, and the network
        // listener stays silent, as the null check on reported[0] shows.
        json.setFDOnJsonListener(body -> reported[1] = body);
        assertNull(json.parseJson(context, null, null, ContentServer.BASE + "html/recipes.html", 20000, listener));
        // Markup in the text shows the listener got the HTML body itself.
        assertTrue(reported[1].contains("<"));
        assertNull(reported[0]);
    }
}
