/*
 * Decides whether the signed-in user sees their own storefront entry, and picks the route segment
 * for opening it. showMyStorefront follows auth state and switches to a live stream of each new
 * user's record. openMyStorefront reads the current uid once, fetches the user, then passes a
 * segment to the callback.
 */
package com.dornedor.app.ui.marketplace

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.canAccessSellerTools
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
class MarketplaceHubViewModel @Inject constructor(
    private val auth: FirebaseAuthDataSource,
    private val userRepository: UserRepository,
) : ViewModel() {

    /** Whether to show the user's own storefront entry (signed in and canAccessSellerTools). */
    val showMyStorefront: StateFlow<Boolean> = auth.authStateFlow()
        .flatMapLatest { user ->
            val uid = user?.uid?.ifBlank { null } ?: return@flatMapLatest flowOf(false)
            userRepository.observeUser(uid).map { u -> u != null && canAccessSellerTools(u) }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    fun openMyStorefront(onNavigate: (String) -> Unit) {
        // With no signed-in user, onNavigate is never called.
        val uid = auth.currentUser?.uid?.ifBlank { null } ?: return
        viewModelScope.launch {
            val u = userRepository.getUser(uid)
            // Prefer the storefront username; fall back to the uid.
            val seg = u?.storefrontUsername?.takeIf { it.isNotBlank() } ?: uid
            onNavigate(seg)
        }
    }
}
