package com.dornedor.app.ui.inventory

/**
 * Warehouse-receipt document upload phases; Success carries the download URL, Error its message.
 */
sealed interface ReceiptUploadState {
    data object Idle : ReceiptUploadState
    data object Uploading : ReceiptUploadState
    data class Success(val url: String) : ReceiptUploadState
    data class Error(val message: String) : ReceiptUploadState
}
