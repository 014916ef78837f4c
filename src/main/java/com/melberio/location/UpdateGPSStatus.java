/*
 * Posts the stored user id, whether the GPS provider is on or off, and the current device time to
 * the server's updateGpsStatus endpoint through the app's Volley queue.
 */
package com.melberio.location;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melberio.ClassGlobal;
import com.melberio.utils.App;
import com.melberio.utils.DateTimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server whether the logged-in user's GPS is on or off.
 */
public class UpdateGPSStatus {

    public static void updateGpsStatus(Context context) {
        String userId = context.getSharedPreferences(ClassGlobal.PREFERENCES, Context.MODE_PRIVATE).getString("user_id", "");
        // A missing or empty user id sends nothing.
        if (userId.isEmpty()) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // Only the GPS provider is checked, so a device that locates by network alone still
        // reports off.
        params.put("gpsStatus", lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "on" : "off");
        params.put("dateTime", DateTimeUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        StringRequest request = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "updateGpsStatus",
                response -> Log.d("UpdateGPSStatus", response),
                error -> Log.e("UpdateGPSStatus", String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields in the POST body. The reply and any error are
                // only logged, and no status is kept on the device.
                return params;
            }
        };
        App.getRequestQueue(context).add(request);
    }
}
