/*
 * Feed screen state, where isLoading starts true and initialized starts false.
 */
package com.dornedor.app.ui.feed

data class FeedUiState(
    val items: List<FeedItem> = emptyList(),
    val isLoading: Boolean = true,
    val initialized: Boolean = false
)
