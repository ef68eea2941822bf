/*
 * Turns FirebaseAuth's task- and callback-based API into suspend functions and a Flow. Each
 * suspend call awaits its Task, so Firebase failures surface as exceptions in the caller. Calls on
 * the current user read auth.currentUser at call time. When nobody is signed in, some of them
 * return silently and others throw SecurityException. Phone sign-in takes three steps:
 * sendPhoneVerification starts it and reports through the callbacks, getPhoneAuthCredential turns
 * the verification id and SMS code into a credential, and signInWithPhoneCredential completes it.
 */
package com.dornedor.app.data.remote.firebase

import android.app.Activity
import android.net.Uri
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/** Thin wrapper over FirebaseAuth; one instance per app (AppModule). */
class FirebaseAuthDataSource(private val auth: FirebaseAuth) {

    /** The signed-in user, or null. Read both as `currentUser` and `getCurrentUser()` by callers. */
    val currentUser: FirebaseUser?
        @JvmName("currentUserValue") get() = auth.currentUser

    /**
     * Returns the same value as currentUser; that property's getter is renamed for the JVM so the
     * two do not clash as getCurrentUser.
     */
    fun getCurrentUser(): FirebaseUser? = auth.currentUser

    /** Emits the current user at once (the listener fires on registration), then on each change. */
    fun authStateFlow(): Flow<FirebaseUser?> = callbackFlow {
        val listener = FirebaseAuth.AuthStateListener { trySend(it.currentUser) }
        auth.addAuthStateListener(listener)
        // awaitClose keeps the flow open until the collector cancels, then unregisters the
        // listener so it does not outlive the collection.
        awaitClose { auth.removeAuthStateListener(listener) }
    }

    suspend fun signInWithEmail(email: String, password: String): AuthResult =
        auth.signInWithEmailAndPassword(email, password).await()

    suspend fun createUserWithEmail(email: String, password: String): AuthResult =
        auth.createUserWithEmailAndPassword(email, password).await()

    suspend fun updateDisplayName(displayName: String) {
        // When signed out this returns silently, unlike verifyBeforeUpdateEmail, which throws
        // SecurityException.
        val user = auth.currentUser ?: return
        user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(displayName).build()).await()
    }

    suspend fun signInWithGoogle(idToken: String) {
        // Only the ID token is used; the access-token argument is null.
        auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await()
    }

    fun sendPhoneVerification(
        phoneNumber: String,
        activity: Activity,
        callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
        forceResendingToken: PhoneAuthProvider.ForceResendingToken?,
    ) {
        val builder = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber(phoneNumber)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(activity)
            .setCallbacks(callbacks)
        // The resend token is set only when given; passing one asks Firebase to send a new SMS for
        // the same number.
        if (forceResendingToken != null) builder.setForceResendingToken(forceResendingToken)
        PhoneAuthProvider.verifyPhoneNumber(builder.build())
    }

    fun getPhoneAuthCredential(verificationId: String, code: String): PhoneAuthCredential =
        PhoneAuthProvider.getCredential(verificationId, code)

    suspend fun signInWithPhoneCredential(credential: PhoneAuthCredential): AuthResult =
        auth.signInWithCredential(credential).await()

    suspend fun sendPasswordResetEmail(email: String) {
        auth.sendPasswordResetEmail(email).await()
    }

    suspend fun verifyBeforeUpdateEmail(email: String) {
        val user = auth.currentUser ?: throw SecurityException("Not signed in")
        user.verifyBeforeUpdateEmail(email).await()
    }

    suspend fun sendEmailVerification() {
        val user = auth.currentUser ?: throw SecurityException("Not signed in")
        user.sendEmailVerification().await()
    }

    fun signOut() {
        auth.signOut()
    }

    suspend fun reloadCurrentUser() {
        auth.currentUser?.reload()?.await()
    }

    suspend fun updatePhotoUrl(url: String) {
        val user = auth.currentUser ?: return
        // Uri.parse does not validate, so any string is stored as given.
        user.updateProfile(UserProfileChangeRequest.Builder().setPhotoUri(Uri.parse(url)).build()).await()
    }

    suspend fun reauthenticateWithEmailPassword(email: String, password: String) {
        val user = auth.currentUser ?: throw SecurityException("Not signed in")
        // Firebase demands a recent sign-in before changes such as updatePassword; this renews it.
        user.reauthenticate(EmailAuthProvider.getCredential(email, password)).await()
    }

    suspend fun updatePassword(newPassword: String) {
        val user = auth.currentUser ?: throw SecurityException("Not signed in")
        user.updatePassword(newPassword).await()
    }
}
