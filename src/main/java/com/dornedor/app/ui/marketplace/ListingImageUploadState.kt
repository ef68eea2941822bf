package com.dornedor.app.ui.marketplace

/**
 * Listing photo upload phases; Success carries the download URL, Error its message.
 */
sealed interface ListingImageUploadState {
    data object Idle : ListingImageUploadState
    data object Uploading : ListingImageUploadState
    data class Success(val url: String) : ListingImageUploadState
    data class Error(val message: String) : ListingImageUploadState
}
