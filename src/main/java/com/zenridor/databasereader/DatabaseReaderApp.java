/*
 * Application subclass that keeps itself and one Repo in static fields, so other classes can reach
 * a Context and the current repository without passing them around; FileAdapter sets the Repo just
 * before opening TablesActivity.
 */
package com.zenridor.databasereader;

import android.app.Application;
import android.content.Context;

import com.zenridor.databasereader.repository.Repo;
import com.zenridor.sqlitemodule.dao.DatabaseManager;
import com.google.android.material.color.DynamicColors;

public class DatabaseReaderApp extends Application {

    private static DatabaseReaderApp instance;
    private static Repo repo;


    public static DatabaseReaderApp getInstance() {
        return instance;
    }

    public static void setInstance(DatabaseReaderApp databaseReaderApp) {
        instance = databaseReaderApp;
    }

    /**
     * Returns the application object itself; it is null until onCreate has run setInstance.
     */
    public static Context getContext(){
        return getInstance();
    }

    public static Repo getRepo() {
        return repo;
    }

    public static void setRepo(Repo repo) {
        DatabaseReaderApp.repo = repo;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Set first, so getInstance and getContext already answer during the rest of startup.
        setInstance(this);
        super.onCreate();

        DatabaseManager.initializeInstance(this,R.raw.appdb, 1);
        DynamicColors.applyToActivitiesIfAvailable(this);
    }
}
