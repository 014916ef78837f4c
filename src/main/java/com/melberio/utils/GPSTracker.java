package com.melberio.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last fixes Android's LocationManager holds from the GPS and the network providers. A
 * coordinate is 0 when that provider has no fix or location access is not granted.
 */
public class GPSTracker {

    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    Location getLastLocation(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public double getGPSLatitude() {
        Location location = getLastLocation(LocationManager.GPS_PROVIDER);
        return location == null ? 0 : location.getLatitude();
    }

    public double getGPSLongitude() {
        Location location = getLastLocation(LocationManager.GPS_PROVIDER);
        return location == null ? 0 : location.getLongitude();
    }

    public double getNetworkLatitude() {
        Location location = getLastLocation(LocationManager.NETWORK_PROVIDER);
        return location == null ? 0 : location.getLatitude();
    }

    public double getNetworkLongitude() {
        Location location = getLastLocation(LocationManager.NETWORK_PROVIDER);
        return location == null ? 0 : location.getLongitude();
    }
}
