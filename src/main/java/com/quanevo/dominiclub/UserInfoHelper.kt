/*
 * Tracks the club login. The current id comes from the club app's auth, while isLoggedIn only
 * checks for an id saved in its own preferences file, so the two can differ.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.Context
import android.os.Handler

import com.google.firebase.auth.FirebaseAuth

class UserInfoHelper {

    companion object staticFields {
        private const val USER_ID = "DominiClubUserId"

        /** The signed-in user's id, null when nobody is signed in. */
        val crtUserId: String?
            get() = FirebaseAuth.getInstance( Helper.staticFields.dominiClubFBInstance ).currentUser?.uid

        private fun preferences() =
            Helper.staticFields.m_context.getSharedPreferences( "DominiClub", Context.MODE_PRIVATE )

        fun saveUserId( id: String? ) {
            // SharedPreferences treats putString with null as a removal, so saving a null id makes
            // isLoggedIn false.
            preferences().edit().putString( USER_ID, id ).apply()
        }

        /** The callback runs later on the UI thread. */
        fun deleteUserId( activity: Activity, callback: () -> Unit ) {
            preferences().edit().remove( USER_ID ).apply()
            Handler( activity.mainLooper ).post( callback )
        }

        fun isLoggedIn() = preferences().contains( USER_ID )
    }
}
