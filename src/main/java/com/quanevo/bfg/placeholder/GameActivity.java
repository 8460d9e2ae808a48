/*
 * Hosts the native engine's view and serves the engine's calls: unlock and rating state, mail, web
 * and store pages, the more-games screen, and access to billing and video ads. onCreate publishes
 * this instance and the package-named preferences in static fields that other classes read, for
 * example WebDownloadTask. It must therefore run before those classes, and each new activity
 * replaces both fields.
 */
package com.quanevo.bfg.placeholder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quanevo.bfg.placeholder.UI.MoreGames;
import com.quanevo.cc5.R;

public class GameActivity extends AppCompatActivity {
    private static GameActivity m_gameActivity;
    /**
     * This is the same file App uses, so the IsFirstRunSent, IsUnlocked, IsAppRated and
     * IsMoreGamesCacheReady flags share one store.
     */
    public static SharedPreferences m_SharedPreferences;

    /** The view that the native engine draws in. */
    public View mView;
    public boolean m_bIsUnlocked;

    private final BillingService m_billingService = new BillingService();
    private final VideoAdsManager m_videoAdsManager = new VideoAdsManager();

    public static GameActivity getGameActivity() {
        return m_gameActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_gameActivity = this;
        m_SharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The unlock flag is read only here, so later changes live in m_bIsUnlocked until
        // saveUnlockState writes them.
        m_bIsUnlocked = m_SharedPreferences.getBoolean("IsUnlocked", false);
        mView = new View(this);
        setContentView(mView);
    }

    /** Called when the full version is bought. */
    public void unlockGame() {
        // The unlock is held only in memory. A new activity reads the stored flag again, so the
        // unlock is lost unless saveUnlockState follows.
        m_bIsUnlocked = true;
    }

    public void saveUnlockState() {
        m_SharedPreferences.edit().putBoolean("IsUnlocked", m_bIsUnlocked).apply();
    }

    public void rateApp() {
        // The rated flag is stored before the store page opens, so isAppRated turns true as soon
        // as the rate button is pressed.
        m_SharedPreferences.edit().putBoolean("IsAppRated", true).apply();
        showPage("market://details?id=" + getPackageName());
    }

    public boolean isAppRated() {
        return m_SharedPreferences.getBoolean("IsAppRated", false);
    }

    public void rateDialog() {
        // runOnUiThread lets callers that are off the UI thread show the dialog. The later button
        // has no listener, so it only closes the dialog.
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, (dialog, which) -> rateApp())
                .setNegativeButton(R.string.later, null)
                .show());
    }

    public void sendMail(String address) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    public void showPage(String address) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }

    public void showDominiAppPage(String link) {
        showPage(link);
    }

    public void showMoreGames(String url) {
        startActivity(new Intent(this, MoreGames.class).putExtra("URL", url));
    }

    public void showMoreGames2(String url) {
        showMoreGames(url);
    }

    public void exitGame() {
        finish();
    }

    public String acceptAdsOffer(int type) {
        return m_videoAdsManager.acceptAdsOffer(type);
    }

    public VideoAdsManager getVideoAdsManager() {
        return m_videoAdsManager;
    }

    public BillingService getBillingService() {
        return m_billingService;
    }
}
