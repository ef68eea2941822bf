// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// One sign-in method of a user: "password", "phone" or "google.com".
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
