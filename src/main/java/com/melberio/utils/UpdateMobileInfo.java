/*
 * All the work happens in the constructor. It collects the user, the position and the device
 * readings into one map of strings, posts that map as a form through the app's shared Volley
 * queue, and returns without waiting. The reply or error is only logged, and the caller gets
 * nothing back.
 */
package com.melberio.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melberio.BuildConfig;
import com.melberio.ClassGlobal;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the device's details and position for a logged-in user to updateMobileInfo.
 */
public class UpdateMobileInfo {

    public UpdateMobileInfo(Context context, String userId, double latitude, double longitude) {
        // With a null or empty user id the object is still created, but no request is sent.
        if (userId == null || userId.isEmpty()) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("appVersion", BuildConfig.VERSION_NAME);
        params.put("batteryLevel", String.valueOf(BatteryUtils.getBatteryPercentage(context)));
        params.put("networkInfo", NetworkUtils.getNetworkInfo(context));
        // The endpoint name is appended straight to Base_Url, so that value has to end with the
        // path separator.
        StringRequest request = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "updateMobileInfo",
                response -> Log.d("UpdateMobileInfo", response),
                error -> Log.e("UpdateMobileInfo", String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        App.getRequestQueue(context).add(request);
    }
}
