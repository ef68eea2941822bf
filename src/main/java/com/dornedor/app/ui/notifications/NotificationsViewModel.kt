/*
 * Turns the current auth user into a live notifications screen state and passes read and delete
 * actions to the repository. Each auth emission switches to the repository's stream for that uid
 * and cancels the previous user's stream. The actions take the uid from the latest state, so they
 * do nothing while that state has no uid.
 */
package com.dornedor.app.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.NotificationsRepository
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
class NotificationsViewModel @Inject constructor(
    private val repository: NotificationsRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    /**
     * WhileSubscribed(5_000) keeps the upstream running for five seconds after the last collector
     * leaves, so short gaps do not restart the repository stream.
     */
    val uiState: StateFlow<NotificationsUiState> = auth.authStateFlow()
        .flatMapLatest { user ->
            // A signed-out user or a blank uid yields the empty state
            val uid = user?.uid?.takeUnless { it.isBlank() }
            if (uid == null) {
                flowOf(NotificationsUiState())
            } else {
                repository.observeNotifications(uid).map { list -> NotificationsUiState(list, uid) }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), NotificationsUiState())

    fun markRead(notificationId: String) {
        val uid = uiState.value.uid ?: return
        // Failures are discarded, and uiState changes only when the observed notification flow
        // emits.
        viewModelScope.launch { runCatching { repository.markRead(uid, notificationId) } }
    }

    fun delete(notificationId: String) {
        val uid = uiState.value.uid ?: return
        viewModelScope.launch { runCatching { repository.delete(uid, notificationId) } }
    }
}
