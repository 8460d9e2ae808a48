/*
 * Checks the more-games screen in three ways. It tests how ShowMoreGames picks its URL from Remote
 * Config and connectivity, what a first opening starts in the background, and how a stored copy of
 * the site is shown and its links routed. Each test empties the values the config would fetch,
 * starts a GameActivity and completes one fetch, so values put on the server map later only show
 * after another fetch.
 */
package com.quanevo.bfg.placeholder.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanevo.analytics.FirebaseWrapper;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.JProxy;
import com.quanevo.bfg.placeholder.JProxyTest;
import com.quanevo.bfg.placeholder.utils.WebDownloadTask;
import com.quanevo.cc5.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
    private GameActivity game;

    @Before
    public void startGame() {
        // Cleared before the fetch below, so that fetch activates nothing and each test adds its
        // own values.
        FirebaseWrapper.mFirebaseRemoteConfig.server.clear();
        game = Robolectric.setupActivity(GameActivity.class);
        JProxy.FetchFirebaseConfig();
        // Idling completes the fetch task on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MoreGames open(String url) {
        return Robolectric.buildActivity(MoreGames.class,
                new Intent(game, MoreGames.class).putExtra("URL", url)).setup().get();
    }

    @Test
    public void showMoreGamesOpensTheConfiguredUrlWhenOnline() {
        FirebaseWrapper.mFirebaseRemoteConfig.server.put("more_games_2_url_ek3_f2p", "https://games.example/new");
        JProxy.ShowMoreGames();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(MoreGames.class.getName(), opened.getComponent().getClassName());
        // The value put on the server is not active yet, so this first call uses the XML default.
        // After idling, the next call sees the fetched value.
        assertEquals("default until fetched", "https://games.example/promo-android-free/index.html", opened.getStringExtra("URL"));
        shadowOf(Looper.getMainLooper()).idle();
        JProxy.ShowMoreGames();
        assertEquals("https://games.example/new", shadowOf(game).getNextStartedActivity().getStringExtra("URL"));

        JProxy.showMoreGames("https://games.example/given");
        assertEquals("https://games.example/given", shadowOf(game).getNextStartedActivity().getStringExtra("URL"));

        JProxyTest.goOffline(game);
        JProxy.ShowMoreGames();
        // Offline, no screen is started at all.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void firstOpeningStartsCachingFetchesConfigAndCloses() throws Exception {
        // A bare socket on loopback acts as the promo site. accept only has to see a connection,
        // not answer it.
        try (ServerSocket site = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            site.setSoTimeout(10000);
            FirebaseWrapper.mFirebaseRemoteConfig.server.put("more_games_2_url_ek3_f2p", "https://games.example/fetched");
            MoreGames screen = open("http://127.0.0.1:" + site.getLocalPort() + "/promo");
            // With no stored copy, the screen finishes at once.
            assertTrue(screen.isFinishing());
            // The connection shows the screen started downloading the site, and closing it ends
            // that download without content.
            site.accept().close();
            shadowOf(Looper.getMainLooper()).idle();
            // Opening the screen also fetched the config, whose value is active once the looper
            // idles.
            assertEquals("https://games.example/fetched", FirebaseWrapper.mFirebaseRemoteConfig.getString("more_games_2_url_ek3_f2p"));
        }
    }

    @Test
    public void storedSiteIsShownAndItsLinksRouted() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // index.html links one same-host image and one off-host page, and every other path gets a
        // single byte.
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("index.html")
                    ? "<img src=\"logo.png\"><a href=\"https://other.example/x\">x</a>".getBytes() : new byte[] { 7 };
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String site = "127.0.0.1:" + server.getAddress().getPort() + "/promo";
        File www = new File(game.getCacheDir(), "www");
        try {
            // get() waits for the background download, and the server is stopped either way.
            new WebDownloadTask(www.toString()).execute("http://" + site + "/index.html").get();
        } finally {
            server.stop(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameActivity.m_SharedPreferences.getBoolean("IsMoreGamesCacheReady", false));
        // The referenced image lands under the host and port, then its path.
        assertTrue(new File(www, site + "/logo.png").isFile());

        MoreGames screen = open("http://www." + site);
        WebView web = screen.findViewById(R.id.web_more);
        assertEquals(Uri.fromFile(new File(www, site + "/index.html")).toString(), shadowOf(web).getLastLoadedUrl());
        assertEquals("Hidden - Labyrinths of worlds 8", ((TextView) screen.findViewById(R.id.Title)).getText().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        ShadowActivity started = shadowOf(screen);
        // Ordinary web pages and about:blank stay in the view. Store links open with the BROWSABLE
        // category, and mail and intent: URIs are handled by the client.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://games.example/page"));
        assertFalse(client.shouldOverrideUrlLoading(web, "about:blank"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=a"));
        assertTrue(started.getNextStartedActivity().hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:fan@example.com"));
        assertEquals("mailto:fan@example.com", started.getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://x#Intent;scheme=game;end"));
        // An intent: URI with no matching app and no fallback is consumed without starting
        // anything.
        assertNull("no handler, no fallback", started.getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web,
                "intent://x#Intent;scheme=game;S.browser_fallback_url=https%3A%2F%2Fgames.example%2Ff;end"));
        // The S.browser_fallback_url extra is URL-decoded and opened instead.
        assertEquals("https://games.example/f", started.getNextStartedActivity().getDataString());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("game");
        ComponentName handler = new ComponentName("com.games.example", "GameLink");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(handler, filter);
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://x#Intent;scheme=game;component=a/.B;end"));
        Intent launched = started.getNextStartedActivity();
        assertEquals("game://x", launched.getDataString());
        // Once an app handles the scheme, the intent is launched with its data but without the
        // component named in the URI.
        assertNull(launched.getComponent());
        shadowOf(screen.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no app handles throws. The client still
        // returns true for tel: without letting that error escape.
        assertTrue("no app for tel", client.shouldOverrideUrlLoading(web, "tel:123"));

        screen.findViewById(R.id.to_game).performClick();
        // The back-to-game button closes the screen.
        assertTrue(screen.isFinishing());
    }
}
