package com.melberio.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import com.melberio.ClassGlobal;
import com.melberio.database.location.LocationRepository;

public class CommonUtil {

    /**
     * Stores a fix in the route table and keeps it as the current location ("currentLatitude" and
     * "currentLongitude"), which the screens fall back on when no fresh fix is at hand.
     */
    public static void saveLocationInDb(Context context, Location location) {
        new LocationRepository(context.getApplicationContext()).insert(location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), DateTimeUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        context.getSharedPreferences(ClassGlobal.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("currentLatitude", String.valueOf(location.getLatitude()))
                .putString("currentLongitude", String.valueOf(location.getLongitude()))
                .apply();
    }

    public static void handleOnLocationFailure(Activity activity, Exception e) {
        if (activity != null) {
            Toast.makeText(activity, "Unable to get your location: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
