/*
 * The new-user flag is read from a plain boolean extra, where FirebaseUI reads a parcelled
 * response.
 */
package com.firebase.ui.auth;

import android.content.Intent;

/** Stand-in for FirebaseUI Auth's sign-in result: whether the signed-in user is new. */
public class IdpResponse {
    public static final String EXTRA_NEW_USER = "isNewUser";

    private final boolean m_isNewUser;

    private IdpResponse(boolean isNewUser) {
        m_isNewUser = isNewUser;
    }

    public static IdpResponse fromResultIntent(Intent data) {
        return data == null ? null : new IdpResponse(data.getBooleanExtra(EXTRA_NEW_USER, false));
    }

    public boolean isNewUser() {
        return m_isNewUser;
    }
}
