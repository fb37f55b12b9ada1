// Stand-in for the map SDK's MyLocationStyle: how the my-location point is drawn.
package com.amap.api.maps.model;

import android.graphics.Color;

/**
 * Offers no radiusFillColor, unlike the SDK's MyLocationStyle.
 */
public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor = Color.BLUE;
    private float strokeWidth = 1;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() { return icon; }
    public int getStrokeColor() { return strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }
}
