// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// An account of the in-memory sign-in service and its profile. Changes show at once
// (reload() has nothing to fetch). Account rules live in FirebaseAuth.
package com.google.firebase.auth;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseUser {
    final FirebaseAuth auth;
    final String uid;
    final long creationTimestamp = System.currentTimeMillis();
    final Set<String> providers = new CopyOnWriteArraySet<>();
    volatile long lastSignInTimestamp;
    volatile String email;
    volatile String password;
    volatile String googleKey;
    volatile String displayName;
    volatile String phoneNumber;
    volatile Uri photoUrl;
    volatile boolean emailVerified;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** One entry per sign-in method: "password", "phone", "google.com". */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> out = new ArrayList<>();
        for (String p : providers) out.add(() -> p);
        return out;
    }

    public FirebaseUserMetadata getMetadata() {
        long lastSignIn = lastSignInTimestamp;
        return new FirebaseUserMetadata() {
            @Override
            public long getCreationTimestamp() {
                return creationTimestamp;
            }

            @Override
            public long getLastSignInTimestamp() {
                return lastSignIn;
            }
        };
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored here, whereas the real SDK fetches a fresh token from the server
        // when it is true.
        return auth.idToken(this);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return auth.updateProfile(this, request);
    }

    public Task<Void> reload() {
        return auth.done();
    }

    /** Checks the account has an email to send a verification link to; no mail is sent. */
    public Task<Void> sendEmailVerification() {
        return auth.sendLink(this, null);
    }

    /** Checks newEmail is free; no link is mailed, so the email stays as it is. */
    public Task<Void> verifyBeforeUpdateEmail(String newEmail) {
        return auth.sendLink(this, newEmail);
    }

    public Task<Void> updatePassword(String password) {
        return auth.updatePassword(this, password);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return auth.reauthenticate(this, credential);
    }

    @Override
    public String toString() {
        return "FirebaseUser(uid=" + uid + ", email=" + email + ", phone=" + phoneNumber + ")";
    }
}
