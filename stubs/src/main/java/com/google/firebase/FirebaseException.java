// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Base class of the Firebase exceptions the app checks with `is`.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
