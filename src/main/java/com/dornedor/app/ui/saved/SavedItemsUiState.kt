/*
 * Saved-items screen state, starting with no items and loading set true.
 */
package com.dornedor.app.ui.saved

data class SavedItemsUiState(
    val items: List<SavedItemDisplay> = emptyList(),
    val loading: Boolean = true,
)
