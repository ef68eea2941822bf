/*
 * Stateless auction checks: parsing an end time, deciding whether an auction has ended, and
 * computing and validating the next bid. rejectReason builds on minimumNextBid, and callers pass
 * the result of hasBids in as its flag.
 */
package com.dornedor.app.domain.model

import java.time.Instant
import java.util.Locale

object AuctionBidRules {

    /**
     * Returns null for blank or unparseable input. For example, "1700000000" becomes 1700000000000
     * ms, and any non-numeric text must be an ISO-8601 instant.
     */
    fun parseEndMillis(endTime: String): Long? {
        if (endTime.isBlank()) return null
        // Numeric values below 1e11 are taken as epoch seconds, larger ones as epoch millis.
        endTime.toLongOrNull()?.let { raw ->
            return if (raw < 100_000_000_000L) raw * 1000L else raw
        }
        return runCatching { Instant.parse(endTime).toEpochMilli() }.getOrNull()
    }

    /**
     * An ended status wins regardless of the time, and an unparseable end time counts as not
     * ended.
     */
    fun isEnded(status: String, endTime: String, nowMillis: Long): Boolean {
        if (status.trim().lowercase(Locale.ROOT) in ENDED_STATUSES) return true
        val endMillis = parseEndMillis(endTime) ?: return false
        return nowMillis >= endMillis
    }

    fun hasBids(bidCount: Int, highestBidderId: String?): Boolean =
        bidCount > 0 || !highestBidderId.isNullOrBlank()

    fun minimumNextBid(
        startingPrice: Double,
        currentBid: Double,
        minimumIncrement: Double,
        hasBids: Boolean
    ): Double {
        // Before any bid, the starting price itself is accepted. After that, a negative increment
        // counts as zero; for example, a bid of 50 with an increment of 5 gives 55.
        if (!hasBids) return startingPrice
        return currentBid + minimumIncrement.coerceAtLeast(0.0)
    }

    fun rejectReason(
        amount: Double,
        startingPrice: Double,
        currentBid: Double,
        minimumIncrement: Double,
        currency: String,
        hasBids: Boolean
    ): String? {
        if (amount <= 0.0) return "Enter a valid amount"
        val floor = minimumNextBid(startingPrice, currentBid, minimumIncrement, hasBids)
        if (hasBids && amount < floor) {
            return "Your bid must be at least ${formatBidMoney(currency, floor)} (current bid + minimum increase)"
        }
        if (!hasBids && amount < floor) {
            return "Your bid must be at least ${formatBidMoney(currency, floor)}"
        }
        return null
    }

    private fun formatBidMoney(currency: String, value: Double): String {
        val code = currency.ifBlank { "ZMW" }
        // Whole values drop their decimals, so 1500.0 prints as "1,500" and 12.5 as "12.50".
        // Grouping follows the default locale.
        val formatted = if (value % 1.0 == 0.0) {
            String.format("%,d", value.toLong())
        } else {
            String.format("%,.2f", value)
        }
        return "$code $formatted"
    }

    private val ENDED_STATUSES = setOf("ended", "closed", "cancelled", "sold", "completed")
}
