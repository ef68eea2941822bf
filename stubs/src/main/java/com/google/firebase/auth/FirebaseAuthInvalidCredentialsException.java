// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// A wrong password, a badly formed email or phone number, or a wrong SMS code.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String code, String message) {
        super(code, message);
    }
}
