// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// A credential for FirebaseAuth.signInWithCredential / FirebaseUser.reauthenticate; made by
// EmailAuthProvider, GoogleAuthProvider or PhoneAuthProvider.
package com.google.firebase.auth;

/**
 * This stub has no getProvider or getSignInMethod, unlike Firebase's abstract AuthCredential.
 */
public class AuthCredential {
    final String provider;
    final String id;
    final String secret;

    AuthCredential(String provider, String id, String secret) {
        this.provider = provider;
        this.id = id;
        this.secret = secret;
    }
}
