/*
 * Backs the sign-in screens: email sign-in and registration, Google sign-in, password reset, and
 * sign-in with a texted phone code. Email, Google and reset calls write a shared OperationState,
 * which is combined with the signed-in user, the onboarding flag and a per-user "phone profile
 * pending" flag into uiState. Phone sign-in keeps its own PhoneAuthUiState plus private fields.
 * The phone path runs in order: sendPhoneCode starts a watchdog and a verification request,
 * onCodeSent stores the id and resend token and starts a cooldown, then verifyPhoneCode (or
 * instant verification) ends in completePhoneSignIn.
 */
package com.dornedor.app.ui.auth

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWeakPasswordException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.dornedor.app.data.local.DataStorePrefs
import com.dornedor.app.data.repository.AuthRepository
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.util.capitalizeName
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val dataStorePrefs: DataStorePrefs
) : ViewModel() {

    /**
     * Each email, Google or reset action replaces the whole value rather than copying it, so
     * starting one clears any earlier error or success message.
     */
    private data class OperationState(
        val isLoading: Boolean = false,
        val error: String? = null,
        val successMessage: String? = null
    )

    private val operationState = MutableStateFlow(OperationState())

    /**
     * flatMapLatest switches to the pending-flag flow of whichever uid is signed in now, dropping
     * the previous user's flow. Signed out or blank uid yields false.
     */
    private val needsPhoneProfileSetupFlow: Flow<Boolean> = authRepository.authStateFlow().flatMapLatest { user ->
        val uid = user?.uid
        if (uid.isNullOrBlank()) flowOf(false) else dataStorePrefs.phoneProfileSetupPending(uid)
    }

    /**
     * combine emits only after all four sources have emitted once. Until then observers see the
     * initial value with isCheckingAuth = true. The flag drops to false on the first combined
     * emission. Lazily starts collection at the first subscriber and keeps it running for the
     * ViewModel's lifetime.
     */
    val uiState: StateFlow<AuthUiState> = combine(
        authRepository.authStateFlow(),
        operationState,
        dataStorePrefs.onboardingCompleted,
        needsPhoneProfileSetupFlow
    ) { firebaseUser, op, hasSignedInBefore, needsPhoneProfileSetup ->
        AuthUiState(
            isLoading = op.isLoading,
            error = op.error,
            successMessage = op.successMessage,
            isLoggedIn = firebaseUser != null,
            currentUser = firebaseUser,
            isCheckingAuth = false,
            hasSignedInBefore = hasSignedInBefore,
            needsPhoneProfileSetup = needsPhoneProfileSetup
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = AuthUiState(isCheckingAuth = true)
    )

    init {
        // Every non-null user emission marks onboarding as completed. That flag feeds
        // hasSignedInBefore, so it stays true after signing out.
        viewModelScope.launch {
            authRepository.authStateFlow()
                .filterNotNull()
                .collect { dataStorePrefs.setOnboardingCompleted(true) }
        }
    }

    fun clearError() {
        operationState.update { it.copy(error = null) }
    }

    fun clearPhoneError() {
        _phoneState.update { it.copy(error = null) }
    }

    private val _phoneState = MutableStateFlow(PhoneAuthUiState())
    val phoneState: StateFlow<PhoneAuthUiState> = _phoneState.asStateFlow()

    /**
     * verificationId and resendToken are set only in onCodeSent. pendingPhoneNumber is the number
     * the last sendPhoneCode asked for.
     */
    private var verificationId: String? = null
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null
    private var pendingPhoneNumber: String? = null
    private var cooldownJob: Job? = null
    private var sendWatchdogJob: Job? = null

    /** Clears the phone OTP UI state, the pending verification and any running timers. */
    fun resetPhoneFlow() {
        // Timers are cancelled before the state is reset, so a pending watchdog timeout or
        // cooldown tick cannot write into the fresh PhoneAuthUiState afterwards.
        cooldownJob?.cancel()
        cooldownJob = null
        sendWatchdogJob?.cancel()
        sendWatchdogJob = null
        verificationId = null
        resendToken = null
        pendingPhoneNumber = null
        _phoneState.value = PhoneAuthUiState()
    }

    fun sendPhoneCode(phoneNumberE164: String, activity: Activity) {
        // The number is kept both here and in phoneState, so resendPhoneCode can still find a
        // number if one of the two is empty.
        pendingPhoneNumber = phoneNumberE164
        _phoneState.update {
            it.copy(
                isLoading = true,
                error = null,
                phoneNumber = phoneNumberE164,
                isRateLimited = false
            )
        }
        startSendWatchdog()
        startPhoneVerification(phoneNumberE164, activity, isResend = false)
    }

    fun resendPhoneCode(activity: Activity) {
        val number = pendingPhoneNumber ?: _phoneState.value.phoneNumber
        val current = _phoneState.value
        // Resend is refused while a request is in flight or the cooldown is running. For example,
        // with resendSecondsRemaining = 12 the call returns without contacting the repository.
        if (number.isBlank() || current.isLoading || current.resendSecondsRemaining > 0) return
        _phoneState.update { it.copy(isLoading = true, error = null, isRateLimited = false) }
        startSendWatchdog()
        startPhoneVerification(number, activity, isResend = true)
    }

    /** If Firebase never delivers code or completion, stop infinite spinner. */
    private fun startSendWatchdog() {
        // Only one watchdog runs at a time. Each send or resend restarts the 75-second window.
        sendWatchdogJob?.cancel()
        sendWatchdogJob = viewModelScope.launch {
            delay(75_000)
            // Loading is only turned off here if nothing else has already done so. A code
            // arriving, a failure or a completion also cancels this job.
            if (_phoneState.value.isLoading) {
                _phoneState.update {
                    it.copy(
                        isLoading = false,
                        error = "Timed out waiting for the verification code. Please try again."
                    )
                }
            }
        }
    }

    private fun startPhoneVerification(
        phoneNumberE164: String,
        activity: Activity,
        isResend: Boolean
    ) {
        // Callbacks may run more than once for one request. Each callback cancels the watchdog
        // first, so a late timeout cannot overwrite the result it reports.
        val callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                sendWatchdogJob?.cancel()
                completePhoneSignIn(credential)
            }

            override fun onVerificationFailed(ex: FirebaseException) {
                sendWatchdogJob?.cancel()
                // The rate-limit flag is set for FirebaseTooManyRequestsException and cleared for
                // any other failure. Both sendPhoneCode and resendPhoneCode reset it before a new
                // request.
                val rateLimited = ex is FirebaseTooManyRequestsException
                _phoneState.update {
                    it.copy(
                        isLoading = false,
                        error = phoneErrorMessage(ex),
                        isRateLimited = rateLimited
                    )
                }
            }

            override fun onCodeSent(
                id: String,
                token: PhoneAuthProvider.ForceResendingToken
            ) {
                sendWatchdogJob?.cancel()
                // These values are later read by verifyPhoneCode, and by the next resend through
                // startPhoneVerification.
                verificationId = id
                resendToken = token
                _phoneState.update {
                    it.copy(
                        step = PhoneAuthStep.EnterCode,
                        codeSent = true,
                        isLoading = false
                    )
                }
                startResendCooldown()
            }
        }
        authRepository.sendPhoneVerification(
            phoneNumber = phoneNumberE164,
            activity = activity,
            callbacks = callbacks,
            forceResendingToken = if (isResend) resendToken else null
        )
    }

    private fun startResendCooldown() {
        cooldownJob?.cancel()
        cooldownJob = viewModelScope.launch {
            // Counts 60, 59, … 0 with one-second delays, so resend is possible again about a
            // minute after the code was sent. Cancelling the job stops the count where it is.
            var seconds = 60
            _phoneState.update { it.copy(resendSecondsRemaining = seconds) }
            while (seconds > 0) {
                delay(1000)
                seconds--
                _phoneState.update { it.copy(resendSecondsRemaining = seconds) }
            }
        }
    }

    fun verifyPhoneCode(code: String) {
        // A code can only be checked against the id from onCodeSent. Before any code is sent, or
        // after resetPhoneFlow, the id is null and an error is shown instead.
        val id = verificationId
        if (id.isNullOrBlank()) {
            _phoneState.update { it.copy(error = "Please request a verification code first.") }
            return
        }
        if (code.isBlank()) {
            _phoneState.update { it.copy(error = "Enter the verification code.") }
            return
        }
        // Whitespace around the typed code is trimmed. A code of only spaces has already been
        // rejected above.
        val credential = authRepository.buildPhoneCredential(id, code.trim())
        completePhoneSignIn(credential)
    }

    private fun completePhoneSignIn(credential: PhoneAuthCredential) {
        viewModelScope.launch {
            _phoneState.update { it.copy(isLoading = true, error = null) }
            runCatching { authRepository.signInWithPhoneAndSyncProfile(credential) }
                .onSuccess { result ->
                    if (result.isNewAccount && result.uid.isNotBlank()) {
                        dataStorePrefs.setPhoneProfileSetupPending(result.uid, true)
                    }
                    _phoneState.update { it.copy(isLoading = false, error = null) }
                }
                .onFailure { ex ->
                    val message = when (ex) {
                        is FirebaseAuthInvalidCredentialsException ->
                            "Invalid verification code. Please try again."
                        else -> ex.message ?: "Verification failed. Please try again."
                    }
                    _phoneState.update { it.copy(isLoading = false, error = message) }
                }
        }
    }

    /**
     * Maps failures raised while requesting a code. Other exceptions fall back to their own
     * message, then to a generic text.
     */
    private fun phoneErrorMessage(e: FirebaseException): String = when (e) {
        is FirebaseAuthInvalidCredentialsException ->
            "That phone number looks invalid. Please check and try again."
        is FirebaseTooManyRequestsException ->
            "Too many code requests from this device. " +
                "For your security, new codes are temporarily blocked. " +
                "Please wait a while before trying again, or use a different number."
        else -> e.message ?: "Could not send the verification code. Please try again."
    }

    fun clearSuccessMessage() {
        operationState.update { it.copy(successMessage = null) }
    }

    fun signInWithEmail(email: String, password: String) {
        viewModelScope.launch {
            operationState.value = OperationState(isLoading = true)
            runCatching { authRepository.signInWithEmail(email.trim(), password) }
                .onSuccess { operationState.value = OperationState() }
                .onFailure { e ->
                    operationState.value = OperationState(
                        error = authErrorMessage(e, "Could not sign in. Check your email and password.")
                    )
                }
        }
    }

    fun createUser(email: String, password: String, displayName: String, role: UserRole, companyName: String = "") {
        viewModelScope.launch {
            operationState.value = OperationState(isLoading = true)
            val welcomeName = capitalizeName(displayName)
            // The welcome name is saved before the account exists, so it is ready whenever the new
            // user's auth state arrives. The same capitalized name is sent as the display name.
            dataStorePrefs.setPendingWelcomeName(welcomeName)
            runCatching {
                authRepository.createUser(
                    email = email.trim(),
                    password = password,
                    displayName = welcomeName,
                    role = role,
                    companyName = companyName.trim()
                )
            }.onSuccess {
                operationState.value = OperationState()
            }.onFailure { e ->
                // Registration failed — drop the stale welcome name.
                runCatching { dataStorePrefs.consumePendingWelcomeName() }
                operationState.value = OperationState(
                    error = authErrorMessage(e, "Could not create account.")
                )
            }
        }
    }

    fun signInWithGoogle(idToken: String) {
        viewModelScope.launch {
            operationState.value = OperationState(isLoading = true)
            runCatching { authRepository.signInWithGoogle(idToken) }
                .onSuccess { operationState.value = OperationState() }
                .onFailure { e ->
                    operationState.value = OperationState(
                        error = authErrorMessage(e, "Google sign-in failed.")
                    )
                }
        }
    }

    fun sendPasswordReset(email: String) {
        viewModelScope.launch {
            operationState.value = OperationState(isLoading = true)
            runCatching { authRepository.sendPasswordReset(email.trim()) }
                .onSuccess {
                    // The same message is shown whether or not the email belongs to an account.
                    operationState.value = OperationState(
                        successMessage = "If an account exists for that email, you will receive reset instructions shortly."
                    )
                }
                .onFailure { e ->
                    val message = when (e) {
                        is FirebaseTooManyRequestsException ->
                            "Too many attempts. For your security, please wait a while before trying again."
                        is FirebaseNetworkException ->
                            "No internet connection. Check your network and try again."
                        else -> e.message ?: "Could not send reset email."
                    }
                    operationState.value = OperationState(error = message)
                }
        }
    }

    /** Returns the pending welcome name and clears it. */
    suspend fun consumePendingWelcomeName(): String = dataStorePrefs.consumePendingWelcomeName()

    /**
     * Only the email/Google operation state is reset here. Phone state and its timers stay until
     * resetPhoneFlow is called.
     */
    fun signOut() {
        authRepository.signOut()
        operationState.value = OperationState()
    }

    fun onGoogleSignInResult(idToken: String?) {
        // A null or blank token sets an error without calling the repository. A usable token goes
        // through signInWithGoogle, which shows the loading state.
        if (idToken.isNullOrBlank()) {
            operationState.value = OperationState(
                error = "Google sign-in did not return a token. Set default_web_client_id in strings.xml to your Firebase Web client ID."
            )
            return
        }
        signInWithGoogle(idToken)
    }

    /**
     * Replaces any loading or success state with the given message, letting errors raised outside
     * this ViewModel appear in uiState.
     */
    fun reportAuthError(message: String) {
        operationState.value = OperationState(error = message)
    }

    /** Saves the profile of a phone-signed-in user; [onDone] receives whether it succeeded. */
    fun completePhoneProfile(displayName: String, role: UserRole, onDone: (Boolean) -> Unit = {}) {
        // The uid comes from the current uiState. While it still holds its initial value,
        // currentUser is null, and onDone(false) is called without trying to save.
        val uid = uiState.value.currentUser?.uid
        if (uid.isNullOrBlank() || displayName.isBlank()) {
            onDone(false)
            return
        }
        viewModelScope.launch {
            runCatching {
                authRepository.completePhoneProfile(uid, capitalizeName(displayName), role)
            }.onSuccess {
                // The pending flag is cleared only after the save succeeds. On failure the flag
                // stays set, so the profile setup is still required.
                dataStorePrefs.setPendingWelcomeName(capitalizeName(displayName))
                dataStorePrefs.setPhoneProfileSetupPending(uid, false)
                onDone(true)
            }.onFailure {
                onDone(false)
            }
        }
    }

    /**
     * FirebaseAuthWeakPasswordException is a subclass of FirebaseAuthInvalidCredentialsException
     * in Firebase Auth. It must be tested first, or weak-password errors would be reported as a
     * wrong email or password.
     */
    private fun authErrorMessage(e: Throwable, fallback: String): String = when (e) {
        is FirebaseAuthUserCollisionException ->
            "That email is already registered. Try signing in instead."
        is FirebaseAuthWeakPasswordException ->
            "Choose a stronger password (at least 8 characters)."
        is FirebaseAuthInvalidCredentialsException ->
            "Incorrect email or password. Please check and try again."
        is FirebaseAuthInvalidUserException ->
            "We couldn't find an account for that email."
        is FirebaseTooManyRequestsException ->
            "Too many attempts. For your security, please wait a while before trying again."
        is FirebaseNetworkException ->
            "No internet connection. Check your network and try again."
        else -> e.message ?: fallback
    }
}
