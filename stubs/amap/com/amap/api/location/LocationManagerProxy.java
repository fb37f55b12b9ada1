// Stand-in for the map SDK's LocationManagerProxy: network fixes from Android's LocationManager, their city
// from Android's Geocoder, delivered as AMapLocation on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {
    private static LocationManagerProxy instance;

    private final LocationManager manager;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context, Locale.CHINA);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) instance = new LocationManagerProxy(context.getApplicationContext());
        return instance;
    }

    /** The provider name ("lbs") is not used: fixes come from the network provider. */
    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                lookUpCity(fix, listener, this);
            }
        };
        listeners.put(listener, forward);
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, forward,
                Looper.getMainLooper());
    }

    // The geocoder may block, so the city is looked up on a worker; only a fix with a city is delivered.
    private void lookUpCity(final Location fix, final AMapLocationListener listener, final LocationListener forward) {
        new Thread() {
            @Override
            public void run() {
                String city = null;
                try {
                    List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) city = found.get(0).getLocality();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (city == null || city.length() == 0) return;
                final AMapLocation location = new AMapLocation(fix, city);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.get(listener) == forward) listener.onLocationChanged(location);
                    }
                });
            }
        }.start();
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) manager.removeUpdates(forward);
    }

    public void destory() {
        for (LocationListener forward : listeners.values()) manager.removeUpdates(forward);
        listeners.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) instance = null;
        }
    }
}
