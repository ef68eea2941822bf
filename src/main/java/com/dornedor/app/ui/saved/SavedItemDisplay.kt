package com.dornedor.app.ui.saved

/**
 * UI-facing view of a saved-for-later item.
 */
data class SavedItemDisplay(
    /** The raw stored key/id. */
    val rawKey: String,
    /** The resolved item ID. */
    val itemId: String,
    val type: String,
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val isUnavailable: Boolean,
)
