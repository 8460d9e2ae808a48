/*
 * signIn(FirebaseUser) has no counterpart in Firebase Auth, whose sign-in goes through
 * credentials.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Authentication, which is not served here: it holds the user that the
 * sign-in screen (a test or a try) signed in.
 */
public class FirebaseAuth {
    private static final Map<String, FirebaseAuth> instances = new HashMap<>();
    private FirebaseUser m_currentUser;

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        return instances.computeIfAbsent(app.getName(), name -> new FirebaseAuth());
    }

    public FirebaseUser getCurrentUser() {
        return m_currentUser;
    }

    public void signIn(FirebaseUser user) {
        m_currentUser = user;
    }

    public void signOut() {
        m_currentUser = null;
    }
}
