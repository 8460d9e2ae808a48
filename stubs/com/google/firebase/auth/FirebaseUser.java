/*
 * Concrete and built directly, where Firebase's FirebaseUser is abstract.
 */
package com.google.firebase.auth;

/** Stand-in for a signed-in Firebase user: an id and an email. */
public class FirebaseUser {
    private final String m_uid;
    private final String m_email;

    public FirebaseUser(String uid, String email) {
        m_uid = uid;
        m_email = email;
    }

    public String getUid() {
        return m_uid;
    }

    public String getEmail() {
        return m_email;
    }
}
