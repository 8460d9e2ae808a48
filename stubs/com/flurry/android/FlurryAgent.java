/*
 * Both overloads return void, where Flurry returns a FlurryEventRecordStatus.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

/** Stand-in for Flurry analytics, which is not served here: it logs each event it is given. */
public class FlurryAgent {
    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i("FlurryAgent", eventId + " " + parameters);
    }
}
