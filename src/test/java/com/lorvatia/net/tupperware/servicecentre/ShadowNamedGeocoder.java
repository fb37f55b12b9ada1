/*
 * Stands in for Geocoder under Robolectric with answers the test sets through two static fields.
 * getFromLocation returns the located address whatever coordinates it is asked about, and
 * getFromLocationName returns the address stored under exactly that name. Each method returns an
 * empty list when nothing matches, and neither reads maxResults.
 */
package com.lorvatia.net.tupperware.servicecentre;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Geocoder answers the test sets: the address of a fix, and the places found by name. */
@Implements(Geocoder.class)
public class ShadowNamedGeocoder {
    /**
     * volatile, so a value written by the test thread is seen by whichever thread the screen
     * geocodes on.
     */
    static volatile Address located;
    static final Map<String, Address> named = new ConcurrentHashMap<>();

    static Address address(String locality, String feature, double latitude, double longitude) {
        Address a = new Address(Locale.CHINA);
        a.setLocality(locality);
        a.setFeatureName(feature);
        a.setAddressLine(0, feature);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        return a;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (located != null) found.add(located);
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        // Only an exact key matches; any other name gets an empty list.
        if (named.containsKey(name)) found.add(named.get(name));
        return found;
    }
}
