/*
 * Sets up process-wide state at start: it stores itself, its context and the screen size into
 * several static holders, sets the plugin file provider's authority and directory, opens the
 * preferences, creates a location tracker and supplies the CameraX configuration. Lifecycle
 * callbacks count resumed activities. After each pause or resume they restart a 500 ms timer for
 * stateCheck, so a burst of transitions leads to a single run. getLastKnownLocation reads the
 * tracker's latest fix under its lock and falls back to a stored preference string.
 */
package com.tallario.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import com.jaredrummler.android.device.DeviceName;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import app.location.ProviderStateRunnable;
import app.camera.support.SharedState;
import app.globals.AppGlobals;
import app.camera.overlay.prefs.Prefs;
import app.plugin.ContextHolder;
import app.plugin.PluginState;
import app.location.LocationTracker;
import app.registry.AppRegistry;

public class App extends Application implements CameraXConfig.Provider {
    public static Resources resources;
    /**
     * Set in onCreate; while it is still null, getLastKnownLocation returns null.
     */
    public static App instance = null;
    /**
     * Counts resumed activities: it goes up by one on each resume and down by one on each pause.
     */
    public int startedCount = 0;
    public boolean background = true;
    /**
     * Bound to the main looper, so stateCheck always runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable stateCheck = new ProviderStateRunnable(this);
    public LocationTracker geoHelper;

    /**
     * CameraX reads this from the Application to use the Camera2 backend.
     */
    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppGlobals.appContext = this;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // getSize writes into the given Point in place; if the window service is missing, the
            // shared value is left unchanged.
            windowManager.getDefaultDisplay().getSize(AppGlobals.screenSize);
        }
        SharedState.context = this;
        WindowManager windowManager2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager2 != null) {
            windowManager2.getDefaultDisplay().getSize(SharedState.screenSize);
        }
        PluginState.pluginContext = this;
        final ContextHolder contextHolder = new ContextHolder(this);
        // The lookup runs on a new thread when onCreate is on the main looper, and inline on the
        // current thread otherwise.
        DeviceName.with(getApplicationContext()).request(contextHolder);
        // For example, package "com.tallario.app" gives authority
        // "com.tallario.app.providers.PluginFileProvider".
        PluginFileProvider.authority = getPackageName() + ".providers.PluginFileProvider";
        ApplicationInfo applicationInfo = getApplicationInfo();
        int i = applicationInfo.labelRes;
        // A labelRes of 0 means the label is a plain string, so nonLocalizedLabel is used;
        // otherwise the string resource is resolved for the current locale.
        PluginFileProvider.directory = i == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(i);
        resources = getResources();
        AppRegistry.application = this;
        // Each holder is filled only if nothing set it earlier, and the check below throws if
        // either is still null.
        if (Prefs.appContext == null) {
            Prefs.appContext = this;
        }
        if (Prefs.preferences == null) {
            Prefs.preferences = getSharedPreferences("com.tallario.mobile.plugins.main.preferences.UserPreferences-1.0.0", MODE_PRIVATE);
        }
        if (Prefs.appContext == null || Prefs.preferences == null) {
            throw new RuntimeException("Preferences not initialized");
        }
        // Created after the preferences are set up, so the tracker starts with Prefs ready.
        this.geoHelper = new LocationTracker(this);
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Removing and then re-posting restarts the 500 ms delay, so a pause followed
                // quickly by the next activity's resume runs stateCheck once, after startedCount
                // has settled.
                App.this.startedCount--;
                App.this.handler.removeCallbacks(App.this.stateCheck);
                App.this.handler.postDelayed(App.this.stateCheck, 500);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                App.this.startedCount++;
                App.this.handler.removeCallbacks(App.this.stateCheck);
                App.this.handler.postDelayed(App.this.stateCheck, 500);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }
        });
    }

    /**
     * Returns the tracker's formatted fix if it has one, else the stored stamp string, or null if
     * neither is available.
     */
    public static String getLastKnownLocation() {
        Location location;
        App app = instance;
        if (app == null) {
            return null;
        }
        LocationTracker locationTracker = app.geoHelper;
        // Only the read of lastLocation is locked, and formatting works on the local copy outside
        // the lock.
        synchronized (locationTracker.lock) {
            location = locationTracker.lastLocation;
        }
        return location == null ? Prefs.getStringWithDefault("PREF_GEO_LAST_KNOWN_GEO_STAMP", null) : locationTracker.formatLocation(location);
    }
}
