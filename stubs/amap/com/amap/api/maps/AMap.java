// Stand-in for the map SDK's AMap: keeps markers, lines, camera, my-location and listeners; MapView shows them.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    // camera: centre and zoom level (pixels per degree = 256 * 2^zoom / 360)
    volatile LatLng target = new LatLng(39.90923, 116.397428);
    volatile float zoom = 10;
    volatile LatLng myLocation;
    volatile MyLocationStyle myLocationStyle;
    Marker infoMarker;
    View infoView;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;

    AMap(MapView view) {
        this.view = view;
    }

    /** May be called from any thread; the view is redrawn on the main thread. */
    public void moveCamera(CameraUpdate update) {
        synchronized (this) {
            if (update.bounds != null) {
                LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
                target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
                int w = view.getWidth() > 0 ? view.getWidth() : 480;
                int h = view.getHeight() > 0 ? view.getHeight() : 800;
                // Bounds are fitted with the same linear degrees-to-pixels scale that MapView
                // draws with, not the Mercator projection the SDK's map uses, and a view that has
                // not been measured yet is treated as 480x800.
                double ppd = Math.min((w - 2 * update.padding) / (ne.longitude - sw.longitude),
                        (h - 2 * update.padding) / (ne.latitude - sw.latitude));
                zoom = (float) Math.max(3, Math.min(19, Math.log(ppd * 360 / 256) / Math.log(2)));
            } else {
                if (update.target != null) target = update.target;
                if (!Float.isNaN(update.zoom)) zoom = update.zoom;
            }
        }
        changed();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        changed();
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(this, options);
        polylines.add(p);
        changed();
        return p;
    }

    /** Removes a Marker or a Polyline (used by their remove()). */
    public void remove(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
        if (overlay == infoMarker) hideInfoWindow();
        changed();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        myLocationStyle = null;
        hideInfoWindow();
        changed();
    }

    /** Used by Marker.showInfoWindow(): shows the adapter's view above the marker. */
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow(); // the adapter may reuse (and re-parametrise) the same view
        // With no adapter, nothing is shown, unlike the SDK, which then shows a default window
        // with the marker's title and snippet.
        if (infoWindowAdapter == null) return;
        View v = infoWindowAdapter.getInfoWindow(marker);
        if (v == null) v = infoWindowAdapter.getInfoContents(marker);
        if (v == null) return;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoMarker = marker;
        infoView = v;
        changed();
    }

    private void hideInfoWindow() {
        if (infoView != null) MapView.detach(infoView);
        infoMarker = null;
        infoView = null;
    }

    /** A tap on a marker's view. */
    void markerTapped(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
        infoWindowClickListener = l;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        changed();
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) return;
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    changed();
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    private void changed() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.refresh();
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    view.refresh();
                }
            });
        }
    }
}
