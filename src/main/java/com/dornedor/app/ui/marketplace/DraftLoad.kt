/*
 * Result of looking up a listing draft: still loading, found, or none.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.ListingDraft

sealed interface DraftLoad {
    data object Loading : DraftLoad
    data class Found(val draft: ListingDraft) : DraftLoad
    data object None : DraftLoad
}
