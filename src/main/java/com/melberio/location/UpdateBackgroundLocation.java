package com.melberio.location;

import android.content.Context;
import android.content.Intent;

import com.melberio.ClassGlobal;

/**
 * After a punch or a pin: keeps the day's transaction id ("dailyTranId") and keeps the location
 * service tracking while the user is punched in today, or stops it after a punch out.
 */
public class UpdateBackgroundLocation {

    public static void updateBackgroundLocation(Context context, String dailyTranId) {
        context.getSharedPreferences(ClassGlobal.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("dailyTranId", dailyTranId).apply();
        Intent service = new Intent(context, MyLocationService.class);
        if (ClassGlobal.isInPunched(context)) {
            context.startService(service);
        } else {
            context.stopService(service);
        }
    }
}
