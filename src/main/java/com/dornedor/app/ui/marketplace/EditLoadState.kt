/*
 * These are the states of loading a listing for editing: in progress, loaded with the listing, or
 * failed with a message.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

sealed interface EditLoadState {
    data object Loading : EditLoadState
    data class Ready(val listing: Listing) : EditLoadState
    data class Error(val message: String) : EditLoadState
}
