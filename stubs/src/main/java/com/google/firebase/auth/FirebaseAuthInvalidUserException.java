// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// No account for the email, or the credential belongs to another user.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String code, String message) {
        super(code, message);
    }
}
