/*
 * Drives JProxy's static entry points against a GameActivity under Robolectric and checks their
 * effects: stored files, started intents, preferences, view flags, the soft keyboard and log
 * lines. Each test clears JProxy's two path fields, then starts a fresh activity. The logged and
 * goOffline helpers are shared with the other test classes.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class JProxyTest {
    private GameActivity activity;

    public static boolean logged(String tag, String message) {
        // Matches the whole message exactly, so a message with extra text does not count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    public static void goOffline(Context context) {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both network types and the active network are cleared, so a connectivity check finds
        // nothing.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setActiveNetworkInfo(null);
    }

    @Before
    public void startGame() {
        // Static fields persist across tests in the same JVM, so each test starts with both paths
        // empty.
        JProxy.m_srDocumentsPath = "";
        JProxy.m_srExternalResourcesPath = "";
        activity = Robolectric.setupActivity(GameActivity.class);
    }

    @Test
    public void storagePaths() throws Exception {
        assertEquals(activity.getFilesDir().getAbsolutePath(), JProxy.getDocumentsPath());
        String images = JProxy.getExternalImagesPath();
        assertEquals(Environment.getExternalStorageDirectory() + "/Pictures/Hidden - Labyrinths of worlds 8/", images);
        assertTrue(new File(images).isDirectory());
        // A directory counts as absent, and only the created file turns the answer true.
        assertFalse(JProxy.checkIfFileExist(images));
        assertFalse(JProxy.checkIfFileExist(images + "shot.png"));
        new File(images + "shot.png").createNewFile();
        assertTrue(JProxy.checkIfFileExist(images + "shot.png"));
    }

    @Test
    public void expansionFile() throws Exception {
        // The name is main, the version, the package and obb, joined with dots.
        assertEquals("main.23.com.quanevo.cc5.obb", JProxy.getMainObbFileName());
        String obbDir = Environment.getExternalStorageDirectory() + "/android/obb/com.quanevo.cc5";
        assertEquals(obbDir + "/main.23.com.quanevo.cc5.obb", JProxy.getExternalResourcesPathMainObb());
        // Empty until the obb folder exists and holds a file; after that the folder itself is
        // returned.
        assertEquals("", JProxy.getExternalResourcesPath());
        new File(obbDir).mkdirs();
        new File(obbDir, "1024.pak").createNewFile();
        assertEquals(obbDir, JProxy.getExternalResourcesPath());
        assertNotNull(JProxy.getAssetManager());
    }

    @Test
    public void screenshotGoesToGallery() throws Exception {
        String path = JProxy.getExternalImagesPath() + "shot.png";
        // Only the first 3 of the 4 bytes are written, and the path is handed to the media
        // scanner.
        JProxy.setImageToGallery(path, new byte[] { 1, 2, 3, 4 }, 3);
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(path).toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
    }

    @Test
    public void deviceFacts() {
        assertTrue(JProxy.getSystemInfo().contains("OS API Level: 35"));
        assertEquals(Locale.getDefault().getLanguage(), JProxy.getSystemLanguage());
        // The test is online by default, and goOffline makes hasConnection false.
        assertTrue(JProxy.hasConnection());
        goOffline(activity);
        assertFalse(JProxy.hasConnection());
    }

    @Test
    public void sleepTimerAndKeyboard() {
        JProxy.DisableSleepTimer();
        // Disabling the sleep timer sets keep-screen-on on the engine's view, and enabling it
        // clears the flag.
        assertTrue(activity.mView.getKeepScreenOn());
        JProxy.EnableSleepTimer();
        assertFalse(activity.mView.getKeepScreenOn());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        JProxy.showVirtualKeyboard(true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        JProxy.showVirtualKeyboard(false);
        // Hiding the keyboard needs a focused view. Without one the keyboard stays up, and once
        // mView has focus it hides.
        assertTrue("no view has focus", shadowOf(imm).isSoftInputVisible());
        shadowOf(activity).setCurrentFocus(activity.mView);
        JProxy.showVirtualKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void unlockIsKeptOnlyWhenSaved() {
        assertFalse(JProxy.isUnlocked());
        JProxy.unlockGame();
        assertTrue(JProxy.isUnlocked());
        Robolectric.setupActivity(GameActivity.class);
        // A new activity reads the stored flag, so the unsaved unlock is gone.
        assertFalse(JProxy.isUnlocked());
        JProxy.unlockGame();
        JProxy.saveUnlockState();
        Robolectric.setupActivity(GameActivity.class);
        // After saveUnlockState, the unlock survives into the next activity.
        assertTrue(JProxy.isUnlocked());
    }

    @Test
    public void rating() {
        assertFalse(JProxy.isAppRated());
        JProxy.rateDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click handling queued on the main looper before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JProxy.isAppRated());
        JProxy.rateDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JProxy.isAppRated());
        // Rating stores the flag and opens the store page for this package.
        assertEquals("market://details?id=com.quanevo.cc5", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void mailPagesAndExit() {
        JProxy.sendMail("fan@example.com");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:fan@example.com", mail.getDataString());
        JProxy.showPage("https://example.com/a");
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        JProxy.showDominiAppPage("https://example.com/b");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/b", page.getDataString());
        JProxy.ExitGame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchasesStayUnpaid() {
        JProxy.requestPurchaseItemInfo("a;;b");
        // The id list is split on semicolons with empty parts dropped, so a;;b asks for a and b.
        assertTrue(logged("BillingService", "No details for [a, b]"));
        JProxy.startPurchaseItem("a", "dev", "notes", "com.quanevo.cc5");
        assertTrue(logged("BillingService", "Unpaid: a"));
        JProxy.acknowledgePurchaseItem("t1");
        JProxy.consumePurchaseItem("t1");
        assertTrue(logged("BillingService", "Nothing to acknowledge: t1"));
        assertTrue(logged("BillingService", "Nothing to consume: t1"));
        // markPaid puts t2 into the paid state, after which acknowledge and consume both succeed.
        // t1 was never paid, so it got the nothing-to messages.
        activity.getBillingService().markPaid("t2");
        JProxy.acknowledgePurchaseItem("t2");
        JProxy.consumePurchaseItem("t2");
        assertTrue(logged("BillingService", "Acknowledged: t2"));
        assertTrue(logged("BillingService", "Consumed: t2"));
    }

    @Test
    public void adsHaveNothingToShow() {
        assertEquals("", JProxy.acceptAdsOffer(JProxy.AdsType.Trailer));
        // The log gives the Trailer type as 1, and having no ad yields an empty string.
        assertTrue(logged("VideoAdsManager", "No ad for offer type 1"));
        JProxy.showVideoAds();
        assertTrue(logged("VideoAdsManager", "No video ad to show"));
    }
}
