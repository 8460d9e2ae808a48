/*
 * Sets up the process at start: it records itself for static access, loads the native engine,
 * starts Firebase and logs a first-start event once per install.
 */
package com.quanevo.bfg.placeholder;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.quanevo.analytics.FirebaseWrapper;
import com.quanevo.bfg.placeholder.AppAnalytics.Events.FirstStartEvent;

public class App extends Application {
    private static App m_app;

    public static App getApp() {
        return m_app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because FirstStartEvent below and other classes reach the context through
        // App.getApp().
        m_app = this;
        // The game's native engine, which also receives DominiClub's callbacks.
        System.loadLibrary("engine");
        // The default FirebaseApp must exist before FirebaseWrapper.init and the analytics event
        // use it.
        FirebaseApp.initializeApp(this);
        FirebaseWrapper.init();

        // The first-start event is sent once per install.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (!preferences.getBoolean("IsFirstRunSent", false)) {
            new FirstStartEvent().sendEvent();
            preferences.edit().putBoolean("IsFirstRunSent", true).apply();
        }
    }
}
