package com.dornedor.app.domain.model

/**
 * Snapshot of all live commodity prices fetched at a point in time.
 *
 * @property prices  Map of commodity key → [LivePriceData]
 * @property fetchedAt  Timestamp of the fetch
 * @property availableCommodities  Keys that have live data
 */
data class LivePricesData(
    val prices: Map<String, LivePriceData>,
    val availableCommodities: List<String>,
    val fetchedAt: String
)
