package com.melberio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The current location from Android's LocationManager: the newer of the GPS and network fixes.
 * The static counters count the reads and the fresh requests of one attempt; the screens reset
 * them before each attempt.
 */
public class GetLocationUsingGoogleApi {

    public static int locationCallCount = 0;
    public static int locationRequestCount = 0;
    public static boolean checkLocationForCount = true;

    private final Context context;
    private final LocationManager locationManager;
    private final GPSTracker gpsTracker;

    public GetLocationUsingGoogleApi(Context context, Activity activity) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsTracker = new GPSTracker(context);
    }

    private boolean isPermitted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when location access is granted and the GPS or the network provider is on. */
    public boolean canGetLocation() {
        return isPermitted() && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The newest fix, or null. Without one, a single update is requested so a later read finds
     * it.
     */
    public Location getLocation() {
        if (checkLocationForCount) {
            locationCallCount++;
        }
        Location gps = gpsTracker.getLastLocation(LocationManager.GPS_PROVIDER);
        Location network = gpsTracker.getLastLocation(LocationManager.NETWORK_PROVIDER);
        Location best = gps == null || (network != null && network.getTime() > gps.getTime()) ? network : gps;
        if (best == null && canGetLocation()) {
            locationRequestCount++;
            new MyLocationHelper(context, null, false).requestLocationUpdate();
        }
        return best;
    }

    /**
     * Without Play services there is no in-app dialog that turns the GPS on, so this returns false
     * and the caller offers the system's location settings instead.
     */
    public boolean enableGps(Activity activity, int requestCode) {
        return false;
    }
}
