// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// When the account was created and when it last signed in (epoch milliseconds).
package com.google.firebase.auth;

public interface FirebaseUserMetadata {
    long getCreationTimestamp();

    long getLastSignInTimestamp();
}
