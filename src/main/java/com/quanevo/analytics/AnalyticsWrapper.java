/*
 * Converts a map of event parameters into a Bundle and logs it as a named Firebase Analytics
 * event. The map is only read, so callers may keep and reuse it.
 */
package com.quanevo.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsWrapper {
    /**
     * Whole numbers go to Firebase as longs, other numbers as doubles and strings as strings; any
     * other value (a JSON object or array) as its text.
     */
    public static void sendEvent(Context context, String name, HashMap<String, Object> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            // A null value matches neither instanceof test, so String.valueOf sends it as the text
            // null.
            if (value instanceof Integer || value instanceof Long)
                bundle.putLong(param.getKey(), ((Number) value).longValue());
            else if (value instanceof Number)
                bundle.putDouble(param.getKey(), ((Number) value).doubleValue());
            else
                bundle.putString(param.getKey(), String.valueOf(value));
        }
        // getInstance returns the app-wide analytics instance for this context, so it only needs
        // the default FirebaseApp that App.onCreate initializes.
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }
}
