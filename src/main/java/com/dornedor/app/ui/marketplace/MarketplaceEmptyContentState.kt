/*
 * Title, message and retry-button flag for the marketplace's empty-content display.
 */
package com.dornedor.app.ui.marketplace

internal data class MarketplaceEmptyContentState(
    val title: String,
    val message: String,
    val showRetry: Boolean,
)
