package com.syrenor.android.utils.app;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the utilities that have none of their own.
 */
public class ApolloApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
