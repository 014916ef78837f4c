package com.melberio.utils;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.melberio.ClassGlobal;
import com.melberio.greendaodb.DaoMaster;
import com.melberio.greendaodb.DaoSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the greenDAO session (cart and stock tables), the Volley request queue
 * and the executor for work kept off the main thread.
 */
public class App extends Application {

    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private DaoSession daoSession;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, ClassGlobal.GREENDAO);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** The one Volley queue (one set of dispatcher threads) that every screen's requests share. */
    public static RequestQueue getRequestQueue(Context context) {
        App app = (App) context.getApplicationContext();
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }

    public static ExecutorService getExecutorService() {
        return executorService;
    }
}
