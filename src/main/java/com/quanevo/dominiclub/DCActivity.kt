/*
 * Shows a full-screen landscape screen where the player signs in through FirebaseUI, reads bonus
 * offers, invites friends, contacts support or signs out. Startup and login both refresh club info
 * through Helper with input blocked, and the GUI is rebuilt only in that refresh's callback. Login
 * fills m_authProviders from config switches, then launches the sign-in screen under RC_SIGN_IN,
 * and onActivityResult picks up its outcome. Login, registration and closing are reported to
 * native code through external callbacks. setupGui rebuilds every view from the current login and
 * service state, and runs again on resume and after logout.
 */
package com.quanevo.dominiclub

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class DCActivity : AppCompatActivity() {

    companion object {
        /**
         * Links the sign-in launch in onAuthProvidersListCreated to onActivityResult; results with
         * any other request code are ignored there.
         */
        private const val RC_SIGN_IN = 12345
    }

    /**
     * Holds the providers for the next sign-in launch. createAuthProvidersList clears and refills
     * it each time, and it stays empty if no switch is on.
     */
    private val m_authProviders = ArrayList< AuthUI.IdpConfig >()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        setContentView(R.layout.dominiclub_activity_main)
        // Input stays blocked and the spinner stays visible until the club-info callback in
        // continueLoading arrives.
        startLoading(true)
        continueLoading()
    }

    fun continueLoading() {
        Helper.staticFields.updateDominiClubInfo(this) {
            setupGui()
            startLoading(false)
        }
    }

    /**
     * The calls are not counted: one false call re-enables input and hides the bar, however many
     * true calls came before it.
     */
    fun startLoading( needToStart: Boolean ) {
        val bar = findViewById< ProgressBar >( R.id.progressBar )
        if ( needToStart ) {
            Helper.staticFields.enableUserInput( this, false )
            bar.visibility = View.VISIBLE
        } else {
            Helper.staticFields.enableUserInput( this, true )
            bar.visibility = View.GONE
        }
    }

    /**
     * This also runs right after onCreate, so setupGui may run once before the club-info refresh
     * finishes and again in its callback.
     */
    override fun onResume() {
        super.onResume()
        setupGui()
    }

    override fun onActivityResult( requestCode: Int, resultCode: Int, data: Intent? ) {
        super.onActivityResult( requestCode, resultCode, data )

        if (requestCode == RC_SIGN_IN) {
            val response = IdpResponse.fromResultIntent( data )

            // A cancelled or failed sign-in falls through here with no action.
            if ( resultCode == Activity.RESULT_OK ) {
                onLogin()
                // Registration is reported only for a new user, after onLogin has already asked
                // the activity to finish.
                if ( response != null && response.isNewUser ) {
                    onRegistration()
                }
            }
        }
    }

    fun addSignInMethodIfEnabled( keyId: Int, authMethod: AuthUI.IdpConfig ) {
        // The resource entry name doubles as the remote config key
        val resourceEntryName = resources.getResourceEntryName( keyId )
        if ( Helper.staticFields.getConfigBooleanValue( resourceEntryName ) ) {
            m_authProviders.add( authMethod )
        }
    }

    fun createAuthProvidersList() {
        // Clearing first keeps a repeated login press from adding each provider twice.
        m_authProviders.clear()
        // The order of these calls (email, Facebook, Google) is the order handed to the sign-in
        // builder.
        addSignInMethodIfEnabled( R.bool.sign_in_email_enabled, AuthUI.IdpConfig.EmailBuilder().build() )
        addSignInMethodIfEnabled( R.bool.sign_in_facebook_enabled, AuthUI.IdpConfig.FacebookBuilder().build() )
        addSignInMethodIfEnabled( R.bool.sign_in_google_enabled, AuthUI.IdpConfig.GoogleBuilder().build() )
        onAuthProvidersListCreated()
    }

    fun onAuthProvidersListCreated() {
        // Uses the Firebase app instance held by Helper, and turns Smart Lock off for this flow.
        startActivityForResult(AuthUI.getInstance( Helper.staticFields.dominiClubFBInstance )
                                   .createSignInIntentBuilder()
                                   .setAvailableProviders( m_authProviders )
                                   .setIsSmartLockEnabled( false )
                                   .build(), RC_SIGN_IN)

    }

    fun login() {
        // Info is refreshed first so the service-down check is current. If the service is down,
        // only the GUI is rebuilt, which shows the status message in place of the login button.
        startLoading(true)
        Helper.staticFields.updateDominiClubInfo(this) {
            startLoading(false)
            if ( !Helper.staticFields.isServiceDown( this ) ) {
                createAuthProvidersList()
            } else {
                setupGui()
            }
        }
    }

    fun onLogin() {
        startLoading(true)
        // Stores the current user id as the saved id.
        UserInfoHelper.staticFields.saveUserId( UserInfoHelper.staticFields.crtUserId )
        // Push the locally stored balance to the account before closing
        Helper.staticFields.sendLocalBalance( this, Helper.staticFields.m_gameInfo ) {
            onLoginCallback()
        }
        finish()
    }

    external fun onLoginCallback()

    fun onRegistration() {
        onRegistrationCallback()
    }

    external fun onRegistrationCallback()

    fun logout() {
        val fbInstance = Helper.staticFields.dominiClubFBInstance
        startLoading(true)
        // OnCompleteListener fires whether sign-out succeeds or fails, so the steps below run in
        // both cases.
        AuthUI.getInstance(fbInstance)
            .signOut( this )
            .addOnCompleteListener( object: OnCompleteListener< Void > {
                override fun onComplete( it: Task< Void > ) {
                    // onLogout's id deletion goes on asynchronously while this listener goes ahead
                    // to report the close and finish.
                    onLogout()
                    startLoading(false)
                    onDominiClubClosedCallback()
                    this@DCActivity.finish()
                }
            })
    }

    fun onLogout() {
        startLoading(true)
        // Helper's logout state and the GUI refresh wait until the stored id has been deleted.
        UserInfoHelper.staticFields.deleteUserId(this) {
            Helper.staticFields.onLogout()
            setupGui()
            startLoading(false)
        }
    }

    private fun checkServiceAvailable() {
        val loginBtn = findViewById< ImageButton >(R.id.loginBtn)
        val statusMessage = findViewById< TextView >( R.id.statusMessage )
        // When the service is down, the status message replaces the login button. setupGui may
        // hide the button again afterwards for a logged-in user.
        if ( Helper.staticFields.isServiceDown( this ) ) {
            loginBtn.visibility = View.GONE
            statusMessage.visibility = View.VISIBLE
        } else {
            loginBtn.visibility = View.VISIBLE
            statusMessage.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun setupGui() {
        checkServiceAvailable()
        val isLoggedIn = UserInfoHelper.staticFields.isLoggedIn()

        val closeBtn = findViewById< Button >(R.id.closeBtn)
        closeBtn.setOnClickListener {
            onDominiClubClosedCallback()
            finish()
        }

        val contactSupportTV = findViewById< ImageView >( R.id.contactSupportTV )
        contactSupportTV.setOnClickListener {
            Helper.staticFields.openEmailClient( this, getString( R.string.token_support_email ) )
        }

        val logoutDebugTV = findViewById< TextView >( R.id.logoutDebug )
        // This entry is hidden while logged out, so logout is reachable only once signed in.
        logoutDebugTV.setOnClickListener {
            logout()
        }

        val dominiClubTV = findViewById< TextView >( R.id.dominiClubTV )
        val pos1TV = findViewById< TextView >( R.id.pos1TV )
        val pos2TV = findViewById< TextView >( R.id.pos2TV )
        val pos2IV = findViewById< ImageView >( R.id.pos2IV )
        val pos3IV = findViewById< ImageView >( R.id.pos3IV )
        val pos3TV = findViewById< TextView >( R.id.pos3TV )
        val connectNowTV = findViewById< TextView >( R.id.connectNowTV )
        val imgLoginBtn = findViewById< ImageButton >( R.id.loginBtn )
        val inviteBtn = findViewById< ImageButton >( R.id.inviteFriendBtn )

        inviteBtn.setOnClickListener {
            DynamicLinkHelper.staticFields.showShareDialog( this )
        }

        val privacyPoliciyTV = findViewById< TextView >(R.id.privacyPoliciyTV)
        privacyPoliciyTV.setText( R.string.token_privacy_policy )
        privacyPoliciyTV.setOnClickListener {
            Helper.staticFields.openUrl( this, getString( R.string.token_privacy_url ) )
        }

        val inviteInfo = findViewById< TextView >(R.id.inviteInfo)
        inviteInfo.setText( R.string.token_invite_info )

        val yourIdTV = findViewById< TextView >(R.id.yourIdTV)
        // The label is followed by a space and Helper's stored email.
        yourIdTV.setText( getString(R.string.token_your_id) + ' ' + Helper.staticFields.userEmail )

        // Logged-out view: promotes the registration bonus and wires the login button.
        if ( !isLoggedIn ) {
            dominiClubTV.setText( R.string.token_dominiclub_connections )
            val reward = Helper.staticFields.getRegistrationBonusInfo()
            // The %coins% placeholder is replaced case-sensitively; a reward of 100 puts "100" in
            // its place.
            pos1TV.setText( resources.getString( R.string.token_get_coins_for_registration )
                                  .replace("%coins%", reward.toString(), false ) )
            pos2TV.setText( R.string.token_use_coins_and_crystals )
            pos2IV.setImageDrawable(
                ContextCompat.getDrawable( applicationContext, R.drawable.ic_icon_coins_and_crystals ) )
            pos3IV.setImageDrawable(
                ContextCompat.getDrawable( applicationContext, R.drawable.ic_icon_on_any_device ) )
            pos3TV.setText( R.string.token_available_on_any_device )
            connectNowTV.setText( R.string.token_connect_and_enjoy )
            inviteBtn.visibility = View.GONE
            // The button's visibility is not set here; checkServiceAvailable decides it.
            imgLoginBtn.setOnClickListener {
                login()
            }
            inviteInfo.visibility = View.GONE
            logoutDebugTV.visibility = View.GONE
            yourIdTV.visibility = View.GONE
        } else {
            dominiClubTV.setText( R.string.token_dominiclub )
            val reward = Helper.staticFields.getInviteBonusInfo()
            pos1TV.setText( resources.getString( R.string.token_get_friend_for_game )
                                .replace("%coins%", reward.toString(), false ) )
            // The friend's coin count is fixed at 15 here rather than read from Helper.
            pos2TV.setText( resources.getString( R.string.token_friend_get_coins )
                                .replace("%coins%", 15.toString(), false ) )
            pos2IV.setImageDrawable(
                ContextCompat.getDrawable( applicationContext, R.drawable.ic_coins_invite ) )
            pos3IV.setImageDrawable(
                ContextCompat.getDrawable( applicationContext, R.drawable.ic_icon_coins_and_crystals ) )
            pos3TV.setText( R.string.token_more_friend_more_coins )
            connectNowTV.setText( R.string.token_more_friend_more_fun )
            // This overrides the VISIBLE state that checkServiceAvailable may have set.
            imgLoginBtn.visibility = View.GONE
            inviteBtn.visibility = View.VISIBLE
            inviteInfo.visibility = View.VISIBLE
            yourIdTV.visibility = View.VISIBLE
        }

        val versionTV = findViewById< TextView >( R.id.libVersionTV )
        // The version and build numbers are fixed literals appended to the localized labels.
        versionTV.setText( getString( R.string.token_library_version ) + " 1.0, " +
                               getString( R.string.token_build ) + " 1019" )
    }

    /**
     * Reported when the screen is closed with the close button or after logout completes.
     */
    external fun onDominiClubClosedCallback()
}
