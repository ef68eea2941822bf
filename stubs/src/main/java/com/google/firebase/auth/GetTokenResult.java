// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// An ID token of the stand-in: an unsigned JWT-shaped string (header.payload.signature, each
// base64url) whose payload holds "sub"/"user_id" = uid, "email", "iat" and "exp".
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
