/*
 * setIsSmartLockEnabled ignores its argument. signOut only clears the FirebaseAuth user and
 * completes at once, where FirebaseUI also signs out of the identity providers and completes
 * later.
 */
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FirebaseUI Auth, a sign-in service that is not here. Its sign-in intent names the
 * providers offered; a test or a try plays the sign-in screen: it signs a user in on FirebaseAuth
 * and hands back the result.
 */
public class AuthUI {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    public static final String EXTRA_PROVIDERS = "providers";

    private final FirebaseApp m_app;

    private AuthUI(FirebaseApp app) {
        m_app = app;
    }

    public static AuthUI getInstance(FirebaseApp app) {
        return new AuthUI(app);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance(m_app).signOut();
        return Tasks.forResult(null);
    }

    public static class IdpConfig {
        final String m_providerId;

        IdpConfig(String providerId) {
            m_providerId = providerId;
        }

        public static class EmailBuilder {
            public IdpConfig build() { return new IdpConfig("password"); }
        }

        public static class FacebookBuilder {
            public IdpConfig build() { return new IdpConfig("facebook.com"); }
        }

        public static class GoogleBuilder {
            public IdpConfig build() { return new IdpConfig("google.com"); }
        }
    }

    public static class SignInIntentBuilder {
        private final ArrayList<String> m_providers = new ArrayList<>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            for (IdpConfig provider : providers)
                m_providers.add(provider.m_providerId);
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_PROVIDERS, m_providers);
        }
    }
}
