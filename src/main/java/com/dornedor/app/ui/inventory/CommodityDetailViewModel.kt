/*
 * Exposes one commodity's detail state and runs the sold-out and archive writes for it. The
 * uiState flow merges the repository's commodity stream, the signed-in user and a private updating
 * flag, so a change in any one of them re-derives the whole state. Both write methods share that
 * flag: it blocks a second write while one is running, and it is cleared in finally whether the
 * write succeeds or fails.
 */
package com.dornedor.app.ui.inventory

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.CommodityRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class CommodityDetailViewModel @Inject constructor(
    private val commodityRepository: CommodityRepository,
    private val auth: FirebaseAuthDataSource,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * A missing navigation argument becomes an empty string, which the state mapping and both
     * write methods treat as unusable.
     */
    private val commodityId = savedStateHandle.get<String>("id") ?: ""
    private val _isUpdating = MutableStateFlow(false)

    val uiState: StateFlow<CommodityDetailUiState> =
        combine(
            commodityRepository.observeCommodity(commodityId),
            auth.authStateFlow(),
            _isUpdating,
        ) { commodity, fu, updating ->
            val uid = fu?.uid.orEmpty()
            // Order matters here: a blank id reports "Missing id" even if the repository emits a
            // commodity for it.
            when {
                commodityId.isBlank() ->
                    CommodityDetailUiState(isLoading = false, error = "Missing id")
                commodity == null ->
                    CommodityDetailUiState(isLoading = false, error = "Commodity not found")
                else ->
                    CommodityDetailUiState(
                        commodity = commodity,
                        isLoading = false,
                        isOwner = uid.isNotBlank() && commodity.ownerSellerUid() == uid,
                        isUpdating = updating,
                    )
            }
        }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                CommodityDetailUiState(isLoading = true),
            )

    fun markSoldOut(onDone: (Throwable?) -> Unit) {
        if (commodityId.isBlank() || _isUpdating.value) return
        _isUpdating.value = true
        viewModelScope.launch {
            try {
                commodityRepository.setQuantity(commodityId, 0.0)
                onDone(null)
            } catch (e: Exception) {
                onDone(e)
            } finally {
                _isUpdating.value = false
            }
        }
    }

    fun setArchived(archived: Boolean, onDone: (Throwable?) -> Unit) {
        if (commodityId.isBlank() || _isUpdating.value) return
        _isUpdating.value = true
        viewModelScope.launch {
            try {
                commodityRepository.setArchived(commodityId, archived)
                onDone(null)
            } catch (e: Exception) {
                onDone(e)
            } finally {
                _isUpdating.value = false
            }
        }
    }
}
