/*
 * Shares an invite link, tagged with the signed-in user's id, through the system share chooser.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.Intent
import android.net.Uri

class DynamicLinkHelper {

    companion object staticFields {
        /** Opens the share dialog with an invite link that carries the user's id. */
        fun showShareDialog( activity: Activity ) {
            // crtUserId reads Helper's club FirebaseApp, so updateDominiClubInfo must have run
            // first, or the lateinit access throws.
            val link = Uri.parse( "https://dominiclub.example/invite" ).buildUpon()
                .appendQueryParameter( "invitedby", UserInfoHelper.staticFields.crtUserId ).build()
            val invite = Intent( Intent.ACTION_SEND ).setType( "text/plain" )
                .putExtra( Intent.EXTRA_TEXT, activity.getString( R.string.token_invite_info ) + ": " + link )
            activity.startActivity( Intent.createChooser( invite, null ) )
        }
    }
}
