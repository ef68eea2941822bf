// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Phone sign-in: verifyPhoneNumber "sends" a random 6-digit code (kept in memory, no SMS) and
// calls onCodeSent at once, on the calling thread. A badly formed number (not +<8..15 digits>)
// gets onVerificationFailed. Stand-in only: lastSentCodeFor(phone) reads the code a tester
// would have received.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String[]> SENT = new HashMap<>(); // verification id -> {phone, code}
    private static final Map<String, String> LAST_CODE = new HashMap<>(); // phone -> code

    private PhoneAuthProvider() {
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        String phone = options.phoneNumber.trim();
        if (!phone.matches("\\+[1-9][0-9]{7,14}")) {
            options.callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The phone number is not in E.164 form (+ and 8 to 15 digits): " + phone));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        synchronized (PhoneAuthProvider.class) {
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
            SENT.put(verificationId, new String[] {phone, code});
            LAST_CODE.put(phone, code);
        }
        // onVerificationCompleted is never called here, whereas the real SDK may call it when the
        // number is verified instantly or the SMS code is auto-retrieved.
        options.callbacks.onCodeSent(verificationId, new ForceResendingToken());
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Stand-in only: the last code "sent" to this number, or null. */
    public static synchronized String lastSentCodeFor(String phoneNumber) {
        return LAST_CODE.get(phoneNumber.trim());
    }

    /** Returns the verified phone number; the verification id is used up on success. */
    static synchronized String checkCode(AuthCredential credential) throws FirebaseAuthInvalidCredentialsException {
        String[] sent = SENT.get(credential.id);
        if (sent == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID", "Unknown verification id");
        }
        if (credential.secret == null || !sent[1].equals(credential.secret)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", "The SMS code is wrong");
        }
        SENT.remove(credential.id);
        return sent[0];
    }
}
