/*
 * Reports whether the device has an active network that is connected; with no ConnectivityManager
 * or no active network it answers false.
 */
package com.melberio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ClassConnectionDetector {

    private final Context context;

    public ClassConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected means a link is up, not that the server answers.
        return info != null && info.isConnected();
    }
}
