// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Makes email/password credentials (for reauthenticate).
package com.google.firebase.auth;

/**
 * This stub offers no email-link credential, unlike Firebase's getCredentialWithLink.
 */
public class EmailAuthProvider {
    public static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(PROVIDER_ID, email, password);
    }
}
