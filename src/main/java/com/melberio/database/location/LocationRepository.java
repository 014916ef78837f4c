/*
 * Stores location fixes in a local SQLite table, returns them in insertion order and deletes them
 * all at once. All repositories share one SQLiteOpenHelper held in a static field. helper()
 * creates it on first use and replaces it only when a different application context arrives.
 * insert, getAll and removeALl run on the caller's thread. The constructor alone moves work: for a
 * SetLocations context it reads on the app executor and posts a non-empty list to the main thread.
 */
package com.melberio.database.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.melberio.utils.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The locations stored on the device until they are uploaded. A context that implements
 * SetLocations is handed the stored rows, read off the main thread, as soon as the repository is
 * created, when there are any.
 */
public class LocationRepository {

    /**
     * Called on the main thread, and never with an empty list, so an implementer that must react
     * to an empty table has to call getAll itself.
     */
    public interface SetLocations {
        void setLocations(List<MyLocation> listLocations);
    }

    private static final String TABLE = "my_location";
    // One helper (one connection) for the application, shared by every repository.
    private static LocationDbHelper sharedHelper;
    /**
     * Taken from the shared helper at construction and kept for this repository's life, even if
     * helper() later replaces the shared one.
     */
    private final LocationDbHelper dbHelper;

    public LocationRepository(Context context) {
        dbHelper = helper(context.getApplicationContext());
        if (context instanceof SetLocations) {
            final SetLocations callback = (SetLocations) context;
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // The read runs on the executor because it queries the database, and the result is
            // posted to the main looper so the callback may touch views.
            App.getExecutorService().execute(() -> {
                final List<MyLocation> list = getAll();
                if (!list.isEmpty()) {
                    mainHandler.post(() -> callback.setLocations(list));
                }
            });
        }
    }

    /**
     * Synchronized so repositories built on two threads cannot each create a helper. The check
     * compares references, so the same application context object always gets the same helper.
     */
    private static synchronized LocationDbHelper helper(Context application) {
        if (sharedHelper == null || sharedHelper.application != application) {
            sharedHelper = new LocationDbHelper(application);
        }
        return sharedHelper;
    }

    public void insert(double latitude, double longitude, float accuracy, String dateTime) {
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("accuracy", accuracy);
        values.put("date_time", dateTime);
        dbHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    public List<MyLocation> getAll() {
        List<MyLocation> list = new ArrayList<>();
        // The projection order fixes the indices read below, 0 for id through 4 for date_time.
        // Ordering by the AUTOINCREMENT id returns rows in insertion order. An empty table gives
        // an empty list.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE,
                new String[]{"id", "latitude", "longitude", "accuracy", "date_time"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                list.add(new MyLocation(cursor.getLong(0), cursor.getDouble(1), cursor.getDouble(2),
                        cursor.getFloat(3), cursor.getString(4)));
            }
        }
        return list;
    }

    public void removeALl() {
        dbHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    private static class LocationDbHelper extends SQLiteOpenHelper {

        final Context application;

        LocationDbHelper(Context application) {
            super(application, "melberio_locations.db", null, 1);
            this.application = application;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, "
                    + "longitude REAL, accuracy REAL, date_time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version above 1 drops the table first, so every stored location is lost on
            // upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
