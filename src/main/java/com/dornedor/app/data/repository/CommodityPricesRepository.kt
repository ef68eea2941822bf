/*
 * Builds dashboard price tiles for a fixed list of commodities by calling the commodity-prices
 * edge function twice per commodity: once for the current price and name, then once for one-day
 * history from which a percent change is derived. fetchDashboardTiles walks the list in order and
 * skips any commodity whose price call throws. A failed or unusable history call only leaves
 * changePercent null and keeps the tile.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.dornedor.app.data.remote.supabase.SupabaseClient
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Live commodity pricing via the `commodity-prices` Supabase edge function.
 *
 * Request bodies:
 * - `{ action: "price", name: <apiNinjas> }` → `{ name: string, price: number }`
 * - `{ action: "history", name: <key>, period: "1d" }` → array of rows with
 *   `timestamp`, `open` and `close`
 */
@Singleton
class CommodityPricesRepository @Inject constructor(
    private val supabase: SupabaseClient,
) {
    /**
     * Stops once limit tiles exist, so a limit of zero or less returns an empty list without any
     * call; skipped failures can leave fewer than limit tiles.
     */
    suspend fun fetchDashboardTiles(limit: Int = 6): List<MarketPriceTile> {
        val tiles = mutableListOf<MarketPriceTile>()
        for (spec in DASHBOARD_COMMODITIES) {
            if (tiles.size >= limit) break
            runCatching { fetchPriceWithChange(spec) }
                .onSuccess { tiles.add(it) }
                .onFailure { throwable ->
                    Log.w(TAG, "price failed for ${spec.key}", throwable)
                }
        }
        return tiles
    }

    private suspend fun fetchPriceWithChange(spec: CommoditySpec): MarketPriceTile {
        val priceJson: JsonObject = supabase.callEdgeFunctionJson(
            functionName = "commodity-prices",
            body = buildJsonObject {
                put("action", "price")
                put("name", spec.apiNinjas)
            },
        )
        // A missing or non-numeric price becomes 0.0, which computeHistoryChangePercent treats as
        // unusable, falling back to the latest close.
        val price = priceJson["price"]?.jsonPrimitive?.doubleOrNull ?: 0.0
        val name = priceJson["name"]?.jsonPrimitive?.contentOrNull.orEmpty()

        // Any failure in the history request or its parsing turns into a null change instead of
        // dropping the tile.
        val changePercent = runCatching {
            val history = supabase.callEdgeFunction(
                functionName = "commodity-prices",
                body = buildJsonObject {
                    put("action", "history")
                    // History is keyed by spec.key while the price uses spec.apiNinjas; every
                    // listed spec uses the same string for both.
                    put("name", spec.key)
                    put("period", "1d")
                },
            )
            computeHistoryChangePercent(rawJson = history, currentPrice = price)
        }.getOrNull()

        return MarketPriceTile(
            key = spec.key,
            displayName = name.ifBlank { spec.display },
            unit = spec.unit,
            price = price,
            changePercent = changePercent,
        )
    }

    /**
     * History rows carry `timestamp`, `open` and `close`.
     * The change is computed against the previous row's close, or the latest row's open
     * when there is no usable previous close; the result is rounded to two decimals.
     */
    private fun computeHistoryChangePercent(rawJson: String, currentPrice: Double): Double? {
        val elements = runCatching { Json.parseToJsonElement(rawJson).jsonArray }.getOrNull()
            ?: return null
        if (elements.isEmpty()) return null

        // Non-object entries and rows without a numeric timestamp are dropped, while close and
        // open may stay null; sorting by timestamp makes the last row the newest.
        val rows = elements.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            val timestamp = obj["timestamp"]?.jsonPrimitive?.doubleOrNull?.toLong() ?: return@mapNotNull null
            val close = obj["close"]?.jsonPrimitive?.doubleOrNull
            val open = obj["open"]?.jsonPrimitive?.doubleOrNull
            Triple(timestamp, close, open)
        }.sortedBy { it.first }

        if (rows.isEmpty()) return null
        val latest = rows.last()
        // With a single row, prior is null and only the latest open can serve as the baseline.
        val prior = rows.getOrNull(rows.lastIndex - 1)

        // Example: a price of 0.0 with a latest close of 1980.0 uses 1980.0 as the current value.
        val current = currentPrice.takeIf { it.isFinite() && it > 0 } ?: latest.second
        val previous = when {
            prior?.second != null && prior.second != 0.0 -> prior.second
            latest.third != null && latest.third != 0.0 -> latest.third
            else -> null
        }
        // The check on previous being zero is already covered by the when branches above.
        if (current == null || previous == null || previous == 0.0) return null
        // Example: current 2010.123 against previous 2000.0 gives 0.0060615 × 10000 = 60.615,
        // which rounds to 61.0 and is then divided by 100 to give 0.61 percent.
        return Math.rint((current - previous) / previous * 10000.0) / 100.0
    }

    companion object {
        private const val TAG = "CommodityPricesRepository"

        private val DASHBOARD_COMMODITIES = listOf(
            CommoditySpec(key = "gold", apiNinjas = "gold", display = "Gold", unit = "per oz"),
            CommoditySpec(key = "platinum", apiNinjas = "platinum", display = "Platinum", unit = "per oz"),
            CommoditySpec(key = "palladium", apiNinjas = "palladium", display = "Palladium", unit = "per oz"),
            CommoditySpec(key = "aluminum", apiNinjas = "aluminum", display = "Aluminum", unit = "per lb"),
            CommoditySpec(key = "soybean_meal", apiNinjas = "soybean_meal", display = "Soybean Meal", unit = "per ton"),
            CommoditySpec(key = "oat", apiNinjas = "oat", display = "Oats", unit = "per bushel"),
        )
    }

    /**
     * Pairs the history key and the price-request name with the fallback display name and the unit
     * label shown on each tile.
     */
    private data class CommoditySpec(
        val key: String,
        val apiNinjas: String,
        val display: String,
        val unit: String,
    )
}
