// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Named by the app's error mapping; the stand-ins have no rate limit, so nothing throws it.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
