package com.galtetro.qibladirection.classes;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

public class App extends Application {
    private static App instance;
    // Weak, so a closed screen is not kept alive.
    private static WeakReference<Activity> runningActivity;
    /**
     * Opens of the listen screen since the names list was last created.
     */
    public static int listenOpenCount;
    public TextSource textSource;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        textSource = new TextSource(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static void setRunningActivity(Activity activity) {
        runningActivity = new WeakReference<>(activity);
    }

    /**
     * True when both location permissions that the compass screens request are granted.
     */
    public static boolean hasPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
