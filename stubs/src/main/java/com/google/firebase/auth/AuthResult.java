// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// The result of a sign-in or account creation.
package com.google.firebase.auth;

/**
 * This stub lacks getAdditionalUserInfo and getCredential, unlike Firebase's AuthResult.
 */
public interface AuthResult {
    FirebaseUser getUser();
}
