package com.quanevo.bfg.placeholder.UI;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.JProxy;
import com.quanevo.bfg.placeholder.utils.WebDownloadTask;
import com.quanevo.bfg.placeholder.utils.WebsiteDownloader;
import com.quanevo.cc5.R;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class MoreGames extends AppCompatActivity {

    String _localWwwDir;
    /**
     * Falls back to the "www" folder in the cache directory when no directory has been set.
     */
    String getLocalWwwDir() {
        return ( _localWwwDir != null ) ? _localWwwDir : new File( getBaseContext ().getCacheDir (), "www" ).toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            final String link = getFinalLink(getIntent().getStringExtra("URL"));

            // The cached copy is shown only when this flag is set and the link maps to a local
            // page. Otherwise caching starts and the activity closes without showing anything.
            boolean isCacheDownloaded = GameActivity.m_SharedPreferences.getBoolean( "IsMoreGamesCacheReady", false );

            final String localWwwDir = getLocalWwwDir();

            if ( isCacheDownloaded ) {
                final String localLink = WebsiteDownloader.remoteUrlToLocalUri(link, localWwwDir);
                if ( localLink != null ) {
                    initContent(localLink, link, localWwwDir);
                    return;
                }
            }

            cacheAllAndProceedToGame(link, localWwwDir);
        }
        catch (Exception e) {
            // Any failure closes the activity instead of leaving it open.
            Log.e("App", "Exception: " + Log.getStackTraceString(e));
            finish();
        }
    }

    protected void initContent(final String localLink, final String link, final String localWwwDir){
        setContentView(R.layout.activity_more_games);
        final WebView webpage = findViewById(R.id.web_more);
        if (webpage != null)
        {
            webpage.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return MoreGames.this.shouldOverrideUrlLoading(view, url);
                }
            });
            WebSettings settings = webpage.getSettings();
            settings.setJavaScriptEnabled(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);  // Allow using HTTP images on HTTPS site.
            }
            // Lets the WebView read the cached copy stored under localWwwDir.
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            // Cached resources are used even when expired; the network only fills gaps.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webpage.loadUrl(localLink);
        }

        TextView title = findViewById(R.id.Title);
        if (title != null)
            title.setText("Hidden - Labyrinths of worlds 8");

        Button back = findViewById(R.id.to_game);
        if (back != null)
            back.setOnClickListener(v -> cacheAllAndProceedToGame(link, localWwwDir));
    }

    /**
     * The download runs in the background, so finish does not wait for it.
     */
    private void cacheAllAndProceedToGame(final String url, final String localWwwDir) {
        performCachingLoad(url, localWwwDir);

        JProxy.FetchFirebaseConfig();
        finish();
    }
    private static void performCachingLoad(final String link, final String localWwwDir) {
        // Downloading items while user sees the promo page.
        new WebDownloadTask(localWwwDir).execute(link);
    }

    // Get full link to main page "index.html".
    private static String getFinalLink(String url) {
        if (url != null && !url.isEmpty()) {
            // Turn into normalized "/index.html" link
            if (!url.endsWith("index.html")) {
                try {
                    // Appending index.html to trailing slash to make sure it is intended to be the file.
                    url = new URI(url + "/index.html").normalize().toString();
                } catch (URISyntaxException e) {
                    url = "https://games.example/promo-android-free/index.html";
                }
            }

            // Make sure it is primary HTTPS url
            return url
                    .replaceFirst("^http:", "https:")
                    .replaceFirst("//www\\.", "//");
        } else {
            // DEFAULT
            return "https://games.example/promo-android-free/index.html";
        }
    }

    private boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // Load HTTP and HTTPS pages into the WebView by default
        if ( url.startsWith ("http")) {
            // The "http" prefix also matches https. Returning false lets the WebView load the page
            // itself, so only Play Store links leave it.
            if (url.startsWith("https://play.google.com")) {
                // Open Google Play links outside of the WebView
                webview.stopLoading();
                startBrowser(url);
            } else {
                // otherwise load it in the WebView
                return false;
            }
            return true;
        }
        // Try to access/call tel, sms, mailto and mms with native app and let the OS handle it
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:") || url.startsWith("mms:") || url.startsWith("mmsto:") )
        {
            // Non-web schemes are handed to whichever app the system picks; with none, nothing opens.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
        // Handle Intents
        if ( url.startsWith ("intent:") ) {
            // stop loading it in the webview
            webview.stopLoading();
            try {
                Intent _intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // BROWSABLE is added and the component and selector are cleared, so the intent can
                // only reach activities that accept browsable links and cannot name a specific
                // target.
                _intent.addCategory("android.intent.category.BROWSABLE");
                _intent.setComponent(null);
                _intent.setSelector(null);
                // Check, do we have any apps that can handle it?
                PackageManager pMan = getPackageManager();
                if ( pMan.resolveActivity( _intent, PackageManager.MATCH_DEFAULT_ONLY ) != null ) {
                    // Yes? -- Launch the Application on the device
                    startActivity( _intent );
                }
                else {
                    // No? -- Open in the Android Browser instead
                    String fallbackUrl = _intent.getStringExtra( "browser_fallback_url" );
                    // With no handler and no fallback URL, nothing opens, but the URL is still
                    // consumed.
                    if ( fallbackUrl != null )
                        startBrowser( fallbackUrl );
                }
            }
            catch ( URISyntaxException e ) {
                // Something went wrong parsing the intent:// URI, we can't do anything
            }
            // Also reached when parsing fails, so an intent URI is never loaded in the WebView.
            return true;
        }
        // it is the unknown protocol
        return false;
    }

    /**
     * Same restriction as for intent links: any app accepting a browsable VIEW of the URL may open
     * it.
     */
    private void startBrowser(String url) {
        final Intent _browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
        _browserIntent.addCategory ( "android.intent.category.BROWSABLE" );
        _browserIntent.setComponent( null );
        _browserIntent.setSelector ( null );
        startActivity( _browserIntent );
    }
}
