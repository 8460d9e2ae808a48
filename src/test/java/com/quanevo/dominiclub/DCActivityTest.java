/*
 * Drives DCActivity under Robolectric and checks what the logged-out and logged-in screens show,
 * and what each button starts or calls back. Before each test, connectToClub runs
 * updateDominiClubInfo and drains the main looper. After each test, signOut clears the
 * FirebaseAuth user and the Remote Config server map, since both are static per app name and would
 * otherwise carry into the next test. Remote Config values reach the screen only through
 * fetchAndActivate, which copies the server map on a posted task. So tests fill config().server
 * before opening the screen or before a click that fetches again, then idle.
 */
package com.quanevo.dominiclub;

import static com.quanevo.bfg.placeholder.JProxyTest.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DCActivityTest {
    /**
     * Runs every task waiting on the main looper, including the activation that fetchAndActivate
     * posts; without it those callbacks never run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The instance is looked up by the name of Helper's DominiClub app, so every call returns the
     * same object.
     */
    private static FirebaseRemoteConfig config() {
        return FirebaseRemoteConfig.getInstance(Helper.staticFields.getDominiClubFBInstance());
    }

    private static FirebaseAuth auth() {
        return FirebaseAuth.getInstance(Helper.staticFields.getDominiClubFBInstance());
    }

    /**
     * Throws NullPointerException if the id is not in the activity's current layout.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setupActivity runs create, start and resume; idle then lets posted work such as the config
     * activation finish before views are read.
     */
    private static DCActivity open() {
        DCActivity screen = Robolectric.setupActivity(DCActivity.class);
        idle();
        return screen;
    }

    @Before
    public void connectToClub() {
        // A plain Activity serves as context and the callback returns null; idle drains whatever
        // the update posted.
        Helper.staticFields.updateDominiClubInfo(Robolectric.setupActivity(Activity.class), () -> null);
        idle();
    }

    @After
    public void signOut() {
        // Without this, a signed-in user or a server value would leak into the next test through
        // the shared instances.
        auth().signOut();
        config().server.clear();
    }

    @Test
    public void loggedOutScreenLoadsThenOffersRegistration() {
        // Only create runs here, so the loading state can be checked before start and resume let
        // the fetch finish.
        ActivityController<DCActivity> controller = Robolectric.buildActivity(DCActivity.class).create();
        DCActivity screen = controller.get();
        assertTrue(shown(screen, R.id.progressBar));
        // A non-zero result means FLAG_NOT_TOUCHABLE is set, so the window ignores touches while
        // loading.
        assertNotEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        controller.start().resume();
        idle();
        assertFalse(shown(screen, R.id.progressBar));
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals("Get 100 coins for registration", text(screen, R.id.pos1TV));
        assertTrue(shown(screen, R.id.loginBtn));
        assertFalse(shown(screen, R.id.inviteFriendBtn));
        assertEquals("Library version 1.0, build 1019", text(screen, R.id.libVersionTV));
        // getNextStartedActivity removes the intent it returns, so each click's intent is read in
        // turn.
        screen.findViewById(R.id.contactSupportTV).performClick();
        assertEquals("mailto:support@dominiclub.example", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.privacyPoliciyTV).performClick();
        assertEquals("https://dominiclub.example/privacy", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(logged("Engine", "onDominiClubClosedCallback"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serviceDownShowsStatusInsteadOfLogin() {
        // Set before opening so that the very first fetch already sees the service as down.
        config().server.put("dominiclub_service_down", "true");
        DCActivity screen = open();
        assertTrue(shown(screen, R.id.statusMessage));
        assertFalse(shown(screen, R.id.loginBtn));

        // Clearing the map changes nothing on screen until the next fetch, which the fresh
        // activity makes.
        config().server.clear();
        screen = open();
        assertFalse(shown(screen, R.id.statusMessage));
        // Set after the screen has loaded: the login click must fetch again, find the service
        // down, show the status and start no sign-in screen.
        config().server.put("dominiclub_service_down", "true");
        screen.findViewById(R.id.loginBtn).performClick();
        idle();
        assertTrue(shown(screen, R.id.statusMessage));
        assertFalse(shown(screen, R.id.loginBtn));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void loginWithEnabledMethods() {
        DCActivity screen = open();
        screen.findViewById(R.id.loginBtn).performClick();
        idle();
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        // The server map is empty here, so this order and choice of providers comes from the
        // defaults.
        assertEquals(Arrays.asList("password", "google.com"), signIn.getStringArrayListExtra(AuthUI.EXTRA_PROVIDERS));
        // A cancelled sign-in with no data must leave the screen open.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(screen.isFinishing());

        // These take effect at the next click's fetch: email drops out and Facebook comes ahead of
        // Google.
        config().server.put("sign_in_email_enabled", "false");
        config().server.put("sign_in_facebook_enabled", "true");
        screen.findViewById(R.id.loginBtn).performClick();
        idle();
        signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(Arrays.asList("facebook.com", "google.com"), signIn.getStringArrayListExtra(AuthUI.EXTRA_PROVIDERS));
        // The user is signed in before the result arrives, as the sign-in screen would do. The
        // balance of 40 checked below matches the value passed to setM_gameInfo.
        auth().signIn(new FirebaseUser("u1", "fan@example.com"));
        Helper.staticFields.setM_gameInfo(40);
        // EXTRA_NEW_USER set to true makes the response report a new user, which is why
        // onRegistrationCallback is expected as well as onLoginCallback.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_NEW_USER, true));
        idle();
        assertTrue(UserInfoHelper.staticFields.isLoggedIn());
        assertEquals(40, AccountServer.getBalance("u1"));
        assertTrue(logged("Engine", "onLoginCallback"));
        assertTrue(logged("Engine", "onRegistrationCallback"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loggedInScreenInvitesAndLogsOut() {
        // The user is signed in and its id saved before opening, so the screen starts in its
        // logged-in form.
        auth().signIn(new FirebaseUser("u2", "fan@example.com"));
        UserInfoHelper.staticFields.saveUserId("u2");
        DCActivity screen = open();
        assertEquals("Get 50 coins for every friend who joins", text(screen, R.id.pos1TV));
        assertEquals("Your friend gets 15 coins", text(screen, R.id.pos2TV));
        assertEquals("Your ID: fan@example.com", text(screen, R.id.yourIdTV));
        assertFalse(shown(screen, R.id.loginBtn));
        screen.findViewById(R.id.inviteFriendBtn).performClick();
        // The started intent carries the share intent in EXTRA_INTENT, as Intent.createChooser
        // does.
        Intent invite = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The invite link must end with the inviter's user id, u2.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("invite?invitedby=u2"));

        // Logging out must clear both the FirebaseAuth user and the saved login, report the club
        // closed and finish the screen.
        screen.findViewById(R.id.logoutDebug).performClick();
        idle();
        assertNull(auth().getCurrentUser());
        assertFalse(UserInfoHelper.staticFields.isLoggedIn());
        assertTrue(logged("Engine", "onDominiClubClosedCallback"));
        assertTrue(screen.isFinishing());
    }
}
