package com.melberio.utils;

import android.content.Context;
import android.os.BatteryManager;

public class BatteryUtils {

    /** The battery charge in percent, or -1 when the device does not tell. */
    public static int getBatteryPercentage(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm == null ? -1 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
