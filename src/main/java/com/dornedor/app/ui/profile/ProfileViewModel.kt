/*
 * Backs the profile screen by turning Firebase Auth state, the stored user record and a few local
 * flags into one ProfileUiState, and by running the screen's actions. Auth changes or a bump of
 * authRefreshTick rebuild the inner flow, which combines the repository's user record with the
 * editing, message, pending-link and busy flags. Each action checks its input first, then launches
 * on viewModelScope and calls the auth, storage or repository data source. Each action reports its
 * result through transientMessage, which appears in uiState.message until clearMessage sets it
 * back to null.
 */
package com.dornedor.app.ui.profile

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseUser
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.domain.model.rolesAfterPrimaryRoleChange
import com.dornedor.app.util.capitalizeName
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val auth: FirebaseAuthDataSource,
    private val userRepository: UserRepository,
    private val storage: FirebaseStorageDataSource
) : ViewModel() {

    /**
     * Set by setEditing and reset to false only after saveProfile succeeds, so a failed save
     * leaves the form open.
     */
    private val isEditing = MutableStateFlow(false)
    /**
     * A single slot, so a newer message overwrites one the UI has not yet shown; null means there
     * is no message.
     */
    private val transientMessage = MutableStateFlow<String?>(null)
    /** Email a verification link was sent to and that is not yet confirmed. */
    private val pendingLinkEmail = MutableStateFlow<String?>(null)
    /**
     * Read before launching by requestEmailLink and resendEmailVerification, which return silently
     * when it is true. It is set true inside the coroutine and reset in finally, so it clears on
     * both success and failure.
     */
    private val emailLinkBusy = MutableStateFlow(false)
    /**
     * Bumped after reloading the auth user and after photo uploads. `FirebaseAuth.currentUser` is not
     * a Flow, so this tick is combined with [FirebaseAuthDataSource.authStateFlow] to refresh email/photo/provider fields.
     */
    private val authRefreshTick = MutableStateFlow(0L)

    /**
     * The order matters: reload first so emailVerified is current, then sync the verified email,
     * then bump the tick so uiState rebuilds with the reloaded auth fields.
     */
    init {
        viewModelScope.launch {
            auth.reloadCurrentUser()
            syncVerifiedEmailToRtdb()
            authRefreshTick.update { it + 1 }
        }
    }

    /**
     * Re-reads the Firebase Auth user so `email` / `emailVerified` / `photoUrl` / `providerData` reflect
     * the latest state, and clears the pending link email once a verified email is present.
     */
    fun refreshAuthProfile() {
        viewModelScope.launch {
            auth.reloadCurrentUser()
            syncVerifiedEmailToRtdb()
            // This is non-null only when the auth email is non-blank and verified. For example,
            // after the user opens the link, the auth email becomes the new address with
            // isEmailVerified true, so the pending state ends.
            val linkedVerifiedEmail = auth.currentUser?.email
                ?.takeIf { it.isNotBlank() && auth.currentUser?.isEmailVerified == true }
            if (linkedVerifiedEmail != null) pendingLinkEmail.value = null
            authRefreshTick.update { it + 1 }
        }
    }

    /**
     * Asks Firebase to send a verification link to [email] before making it the account's email.
     */
    fun requestEmailLink(email: String) {
        val trimmed = email.trim()
        if (!isPlausibleEmail(trimmed)) {
            transientMessage.value = "Enter a valid email address"
            return
        }
        // A request made while another link call is running is dropped without any message.
        if (emailLinkBusy.value) return
        viewModelScope.launch {
            emailLinkBusy.value = true
            try {
                auth.verifyBeforeUpdateEmail(trimmed)
                // This is set only after the Firebase call returns; on an exception the earlier
                // pending value stays.
                pendingLinkEmail.value = trimmed
                transientMessage.value = "Check $trimmed for a verification link. Then return here and pull to refresh."
            } catch (e: Exception) {
                transientMessage.value = e.message ?: "Couldn't send verification email"
            } finally {
                emailLinkBusy.value = false
            }
        }
    }

    /**
     * Re-sends the verification link. Routes through the right Firebase call based on whether the user
     * already has a current email to verify ([FirebaseAuthDataSource.sendEmailVerification]) or is in
     * the pending-link state ([FirebaseAuthDataSource.verifyBeforeUpdateEmail]).
     */
    fun resendEmailVerification() {
        // A pending link email wins. The account's current email is used only when none is
        // pending.
        val target = pendingLinkEmail.value?.takeIf { it.isNotBlank() } ?: auth.currentUser?.email
        // The check covers both a null current user and an account with no email.
        if (target.isNullOrBlank()) {
            transientMessage.value = "Add an email address first"
            return
        }
        if (emailLinkBusy.value) return
        viewModelScope.launch {
            emailLinkBusy.value = true
            try {
                val currentEmail = auth.currentUser?.email
                if (currentEmail.isNullOrBlank() || target != currentEmail) {
                    // No email on the account yet, or a different pending one → must go through verify-before-update.
                    auth.verifyBeforeUpdateEmail(target)
                } else {
                    auth.sendEmailVerification()
                }
                // This is set even when the target is the current email; refreshAuthProfile clears
                // it once that email reads as verified.
                pendingLinkEmail.value = target
                transientMessage.value = "Verification email resent to $target"
            } catch (e: Exception) {
                transientMessage.value = e.message ?: "Couldn't resend verification email"
            } finally {
                emailLinkBusy.value = false
            }
        }
    }

    /**
     * Writes email and an ISO-8601 updatedAt to the user record only when the trimmed email is
     * non-empty and verified. A failed write is logged and swallowed, so init and
     * refreshAuthProfile still go on to bump the tick.
     */
    private suspend fun syncVerifiedEmailToRtdb() {
        val current = auth.currentUser ?: return
        val email = current.email?.trim().orEmpty()
        if (email.isEmpty() || !current.isEmailVerified) return
        runCatching {
            userRepository.updateUser(
                current.uid,
                mapOf("email" to email, "updatedAt" to java.time.Instant.now().toString())
            )
        }.onFailure {
            Log.w("ProfileViewModel", "Failed to sync verified email to RTDB", it)
        }
    }

    /**
     * combine emits on every auth emission and every tick, passing on the user even when it is
     * unchanged. That emission still restarts the inner flow, because flatMapLatest cancels the
     * previous one. WhileSubscribed(5_000) keeps upstream alive for five seconds after the last
     * collector leaves.
     */
    val uiState: StateFlow<ProfileUiState> = combine(
        auth.authStateFlow(),
        authRefreshTick
    ) { firebaseUser, _ ->
        firebaseUser
    }.flatMapLatest { firebaseUser: FirebaseUser? ->
        val uid = firebaseUser?.uid
        // With no user or a blank uid, the inner flow is a single fixed state with isLoading
        // false.
        if (firebaseUser == null || uid.isNullOrBlank()) {
            flowOf(ProfileUiState(user = null, isEditing = false, isLoading = false))
        } else {
            // The auth fields below are read once per rebuild, from auth.currentUser or else the
            // emitted user. They change only on the next tick or auth emission, not when the inner
            // combine emits.
            val user = auth.currentUser ?: firebaseUser
            val email = user.email
            val authPhotoUrl = user.photoUrl?.toString()
            val authEmailVerified = user.isEmailVerified
            // "google.com", "phone" and "password" are Firebase Auth provider IDs; a user linked
            // to several providers can have more than one flag true.
            val hasGoogleProvider = user.providerData.any { it.providerId == "google.com" }
            val isPhoneAuth = user.providerData.any { it.providerId == "phone" }
            val hasPasswordProvider = user.providerData.any { it.providerId == "password" }
            val createdAtMs = user.metadata?.creationTimestamp
            val lastSignInMs = user.metadata?.lastSignInTimestamp

            // combine emits only once each of the five flows has a value. The four local flows
            // always have one, so the first inner state waits on observeUser.
            combine(
                userRepository.observeUser(uid),
                isEditing,
                transientMessage,
                pendingLinkEmail,
                emailLinkBusy
            ) { profile, editing, msg, pending, linkBusy ->
                ProfileUiState(
                    user = profile,
                    email = email ?: profile?.email,
                    authPhotoUrl = authPhotoUrl,
                    isEmailVerified = authEmailVerified,
                    isGoogleUser = hasGoogleProvider,
                    isPhoneAuth = isPhoneAuth,
                    hasPasswordProvider = hasPasswordProvider,
                    pendingLinkEmail = pending,
                    emailLinkBusy = linkBusy,
                    accountCreationTimeMillis = createdAtMs,
                    lastSignInTimeMillis = lastSignInMs,
                    isEditing = editing,
                    isLoading = false,
                    message = msg
                )
            }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = ProfileUiState(isLoading = true)
    )

    fun setEditing(value: Boolean) {
        isEditing.value = value
    }

    /**
     * The UI calls this after showing a message, so that message is not shown again.
     */
    fun clearMessage() {
        transientMessage.value = null
    }

    fun saveProfile(
        firstName: String,
        lastName: String,
        countryCode: String,
        phoneNumber: String,
        supplyChainRole: String? = null,
        role: UserRole? = null,
        transportBaseProvince: String? = null,
        transportBaseLatitude: Double? = null,
        transportBaseLongitude: Double? = null,
        transportTruckType: String? = null,
        transportCapacityTonnes: Double? = null,
        transportContactPhone: String? = null,
        transportFuelCostPerKmZmw: Double? = null
    ) {
        // With no signed-in user, nothing is saved and no message is set.
        val uid = auth.currentUser?.uid ?: return
        // This is the latest uiState snapshot at call time, not a fresh read from auth.
        val isPhone = uiState.value.isPhoneAuth

        val capitalizedFirst = capitalizeName(firstName)
        val capitalizedLast = capitalizeName(lastName)
        // Blank parts are dropped, so an empty last name gives just the first name with no
        // trailing space.
        val displayName = listOf(capitalizedFirst, capitalizedLast).filter { it.isNotBlank() }.joinToString(" ")
        // Only digits are kept, so "097 123-4567" becomes "0971234567".
        var composedPhone = phoneNumber.trim().filter { it.isDigit() }
        val cc = countryCode.filter { it.isDigit() }
        // Drop a dial code that was typed into the phone number itself.
        if (cc.isNotEmpty() && composedPhone.length > cc.length && composedPhone.startsWith(cc)) {
            val possibleLocal = composedPhone.removePrefix(cc)
            if (possibleLocal.length in 7..12) composedPhone = possibleLocal
        }
        // finalPhone joins the raw countryCode, not the digit-only cc; an empty number yields "",
        // which is never written.
        val finalPhone = if (composedPhone.isBlank()) "" else "$countryCode$composedPhone"

        viewModelScope.launch {
            try {
                // Blank optional strings become null through takeIf, so those keys are sent with
                // null values rather than empty strings.
                val fieldUpdates = buildMap<String, Any?> {
                    put("firstName", capitalizedFirst)
                    put("lastName", capitalizedLast)
                    put("displayName", displayName)
                    put("supplyChainRole", supplyChainRole?.takeIf { it.isNotBlank() })
                    put("updatedAt", java.time.Instant.now().toString())
                    if (role != null) {
                        put("role", role.toFirebaseString())
                        // New roles are merged with the roles in the current uiState profile and
                        // stored as a map from role string to true.
                        val merged = rolesAfterPrimaryRoleChange(uiState.value.user?.roles.orEmpty(), role)
                        put("roles", merged.associate { it.toFirebaseString() to true })
                    }
                    put("transportBaseProvince", transportBaseProvince?.takeIf { it.isNotBlank() })
                    put("transportBaseLatitude", transportBaseLatitude)
                    put("transportBaseLongitude", transportBaseLongitude)
                    put("transportTruckType", transportTruckType?.takeIf { it.isNotBlank() })
                    put("transportCapacityTonnes", transportCapacityTonnes)
                    put("transportContactPhone", transportContactPhone?.takeIf { it.isNotBlank() })
                    put("transportFuelCostPerKmZmw", transportFuelCostPerKmZmw)
                    // The phone is written only for accounts not signed in by phone, and only when
                    // a number was entered.
                    if (!isPhone && finalPhone.isNotBlank()) put("phoneNumber", finalPhone)
                }
                userRepository.updateUser(uid, fieldUpdates)
                // The auth display name is updated only after the repository write succeeds, and
                // only when it differs. If this call throws, the catch shows an error even though
                // the record was already saved.
                val currentAuthName = auth.currentUser?.displayName.orEmpty()
                if (displayName.isNotBlank() && displayName != currentAuthName) {
                    auth.updateDisplayName(displayName)
                }
                transientMessage.value = "Profile updated"
                isEditing.value = false
            } catch (e: Exception) {
                val raw = e.message.orEmpty()
                // Permission errors are matched by text in either spelling; any other error shows
                // its raw message, or a default when that is blank.
                val friendly = when {
                    raw.contains("Permission denied", ignoreCase = true) ||
                        raw.contains("PERMISSION_DENIED", ignoreCase = true) ->
                        "Couldn't save your role change (permission denied). Try again, or contact support."
                    else -> raw.ifBlank { "Could not update profile" }
                }
                transientMessage.value = friendly
            }
        }
    }

    fun uploadProfilePhoto(uri: Uri) {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            try {
                // The millisecond timestamp gives each upload its own path; earlier photo files
                // are not removed here.
                val path = "users/$uid/profile_${System.currentTimeMillis()}.jpg"
                val downloadUrl = storage.uploadFile(path, uri)
                userRepository.updateUser(uid, mapOf("photoURL" to downloadUrl))
                // A failed auth photo update is only logged; the repository write still counts as
                // success.
                runCatching { auth.updatePhotoUrl(downloadUrl) }
                    .onFailure { Log.w("ProfileViewModel", "Failed to sync photoURL to Firebase Auth", it) }
                // The tick makes uiState re-read the auth photoUrl.
                authRefreshTick.update { it + 1 }
                transientMessage.value = "Photo updated"
            } catch (e: Exception) {
                transientMessage.value = e.message ?: "Upload failed"
            }
        }
    }

    fun savePhotoFraming(objectPosition: String, scale: Float) {
        val uid = auth.currentUser?.uid ?: return
        // The scale is clamped to 1..2.5 and then rounded to two decimals: 3.0 becomes 2.5, 0.5
        // becomes 1.0, and 1.234 becomes 123.4, rounds to 123, and ends as 1.23.
        val clamped = scale.coerceIn(1f, 2.5f).let { Math.round(it * 100f) / 100f }
        viewModelScope.launch {
            try {
                userRepository.updateUser(
                    uid,
                    mapOf(
                        "photoObjectPosition" to objectPosition,
                        "photoScale" to clamped.toDouble(),
                        "updatedAt" to java.time.Instant.now().toString()
                    )
                )
                transientMessage.value = "Photo framing saved"
            } catch (e: Exception) {
                transientMessage.value = e.message ?: "Could not save photo framing"
            }
        }
    }

    fun changePassword(
        currentPassword: String,
        newPassword: String,
        confirmPassword: String,
        onDone: (Boolean) -> Unit = {}
    ) {
        // Only a null email is rejected here. Every early return calls onDone(false) so the caller
        // always gets a result.
        val email = auth.currentUser?.email
        if (email == null) {
            transientMessage.value = "Email sign-in required to change password."
            onDone(false)
            return
        }
        if (currentPassword.isBlank() || newPassword.isBlank() || confirmPassword.isBlank()) {
            transientMessage.value = "Please fill in all password fields"
            onDone(false)
            return
        }
        // Both the six-character minimum and the match check run before any network call.
        if (newPassword.length < 6) {
            transientMessage.value = "Password must be at least 6 characters."
            onDone(false)
            return
        }
        if (newPassword != confirmPassword) {
            transientMessage.value = "New passwords do not match"
            onDone(false)
            return
        }
        viewModelScope.launch {
            try {
                // Reauthentication comes first; updatePassword runs only if it succeeds. onDone
                // runs inside viewModelScope, whose dispatcher is the main thread.
                auth.reauthenticateWithEmailPassword(email, currentPassword)
                auth.updatePassword(newPassword)
                transientMessage.value = "Password updated"
                onDone(true)
            } catch (e: Exception) {
                transientMessage.value = e.message ?: "Could not change password"
                onDone(false)
            }
        }
    }

    fun sendPasswordResetEmail() {
        val email = auth.currentUser?.email
        // Blank emails are rejected here as well as null ones.
        if (email.isNullOrBlank()) {
            transientMessage.value = "No email address on this account"
            return
        }
        viewModelScope.launch {
            try {
                auth.sendPasswordResetEmail(email)
                transientMessage.value = "Password reset email sent! Check your inbox."
            } catch (e: Exception) {
                transientMessage.value = e.message ?: "Failed to send reset email"
            }
        }
    }

    fun logout() {
        // No local flow is reset here; isEditing, messages and pendingLinkEmail keep their values,
        // and uiState changes only through authStateFlow.
        auth.signOut()
    }

    companion object {
        private val emailRegex = Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$")
        /**
         * The value is trimmed again, so callers may pass untrimmed input.
         */
        fun isPlausibleEmail(value: String): Boolean = emailRegex.matches(value.trim())
    }
}
