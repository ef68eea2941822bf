// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// The display name and photo to set with FirebaseUser.updateProfile.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Unlike the SDK class, this stub offers no public getDisplayName or getPhotoUri getters.
 */
public class UserProfileChangeRequest {
    final boolean setName;
    final String displayName;
    final boolean setPhoto;
    final Uri photoUri;

    private UserProfileChangeRequest(Builder b) {
        setName = b.setName;
        displayName = b.displayName;
        setPhoto = b.setPhoto;
        photoUri = b.photoUri;
    }

    public static class Builder {
        private boolean setName;
        private String displayName;
        private boolean setPhoto;
        private Uri photoUri;

        public Builder setDisplayName(String displayName) {
            this.setName = true;
            this.displayName = displayName;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            this.setPhoto = true;
            this.photoUri = photoUri;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}
