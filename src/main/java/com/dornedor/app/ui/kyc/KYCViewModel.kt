/*
 * Exposes the signed-in user's profile as a lifecycle-scoped stream and writes KYC form data for
 * that user. Whenever auth state changes, userState switches to the new account's stream.
 * submitKycDraft checks sign-in first, then writes the draft in a coroutine and reports the result
 * through a callback.
 */
package com.dornedor.app.ui.kyc

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.User
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class KYCViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    // Follows the signed-in account; falls back to an empty user when signed out or not yet stored.
    val userState: StateFlow<User> = auth.authStateFlow()
        .flatMapLatest { firebaseUser ->
            val uid = firebaseUser?.uid ?: ""
            // An empty uid emits one placeholder user instead of querying the repository with a
            // blank id.
            if (uid.isEmpty()) flowOf(User("", null, ""))
            else userRepository.observeUser(uid).map { it ?: User(uid, null, "") }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), User("", null, ""))

    private fun getUid(): String = auth.getCurrentUser()?.uid ?: ""

    /**
     * onDone runs exactly once: with null on success, or with the error.
     */
    fun submitKycDraft(updates: Map<String, Any?>, onDone: (Throwable?) -> Unit) {
        // When signed out, the callback fires synchronously before any coroutine starts.
        if (getUid().isEmpty()) {
            onDone(IllegalStateException("Not signed in"))
            return
        }
        viewModelScope.launch {
            try {
                // The status pair comes last in the map sum, so it overrides any kycStatus already
                // in updates.
                userRepository.updateUser(getUid(), updates + mapOf("kycStatus" to "pending"))
                onDone(null)
            } catch (e: Exception) {
                onDone(e)
            }
        }
    }
}
