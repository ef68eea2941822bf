// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// A verification id and the SMS code the user typed; checked on signInWithCredential.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    PhoneAuthCredential(String verificationId, String smsCode) {
        super(PhoneAuthProvider.PROVIDER_ID, verificationId, smsCode);
    }
}
