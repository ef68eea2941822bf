// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// What PhoneAuthProvider.verifyPhoneNumber needs: the number and the callbacks (the auth, activity,
// timeout and resend token are accepted, but the stand-in needs none of them).
package com.google.firebase.auth;

import android.app.Activity;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {
    final String phoneNumber;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(Builder b) {
        phoneNumber = Objects.requireNonNull(b.phoneNumber, "PhoneAuthOptions: phone number not set");
        callbacks = Objects.requireNonNull(b.callbacks, "PhoneAuthOptions: callbacks not set");
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder();
    }

    public static class Builder {
        private String phoneNumber;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

        private Builder() {
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * The timeout is dropped here; the real builder keeps it as the SMS auto-retrieval
         * timeout.
         */
        public Builder setTimeout(Long timeout, TimeUnit unit) {
            return this;
        }

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * The token is dropped here; the real builder uses it to force a new SMS to be sent.
         */
        public Builder setForceResendingToken(PhoneAuthProvider.ForceResendingToken token) {
            return this;
        }

        public PhoneAuthOptions build() {
            return new PhoneAuthOptions(this);
        }
    }
}
