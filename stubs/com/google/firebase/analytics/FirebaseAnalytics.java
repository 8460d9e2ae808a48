/*
 * getInstance builds a fresh object on each call, where Firebase Analytics returns one shared
 * instance.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for Firebase Analytics, which is not served here: it logs each event with its
 * parameters as JSON, so numbers and strings stay apart.
 */
public class FirebaseAnalytics {
    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        JSONObject json = new JSONObject();
        try {
            for (String key : params.keySet())
                json.put(key, params.get(key));
        } catch (Exception e) {
            Log.e("FirebaseAnalytics", "Bad parameter", e);
        }
        Log.i("FirebaseAnalytics", name + " " + json);
    }
}
