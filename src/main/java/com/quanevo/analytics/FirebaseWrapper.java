/*
 * Keeps the default Remote Config instance in a static field, seeded with XML defaults. init must
 * run before fetchAndActivate, because fetchAndActivate reads that field.
 */
package com.quanevo.analytics;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quanevo.cc5.R;

public class FirebaseWrapper {
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /** Called once when the app starts. */
    public static void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public static void fetchAndActivate() {
        // Nothing waits for this call, so fetched values replace the defaults only once the task
        // completes.
        mFirebaseRemoteConfig.fetchAndActivate();
    }
}
