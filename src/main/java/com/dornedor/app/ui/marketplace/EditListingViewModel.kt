/*
 * Loads one listing for editing and exposes three separate progress flows: one for loading, one
 * for image upload and one for saving. The listing id comes from the saved-state key "id". Init
 * runs the load at once and emits Ready only when the listing exists and its sellerId matches the
 * signed-in uid. Image uploads and saves each move their own flow through a busy state to a
 * result. consumeListingImageUpload and resetSave set those flows back to Idle.
 */
package com.dornedor.app.ui.marketplace

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.domain.model.Listing
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class EditListingViewModel @Inject constructor(
    private val listingRepository: ListingRepository,
    private val auth: FirebaseAuthDataSource,
    private val storage: FirebaseStorageDataSource,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * A missing "id" argument becomes "", which both init and save treat as blank and stop on.
     */
    private val listingId: String = savedStateHandle["id"] ?: ""

    private val _load = MutableStateFlow<EditLoadState>(EditLoadState.Loading)
    val loadState: StateFlow<EditLoadState> = _load.asStateFlow()

    private val _listingImageUpload = MutableStateFlow<ListingImageUploadState>(ListingImageUploadState.Idle)
    val listingImageUploadState: StateFlow<ListingImageUploadState> = _listingImageUpload.asStateFlow()

    fun consumeListingImageUpload() {
        _listingImageUpload.value = ListingImageUploadState.Idle
    }

    fun uploadListingImage(uri: Uri) {
        // The sign-in check runs before launching, so a signed-out user gets Error at once and
        // never passes through Uploading.
        val uid = auth.currentUser?.uid ?: run {
            _listingImageUpload.value = ListingImageUploadState.Error("You must be signed in.")
            return
        }
        viewModelScope.launch {
            _listingImageUpload.value = ListingImageUploadState.Uploading
            try {
                // The path sits under the user's uid and is named by the current time in
                // milliseconds. For example, uid "u1" gives listings/u1/<millis>.jpg.
                val path = "listings/$uid/${System.currentTimeMillis()}.jpg"
                val url = storage.uploadFile(path, uri)
                _listingImageUpload.value = ListingImageUploadState.Success(url)
            } catch (e: Exception) {
                // If the exception has no message, the fixed fallback text is shown instead.
                _listingImageUpload.value = ListingImageUploadState.Error(e.message ?: "Could not upload image.")
            }
        }
    }

    private val _save = MutableStateFlow<SaveState>(SaveState.Idle)
    val saveState: StateFlow<SaveState> = _save.asStateFlow()

    /**
     * The checks run in order: id, sign-in, existence, then ownership. The first one that fails
     * sets Error and ends the coroutine.
     */
    init {
        viewModelScope.launch {
            if (listingId.isBlank()) {
                _load.value = EditLoadState.Error("Missing listing id")
                return@launch
            }
            // orEmpty turns both a missing user and a null uid into "", which the next check
            // rejects.
            val uid = auth.currentUser?.uid.orEmpty()
            if (uid.isEmpty()) {
                _load.value = EditLoadState.Error("Sign in to edit listings")
                return@launch
            }
            val existing = listingRepository.getListing(listingId)
            if (existing == null) {
                _load.value = EditLoadState.Error("Listing not found")
            } else if (existing.sellerId != uid) {
                _load.value = EditLoadState.Error("You can only edit your own listings")
            } else {
                _load.value = EditLoadState.Ready(existing)
            }
        }
    }

    fun resetSave() {
        _save.value = SaveState.Idle
    }

    fun save(updated: Listing) {
        // With a blank id, save returns without changing saveState, so the UI sees no Loading or
        // Error.
        if (listingId.isBlank()) return
        viewModelScope.launch {
            _save.value = SaveState.Loading
            try {
                listingRepository.updateListingFull(listingId, updated)
                _save.value = SaveState.Success
            } catch (e: Exception) {
                _save.value = SaveState.Error(e.message ?: "Could not save")
            }
        }
    }
}
