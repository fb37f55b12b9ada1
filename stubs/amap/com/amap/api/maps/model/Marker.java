// Stand-in for the map SDK's Marker: one marker on an AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Unlike the SDK's Marker, this one gives no snippet and has no setters.
 */
public class Marker {
    private final AMap map;
    private final MarkerOptions options;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        map.remove(this);
    }

    public String getTitle() { return options.getTitle(); }
    public LatLng getPosition() { return options.getPosition(); }
    public BitmapDescriptor getIcon() { return options.getIcon(); }
}
