/*
 * Builds the session event sent on a first run, carrying a fixed numeric version and a matching
 * version-name string as its two parameters.
 */
package com.quanevo.bfg.placeholder.AppAnalytics.Events;

import com.quanevo.bfg.placeholder.AppAnalytics.SessionEvent;

public class FirstStartEvent extends SessionEvent {
    private static String EVENT_NAME = "FirstRun";
    private static String PARAM_VERSION = "version";
    private static String PARAM_VERSION_NAME = "version_name";

    public FirstStartEvent() {
        super(EVENT_NAME);
        addParam(PARAM_VERSION, 23);
        addParam(PARAM_VERSION_NAME, "1.0.23");
    }
}
