// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Makes Google credentials. The stand-in checks no Google token: each distinct ID token
// string is one Google account (signed in or created on first use), with the email that the
// token names, as Google's provider gives it.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        String key = idToken != null ? idToken : accessToken;
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("Google credential needs an ID token or access token");
        // The account picker's token reads google:<email>:<client id>; the email goes with the credential.
        String[] parts = key.split(":");
        return new AuthCredential(PROVIDER_ID, key, parts.length == 3 && parts[0].equals("google") ? parts[1] : null);
    }
}
