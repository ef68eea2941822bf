// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// A plain in-memory sign-in service: email/password accounts, phone and Google sign-in (see
// PhoneAuthProvider, GoogleAuthProvider), the current user and auth-state listeners. Returned
// Tasks are already complete; listeners are called at once on the calling thread.
// Seed accounts: -Ddornedor.auth.seed=<file.json> or DORNEDOR_AUTH_SEED, a JSON array of
// {"uid", "email", "password", "displayName", "phoneNumber", "photoUrl", "emailVerified"}.
package com.google.firebase.auth;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInJson;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private interface Step<T> {
        T run() throws FirebaseAuthException;
    }

    private static FirebaseAuth instance;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final List<FirebaseUser> users = new ArrayList<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /**
     * This stub needs no initialized FirebaseApp, unlike Firebase, whose getInstance throws when
     * the default app is missing; here the instance is built on the first call and loads the seed
     * accounts once.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
            instance.seed(StandInJson.readSeed("dornedor.auth.seed", "DORNEDOR_AUTH_SEED"));
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        requireText(email, "email");
        requireText(password, "password");
        return signIn(() -> {
            synchronized (this) {
                String e = checkEmail(email);
                checkPassword(password);
                if (byEmail(e) != null) {
                    throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "Another account already uses " + e);
                }
                FirebaseUser user = newUser(null);
                user.email = e;
                user.password = password;
                user.providers.add(EmailAuthProvider.PROVIDER_ID);
                return user;
            }
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        requireText(email, "email");
        requireText(password, "password");
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    /** Email, phone or Google credential; phone and Google sign-in create the account on first use. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn(() -> resolve(credential, true));
    }

    /**
     * This stub sends no email; it only checks the address and fails with ERROR_USER_NOT_FOUND
     * when no account has it, whereas Firebase emails a password-reset link.
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        requireText(email, "email");
        return call(() -> {
            synchronized (this) {
                String e = checkEmail(email);
                if (byEmail(e) == null) throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "No account for " + e);
                return null;
            }
        });
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    /** The listener is called at once, and again after each sign-in and sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    // ---- used by FirebaseUser ----

    Task<GetTokenResult> idToken(FirebaseUser user) {
        // The token built here is unsigned (alg none, with a fixed third segment) and expires an
        // hour after it is made, unlike Firebase, whose ID tokens are signed by Google and can be
        // verified by a server.
        long now = System.currentTimeMillis() / 1000;
        String payload = "{\"iss\":\"dornedor-auth-stand-in\",\"sub\":" + quote(user.uid) + ",\"user_id\":" + quote(user.uid)
                + ",\"email\":" + quote(user.email) + ",\"phone_number\":" + quote(user.phoneNumber)
                + ",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}";
        String token = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(payload) + "." + base64("stand-in");
        return Tasks.forResult(new GetTokenResult(token));
    }

    Task<Void> updateProfile(FirebaseUser user, UserProfileChangeRequest request) {
        synchronized (this) {
            if (request.setName) user.displayName = request.displayName;
            if (request.setPhoto) user.photoUrl = request.photoUri;
        }
        return done();
    }

    /**
     * Only the checks run in this stub: no email goes out and the account's stored address is
     * never changed, whereas Firebase sends a link to the address.
     */
    Task<Void> sendLink(FirebaseUser user, String newEmail) {
        return call(() -> {
            synchronized (this) {
                if (newEmail == null) {
                    if (user.email == null) throw new FirebaseAuthException("ERROR_MISSING_EMAIL", "The account has no email address");
                } else {
                    String target = checkEmail(newEmail);
                    FirebaseUser other = byEmail(target);
                    if (other != null && other != user) {
                        throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "Another account already uses " + target);
                    }
                }
                return null;
            }
        });
    }

    /**
     * This stub never checks how long ago the user signed in, unlike Firebase, which can refuse a
     * password change with a recent-login error.
     */
    Task<Void> updatePassword(FirebaseUser user, String password) {
        requireText(password, "password");
        return call(() -> {
            synchronized (this) {
                checkPassword(password);
                user.password = password;
                if (user.email != null) user.providers.add(EmailAuthProvider.PROVIDER_ID);
                return null;
            }
        });
    }

    Task<Void> reauthenticate(FirebaseUser user, AuthCredential credential) {
        return call(() -> {
            if (resolve(credential, false) != user) {
                throw new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH", "The credential belongs to another user");
            }
            return null;
        });
    }

    Task<Void> done() {
        return Tasks.forResult(null);
    }

    // ---- accounts ----

    private FirebaseUser resolve(AuthCredential credential, boolean create) throws FirebaseAuthException {
        if (PhoneAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            String phone = PhoneAuthProvider.checkCode(credential);
            synchronized (this) {
                FirebaseUser user = find(u -> phone.equals(u.phoneNumber));
                if (user == null && create) {
                    user = newUser(null);
                    user.phoneNumber = phone;
                }
                if (user != null) user.providers.add(PhoneAuthProvider.PROVIDER_ID);
                return orNoUser(user);
            }
        }
        synchronized (this) {
            if (GoogleAuthProvider.PROVIDER_ID.equals(credential.provider)) {
                FirebaseUser user = find(u -> credential.id.equals(u.googleKey));
                if (user == null && create) {
                    user = newUser(null);
                    user.googleKey = credential.id;
                    user.email = credential.secret;
                    user.providers.add(GoogleAuthProvider.PROVIDER_ID);
                }
                return orNoUser(user);
            }
            String e = checkEmail(credential.id);
            FirebaseUser user = orNoUser(byEmail(e));
            if (user.password == null || !user.password.equals(credential.secret)) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is wrong for " + e);
            }
            return user;
        }
    }

    private void seed(Object accounts) {
        if (accounts == null) return;
        if (!(accounts instanceof List)) throw new IllegalStateException("The auth seed must be a JSON array of accounts");
        for (Object o : (List<?>) accounts) {
            Map<?, ?> a = (Map<?, ?>) o;
            FirebaseUser user = newUser((String) a.get("uid"));
            if (a.get("email") != null) user.email = ((String) a.get("email")).trim().toLowerCase(Locale.ROOT);
            user.password = (String) a.get("password");
            user.displayName = (String) a.get("displayName");
            user.phoneNumber = (String) a.get("phoneNumber");
            if (a.get("photoUrl") != null) user.photoUrl = Uri.parse((String) a.get("photoUrl"));
            user.emailVerified = Boolean.TRUE.equals(a.get("emailVerified"));
            if (user.email != null && user.password != null) user.providers.add(EmailAuthProvider.PROVIDER_ID);
            if (user.phoneNumber != null) user.providers.add(PhoneAuthProvider.PROVIDER_ID);
        }
    }

    private FirebaseUser newUser(String uid) {
        if (uid == null) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 28; i++) b.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
            uid = b.toString();
        }
        FirebaseUser user = new FirebaseUser(this, uid);
        users.add(user);
        return user;
    }

    private FirebaseUser byEmail(String email) {
        return find(u -> email.equals(u.email));
    }

    private FirebaseUser find(Predicate<FirebaseUser> test) {
        for (FirebaseUser u : users) if (test.test(u)) return u;
        return null;
    }

    private static FirebaseUser orNoUser(FirebaseUser user) throws FirebaseAuthInvalidUserException {
        if (user == null) throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "No such account");
        return user;
    }

    private static String checkEmail(String email) throws FirebaseAuthInvalidCredentialsException {
        String e = email.trim().toLowerCase(Locale.ROOT);
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "Not an email address: " + email);
        }
        return e;
    }

    private static void checkPassword(String password) throws FirebaseAuthWeakPasswordException {
        if (password.length() < 6) {
            throw new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The password needs at least 6 characters");
        }
    }

    private static void requireText(String s, String what) {
        if (s == null || s.isEmpty()) throw new IllegalArgumentException("The " + what + " must not be empty");
    }

    private Task<AuthResult> signIn(Step<FirebaseUser> step) {
        Task<FirebaseUser> signedIn = call(step);
        if (!signedIn.isSuccessful()) return Tasks.forException(signedIn.getException());
        FirebaseUser user = signedIn.getResult();
        user.lastSignInTimestamp = System.currentTimeMillis();
        currentUser = user;
        notifyListeners();
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    private static <T> Task<T> call(Step<T> step) {
        try {
            return Tasks.forResult(step.run());
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    private void notifyListeners() {
        for (AuthStateListener l : listeners) l.onAuthStateChanged(this);
    }

    private static String quote(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 32) b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static String base64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
