package com.dornedor.app.data.repository

/**
 * Timestamp is empty text when the stored entry has none.
 */
data class LikedItem(
    val rawKey: String,   // key of the liked entry (the item id)
    val type: String,     // "listing" or "auction"
    val timestamp: String
)
