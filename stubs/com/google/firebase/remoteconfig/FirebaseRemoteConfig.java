/*
 * fetchAndActivate always reports true, where Remote Config reports false when the fetched values
 * were already active.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Remote Config, which is not served here. It keeps defaults, the active
 * values and the values that the server holds, which a test or a try fills in {@link #server}.
 */
public class FirebaseRemoteConfig {
    private static final Map<String, FirebaseRemoteConfig> instances = new HashMap<>();

    /** What the remote config server holds for this app. */
    public final Map<String, String> server = new ConcurrentHashMap<>();
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> active = new ConcurrentHashMap<>();
    private final Context context;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static FirebaseRemoteConfig getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseRemoteConfig getInstance(FirebaseApp app) {
        FirebaseRemoteConfig config = instances.get(app.getName());
        if (config == null) {
            config = new FirebaseRemoteConfig(app.getApplicationContext());
            instances.put(app.getName(), config);
        }
        return config;
    }

    /** Reads a defaults file: defaultsMap, then entry elements of a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String key = null, tag = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG)
                    tag = parser.getName();
                else if (event == XmlResourceParser.TEXT && "key".equals(tag))
                    key = parser.getText();
                else if (event == XmlResourceParser.TEXT && "value".equals(tag))
                    defaults.put(key, parser.getText());
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Completes later on the main thread, once the server's values are the active ones. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            active.clear();
            active.putAll(server);
            result.setResult(true);
        });
        return result.getTask();
    }

    public String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, is true here; Remote Config also takes 1, t, yes, y and on.
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        String value = getString(key);
        // A non-numeric value throws NumberFormatException here, where Remote Config falls back to
        // 0.
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
