/*
 * Stores the application context in a static field during onCreate so static helpers without a
 * context can reach it; getAppContext returns null until that has run.
 */
package com.velterix.go.green.wallpaper;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps its context for code that has none of its own, such as the providers'
 * error messages.
 */
public class AndromoApplication extends Application {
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
