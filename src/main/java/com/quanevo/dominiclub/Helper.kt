/*
 * Runs the club features on a second, named FirebaseApp that is kept apart from the game's default
 * one. Its Remote Config supplies the service state and bonus values, and its auth supplies the
 * user's email. updateDominiClubInfo must run first, because it sets the lateinit context and app
 * that the config, auth and preference helpers here and in UserInfoHelper read.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.WindowManager

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class Helper {

    companion object staticFields {
        /** The game's local balance of coins. */
        var m_gameInfo: Long = 0
        var userEmail = ""
        /**
         * Holds the application context, so keeping it in a static field does not hold on to the
         * activity.
         */
        internal lateinit var m_context: Context
        lateinit var dominiClubFBInstance: FirebaseApp

        private fun config() = FirebaseRemoteConfig.getInstance( dominiClubFBInstance )

        /**
         * Fetches and activates the club's config and reads the signed-in user, then runs callback
         * on the UI thread.
         */
        fun updateDominiClubInfo( activity: Activity, callback: () -> Unit ) {
            m_context = activity.applicationContext
            // Creating a FirebaseApp with a name already in use throws, so the app and its
            // defaults are set up once per process.
            if ( !::dominiClubFBInstance.isInitialized ) {
                dominiClubFBInstance = FirebaseApp.initializeApp( m_context,
                    FirebaseOptions.Builder().setApplicationId( "1:1019:android:dominiclub" ).build(), "DominiClub" )
                config().setDefaultsAsync( R.xml.dominiclub_config_defaults )
            }
            // The complete listener fires on failure too, so when offline the callback still runs,
            // with the defaults or the last active values.
            config().fetchAndActivate().addOnCompleteListener {
                userEmail = FirebaseAuth.getInstance( dominiClubFBInstance ).currentUser?.email ?: ""
                activity.runOnUiThread( callback )
            }
        }

        fun getConfigBooleanValue( key: String ) = config().getBoolean( key )

        fun isServiceDown( activity: Activity ) = getConfigBooleanValue( "dominiclub_service_down" )

        fun getRegistrationBonusInfo() = config().getLong( "dominiclub_registration_bonus" )

        fun getInviteBonusInfo() = config().getLong( "dominiclub_invite_bonus" )

        fun enableUserInput( activity: Activity, enable: Boolean ) {
            if ( enable ) {
                activity.window.clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE )
            } else {
                // FLAG_NOT_TOUCHABLE makes the window ignore touches until this is called again
                // with enable true.
                activity.window.addFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE )
            }
        }

        fun openEmailClient( activity: Activity, address: String ) {
            activity.startActivity( Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:$address" ) ) )
        }

        fun openUrl( activity: Activity, url: String ) {
            activity.startActivity( Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) )
        }

        /** Pushes gameInfo to the signed-in user's account, then calls back on the UI thread. */
        fun sendLocalBalance( activity: Activity, gameInfo: Long, callback: () -> Unit ) {
            // The id is read on the calling thread before posting. The put and the callback run
            // later on the main thread, in that order.
            val userId = UserInfoHelper.staticFields.crtUserId
            Handler( activity.mainLooper ).post {
                AccountServer.putBalance( userId, gameInfo )
                callback()
            }
        }

        fun onLogout() {
            userEmail = ""
        }
    }
}
