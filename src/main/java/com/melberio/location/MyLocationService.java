/*
 * Drives location updates through MyLocationHelper and saves each fix on the app executor with
 * CommonUtil.saveLocationInDb. Updates start from onStartCommand, or when a bound client calls
 * requestLocationUpdates. They stop through removeLocationUpdates or onDestroy. locationHelper is
 * the shared state: non-null exactly while updates are registered.
 */
package com.melberio.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.melberio.utils.App;
import com.melberio.utils.CommonUtil;
import com.melberio.utils.MyLocationHelper;

/**
 * Tracks the user's location while punched in and stores each fix in the route table, which is
 * uploaded later. Bound by the home screen, and started by UpdateBackgroundLocation so tracking
 * goes on in the background.
 */
public class MyLocationService extends Service {

    /**
     * Returned by onBind so a client in the same process can call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public MyLocationService getService() {
            return MyLocationService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private MyLocationHelper locationHelper;

    private final MyLocationHelper.LocationUpdateListener listener = new MyLocationHelper.LocationUpdateListener() {
        @Override
        public void onStartLoc() {
        }

        @Override
        public void onUpdateLoc(Location location) {
            // The save runs on the executor, not on the thread that delivered the fix.
            App.getExecutorService().execute(() -> CommonUtil.saveLocationInDb(MyLocationService.this, location));
        }

        @Override
        public void onCompleteLoc() {
        }

        @Override
        public void onFailure(Exception e) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestLocationUpdates();
        // START_STICKY asks the system to restart the service after it is killed, which calls this
        // method again and resumes updates.
        return START_STICKY;
    }

    public void requestLocationUpdates() {
        // The null check makes repeated start commands and calls from bound clients register only
        // once.
        if (locationHelper == null) {
            locationHelper = new MyLocationHelper(this, listener, true);
            locationHelper.requestLocationUpdate();
        }
    }

    public void removeLocationUpdates() {
        if (locationHelper != null) {
            locationHelper.removeUpdates();
            // Cleared so that a later requestLocationUpdates registers again.
            locationHelper = null;
        }
    }

    @Override
    public void onDestroy() {
        removeLocationUpdates();
        super.onDestroy();
    }
}
