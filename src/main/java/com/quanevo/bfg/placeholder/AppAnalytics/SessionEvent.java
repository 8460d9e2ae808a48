/*
 * Collects the parameters for one analytics event and sends them through AnalyticsWrapper with the
 * application context. A repeated key replaces its earlier value.
 */
package com.quanevo.bfg.placeholder.AppAnalytics;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.bfg.placeholder.App;

import java.util.HashMap;

public class SessionEvent {
    private final String m_name;
    private final HashMap<String, Object> m_params = new HashMap<>();

    public SessionEvent(String name) {
        m_name = name;
    }

    public void addParam(String key, Object value) {
        m_params.put(key, value);
    }

    public void sendEvent() {
        // App.getApp() stays null until App.onCreate has run.
        AnalyticsWrapper.sendEvent(App.getApp(), m_name, m_params);
    }
}
