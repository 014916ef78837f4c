package com.melberio.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Asks Android's LocationManager for a fix and hands it to the listener. Unless keepUpdating is
 * set, the request ends with the first fix.
 */
public class MyLocationHelper {

    public interface LocationUpdateListener {
        void onStartLoc();

        void onUpdateLoc(Location location);

        void onCompleteLoc();

        void onFailure(Exception e);
    }

    private final Context context;
    private final LocationUpdateListener listener;
    private final boolean keepUpdating;
    private final LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            if (!keepUpdating) {
                locationManager.removeUpdates(this);
            }
            if (listener != null) {
                listener.onUpdateLoc(location);
                if (!keepUpdating) {
                    listener.onCompleteLoc();
                }
            }
        }
    };

    public MyLocationHelper(Context context, LocationUpdateListener listener, boolean keepUpdating) {
        this.context = context;
        this.listener = listener;
        this.keepUpdating = keepUpdating;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdate() {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Location permission is not granted");
            }
            boolean requested = false;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (!requested) {
                throw new IllegalStateException("Location is turned off");
            }
            if (listener != null) {
                listener.onStartLoc();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(e);
            }
        }
    }

    /** Ends the updates this helper asked for. */
    public void removeUpdates() {
        locationManager.removeUpdates(locationListener);
    }
}
