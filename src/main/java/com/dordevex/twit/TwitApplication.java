/*
 * The application: applies the language stored as "locale" in the settings (LocalePreference; empty
 * keeps the system language) to the app's resources at start and when the setting changes, and to
 * each screen's resources as the screen is created.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Locale;

public class TwitApplication extends Application implements Application.ActivityLifecycleCallbacks,
        SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        registerActivityLifecycleCallbacks(this);
        applyLocale(getResources());
    }

    /** Sets the stored language, or the system's when none is stored, on these resources. */
    void applyLocale(Resources res) {
        String code = PreferenceManager.getDefaultSharedPreferences(this).getString("locale", "");
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(code.isEmpty() ? Resources.getSystem().getConfiguration().locale : new Locale(code));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("locale".equals(key)) {
            applyLocale(getResources());
        }
    }

    /** Called from the screen's super.onCreate, before it loads its layout. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        applyLocale(activity.getResources());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
