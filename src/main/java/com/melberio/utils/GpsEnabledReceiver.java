package com.melberio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.melberio.location.UpdateGPSStatus;

/**
 * Reports the GPS being turned on or off to the server.
 */
public class GpsEnabledReceiver extends BroadcastReceiver {

    public GpsEnabledReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            UpdateGPSStatus.updateGpsStatus(context);
        }
    }
}
