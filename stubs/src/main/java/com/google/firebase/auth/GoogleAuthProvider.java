// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Makes Google credentials. The stand-in checks no Google token: each distinct ID token
// string is one Google account (signed in or created on first use).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        String key = idToken != null ? idToken : accessToken;
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("Google credential needs an ID token or access token");
        return new AuthCredential(PROVIDER_ID, key, null);
    }
}
