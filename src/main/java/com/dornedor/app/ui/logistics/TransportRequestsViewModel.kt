/*
 * Exposes the signed-in user's transport requests as a StateFlow and cancels a request on demand.
 * Each auth state change replaces the previous repository subscription through flatMapLatest, so a
 * sign-out or user switch stops the old user's stream. Cancellation runs in viewModelScope and
 * reports through a callback.
 */
package com.dornedor.app.ui.logistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.TransportRequestRepository
import com.dornedor.app.domain.model.TransportRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class TransportRequestsViewModel @Inject constructor(
    private val transportRequestRepository: TransportRequestRepository,
    private val auth: FirebaseAuthDataSource
) : ViewModel() {

    /**
     * The upstream stays collected for 5000 ms after the last subscriber leaves, and collectors
     * see an empty list until the first emission.
     */
    val requests: StateFlow<List<TransportRequest>> = auth.authStateFlow()
        .flatMapLatest { user ->
            val uid = user?.uid ?: ""
            // A null user or an empty uid yields an empty list instead of querying the repository
            // with a blank id.
            if (uid.isEmpty()) flowOf(emptyList<TransportRequest>())
            else transportRequestRepository.observeRequestsForUser(uid)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun cancelRequest(id: String, onResult: (Throwable?) -> Unit) {
        viewModelScope.launch {
            try {
                transportRequestRepository.cancelRequest(id)
                onResult(null)
            } catch (e: Exception) {
                // Any Exception from the repository goes to onResult instead of being thrown,
                // while success passes null.
                onResult(e)
            }
        }
    }
}
