/*
 * Status strings for buyer requests and their display labels.
 */
package com.dornedor.app.domain.model

object BuyerRequestStatus {
    const val OPEN = "open"
    const val IN_PROGRESS = "in_progress"
    const val FULFILLED = "fulfilled"
    const val CANCELLED = "cancelled"

    /**
     * Marketplace-visible statuses: open and in progress.
     */
    val MARKETPLACE_VISIBLE: Set<String> = setOf(OPEN, IN_PROGRESS)

    /**
     * Unknown statuses are humanised, so "on_hold" becomes "On hold".
     */
    fun label(status: String): String = when (status) {
        OPEN -> "Open"
        IN_PROGRESS -> "In progress"
        FULFILLED -> "Fulfilled"
        CANCELLED -> "Cancelled"
        else -> status.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }
}
