// Stand-in for the map SDK's PoiSearch: a place search over Android's Geocoder.getFromLocationName,
// run on the caller's thread.
package com.amap.api.search.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private static final int MAX_RESULTS = 50;
    private final Context context;
    private final Query query;
    private int pageSize = 10;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = Math.max(1, pageSize);
    }

    public PoiPagedResult searchPOI() throws AMapException {
        // The category is ignored, unlike the SDK's search, which filters by it; a non-empty city
        // is just prefixed to the text.
        String name = query.city.length() > 0 ? query.city + query.query : query.query;
        List<Address> found;
        try {
            found = new Geocoder(context, Locale.CHINA).getFromLocationName(name, MAX_RESULTS);
        } catch (IOException e) {
            throw new AMapException("搜索失败: " + e.getMessage());
        }
        List<PoiItem> items = new ArrayList<PoiItem>();
        if (found != null) {
            for (Address a : found) {
                if (!a.hasLatitude() || !a.hasLongitude()) continue;
                items.add(new PoiItem(String.valueOf(items.size()), new LatLonPoint(a.getLatitude(), a.getLongitude()),
                        a.getFeatureName(), a.getAddressLine(0)));
            }
        }
        return new PoiPagedResult(items, pageSize);
    }

    public static class Query {
        final String query;
        final String category;
        final String city;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city != null ? city : "";
        }
    }
}
