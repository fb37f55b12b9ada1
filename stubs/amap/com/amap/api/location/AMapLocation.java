// Stand-in for the map SDK's AMapLocation: a location fix with the city it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;

    public AMapLocation(Location fix, String city) {
        super(fix);
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
