// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Named by the app's error mapping; the stand-ins never reach a network, so nothing throws it.
package com.google.firebase;

public class FirebaseNetworkException extends FirebaseException {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}
