/*
 * Packs price tiles, a loading flag and an optional error into one Triple, in that order.
 */
package com.dornedor.app.ui.dashboard

import com.dornedor.app.data.repository.MarketPriceTile

@Suppress("UNUSED_FUNCTION")
private fun marketPricesState(
    prices: List<MarketPriceTile>,
    loading: Boolean,
    error: String?,
): Triple<List<MarketPriceTile>, Boolean, String?> = Triple(prices, loading, error)
