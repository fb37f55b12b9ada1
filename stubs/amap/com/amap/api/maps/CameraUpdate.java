// Stand-in for the map SDK's CameraUpdate: a camera change (target and/or zoom, or a box to show).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLng target;
    final float zoom;            // NaN: keep the zoom
    final LatLngBounds bounds;   // non-null: fit this box
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
