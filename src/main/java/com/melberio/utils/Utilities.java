package com.melberio.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.melberio.ClassGlobal;
import com.melberio.database.location.LocationRepository;

/**
 * The stored route, the location broadcast that the screens wait for, and the shared "Loading"
 * dialog.
 */
public class Utilities {

    private static ProgressDialog progressDialog;
    private final LocationRepository locationRepository;

    public Utilities(Context context) {
        locationRepository = new LocationRepository(context.getApplicationContext());
    }

    /** The locations stored since the last submission, as a JSON array. */
    public String getLocationRouteHistory() {
        return new Gson().toJson(locationRepository.getAll());
    }

    /** Empties the stored route once it has been submitted. */
    public void truncateDatabase() {
        locationRepository.removeALl();
    }

    /** Sends a fix to this app's receivers of ClassGlobal.BROADCAST_NAME. */
    public void broadcastLocation(Context context, double latitude, double longitude) {
        Intent intent = new Intent(ClassGlobal.BROADCAST_NAME);
        intent.setPackage(context.getPackageName());
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.sendBroadcast(intent);
    }

    public static void showProgressDialog(Activity activity) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
