/*
 * Checks, under Robolectric, what reaches the analytics logs. Each Firebase event is read back
 * from FirebaseAnalytics log messages that hold the event name followed by its parameters as JSON.
 * Every test starts a GameActivity, and the application start before it has already logged the
 * first-start event.
 */
package com.quanevo.bfg.placeholder;

import static com.quanevo.bfg.placeholder.JProxyTest.logged;
import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /** The parameters of the last Firebase event of that name, null when none was sent. */
    static JSONObject firebase(String name) throws Exception {
        JSONObject params = null;
        // Keeps the last match, so a name sent twice yields its latest parameters. A message whose
        // tail is not JSON throws.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            if (log.msg.startsWith(name + " "))
                params = new JSONObject(log.msg.substring(name.length() + 1));
        return params;
    }

    static String selectedContent() throws Exception {
        JSONObject select = firebase("select_content");
        return select.get("item_id") + " " + select.get("item_category") + " " + select.get("item_name") + " " + select.get("content_type");
    }

    @Before
    public void startGame() {
        Robolectric.setupActivity(GameActivity.class);
    }

    @Test
    public void eventsReachFlurryAndFirebase() throws Exception {
        JProxy.sendFlurry("level1");
        assertTrue(logged("FlurryAgent", "level1"));
        // One sendFlurry call also produces a select_content event whose id, category and name are
        // the event name, with type game.
        assertEquals("level1 level1 level1 game", selectedContent());
        JProxy.sendFlurry("act", "key", "val");
        assertTrue(logged("FlurryAgent", "act {key=val}"));
        assertEquals("act key val game", selectedContent());

        JProxy.sendAnalyticsJson("shop", "{\"coins\":5,\"item\":\"axe\",\"bag\":{\"a\":[1]}}");
        JSONObject shop = firebase("shop");
        // The number arrives as a number and the nested object as its JSON text, following
        // AnalyticsWrapper's conversion.
        assertEquals(5, shop.get("coins"));
        assertEquals("axe", shop.get("item"));
        assertEquals("{\"a\":[1]}", shop.get("bag"));
        JProxy.sendAnalyticsJson("empty", "{}");
        assertEquals(0, firebase("empty").length());
        JProxy.sendAnalyticsJson("bad", "{");
        // Malformed JSON sends no event at all.
        assertNull(firebase("bad"));
    }

    @Test
    public void firstRunIsSentOnlyOnFirstStart() throws Exception {
        JSONObject firstRun = firebase("FirstRun");
        assertEquals(23, firstRun.get("version"));
        assertEquals("1.0.23", firstRun.get("version_name"));
        ShadowLog.clear();
        // A second start finds IsFirstRunSent already set and logs nothing.
        App.getApp().onCreate();
        assertNull(firebase("FirstRun"));
    }
}
