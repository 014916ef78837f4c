package com.melberio.utils;

import android.app.Application;

import com.melberio.ClassGlobal;
import com.melberio.greendaodb.DaoMaster;
import com.melberio.greendaodb.DaoSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the greenDAO session (cart and stock tables) and the executor for work
 * kept off the main thread.
 */
public class App extends Application {

    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, ClassGlobal.GREENDAO);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static ExecutorService getExecutorService() {
        return executorService;
    }
}
