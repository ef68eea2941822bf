// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// A password shorter than 6 characters (a kind of invalid credentials, as the app expects).
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    public FirebaseAuthWeakPasswordException(String code, String message) {
        super(code, message);
    }
}
