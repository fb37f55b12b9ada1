// Stand-in for the map SDK's PoiItem: one place found by a search.
package com.amap.api.search.poisearch;

import com.amap.api.search.core.LatLonPoint;

public class PoiItem {
    /**
     * Unlike the SDK's PoiItem, this id has no getter.
     */
    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getPoint() { return point; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
}
