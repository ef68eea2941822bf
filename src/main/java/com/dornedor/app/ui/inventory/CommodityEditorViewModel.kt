/*
 * Drives a screen that creates or edits a commodity. An "id" argument from saved state picks the
 * mode, and in edit mode init loads that commodity and checks that it belongs to the signed-in
 * user. Load, save and receipt-upload progress are exposed as three separate StateFlows. save
 * reads the commodity held in the ReadyEdit load state to keep its createdAt and companyId. The
 * screen returns the save and upload states to Idle with resetSave and consumeReceiptUpload after
 * handling them.
 */
package com.dornedor.app.ui.inventory

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource
import com.dornedor.app.data.repository.CommodityRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Commodity
import com.dornedor.app.domain.model.WarehouseReceipt
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CommodityEditorViewModel @Inject constructor(
    private val commodityRepository: CommodityRepository,
    private val userRepository: UserRepository,
    private val auth: FirebaseAuthDataSource,
    private val storage: FirebaseStorageDataSource,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * A missing or blank id becomes null, which means create mode everywhere below.
     */
    private val commodityId: String? = savedStateHandle.get<String>("id")?.takeIf { it.isNotBlank() }

    /**
     * The first state is chosen synchronously, so the mode is known before any coroutine runs.
     * Edit mode stays LoadingEdit until init settles it.
     */
    private val _load = MutableStateFlow<EditorLoadState>(
        if (commodityId == null) EditorLoadState.IdleNew else EditorLoadState.LoadingEdit
    )
    val loadState: StateFlow<EditorLoadState> = _load.asStateFlow()

    private val _save = MutableStateFlow<EditorSaveState>(EditorSaveState.Idle)
    val saveState: StateFlow<EditorSaveState> = _save.asStateFlow()

    private val _receiptUpload = MutableStateFlow<ReceiptUploadState>(ReceiptUploadState.Idle)
    val receiptUploadState: StateFlow<ReceiptUploadState> = _receiptUpload.asStateFlow()

    fun isNew(): Boolean = commodityId == null

    init {
        if (commodityId != null) {
            viewModelScope.launch {
                // A missing user becomes an empty uid, which the isEmpty check below turns into an
                // Error.
                val uid = auth.currentUser?.uid.orEmpty()
                if (uid.isEmpty()) {
                    _load.value = EditorLoadState.Error("Sign in required")
                    return@launch
                }
                val c = commodityRepository.getCommodity(commodityId)
                if (c == null) {
                    _load.value = EditorLoadState.Error("Commodity not found")
                } else if (c.ownerSellerUid() != uid) {
                    _load.value = EditorLoadState.Error("You can only edit your own commodities")
                } else {
                    _load.value = EditorLoadState.ReadyEdit(c)
                }
            }
        }
    }

    fun resetSave() {
        _save.value = EditorSaveState.Idle
    }

    fun consumeReceiptUpload() {
        _receiptUpload.value = ReceiptUploadState.Idle
    }

    fun uploadReceiptDocument(uri: Uri, isPdf: Boolean) {
        // The sign-in check runs before launching, so a signed-out user gets the Error
        // synchronously and Uploading is never emitted.
        val uid = auth.currentUser?.uid
        if (uid == null) {
            _receiptUpload.value = ReceiptUploadState.Error("Sign in required")
            return
        }
        viewModelScope.launch {
            _receiptUpload.value = ReceiptUploadState.Uploading
            try {
                val ext = if (isPdf) "pdf" else "jpg"
                // A commodity with no id yet uploads under "new", for example
                // warehouse_receipts/<uid>/new/1700000000000.pdf.
                val keyPart = commodityId?.takeIf { it.isNotBlank() } ?: "new"
                // The millisecond timestamp gives each upload a different file name, so repeated
                // uploads don't share a path.
                val path = "warehouse_receipts/$uid/$keyPart/${System.currentTimeMillis()}.$ext"
                val url = storage.uploadFile(path, uri)
                _receiptUpload.value = ReceiptUploadState.Success(url)
            } catch (e: Exception) {
                _receiptUpload.value = ReceiptUploadState.Error(
                    e.message ?: "Could not upload receipt."
                )
            }
        }
    }

    fun save(
        name: String,
        description: String,
        category: String,
        grade: String,
        quantity: Double,
        unit: String,
        images: List<String>,
        hsCode: String?,
        warehouseReceipt: WarehouseReceipt?
    ) {
        viewModelScope.launch {
            val uid = auth.currentUser?.uid
            if (uid == null) {
                _save.value = EditorSaveState.Error("Sign in required")
                return@launch
            }
            // Loading is only emitted once the user is known to be signed in.
            _save.value = EditorSaveState.Loading

            try {
                val me = userRepository.getUser(uid)
                val nowMillis = System.currentTimeMillis().toString()
                // If loading never reached ReadyEdit, existing is null. Then createdAt becomes the
                // current time and companyId comes from the user's profile.
                val existing = (_load.value as? EditorLoadState.ReadyEdit)?.commodity

                val createdAt = existing?.createdAt?.takeIf { it.isNotBlank() } ?: nowMillis

                // The fallback order is the existing non-blank companyId, then the profile's
                // companyId, then "".
                val companyId = existing?.companyId?.takeIf { it.isNotBlank() }
                    ?: me?.companyId ?: ""

                // id is "" when creating. Text fields are trimmed, and a blank unit such as "  "
                // becomes "kg".
                val commodity = Commodity(
                    id = commodityId ?: "",
                    name = name.trim(),
                    description = description.trim(),
                    category = category.trim(),
                    grade = grade.trim(),
                    quantity = quantity,
                    unit = unit.trim().ifBlank { "kg" },
                    images = images,
                    sellerId = uid,
                    userId = uid,
                    companyId = companyId,
                    createdAt = createdAt,
                    hsCode = hsCode?.trim().takeIf { !it.isNullOrEmpty() },
                    warehouseReceipt = warehouseReceipt?.takeIf { it.hasAnyDetails }
                )

                // The mode fixed at construction decides between create and update.
                if (commodityId == null) {
                    commodityRepository.createCommodity(commodity)
                } else {
                    commodityRepository.updateCommodity(commodityId, commodity)
                }
                _save.value = EditorSaveState.Success
            } catch (e: Exception) {
                // A failure in getUser or in either repository call ends in Error, with "Save
                // failed" when the exception has no message.
                _save.value = EditorSaveState.Error(e.message ?: "Save failed")
            }
        }
    }
}
