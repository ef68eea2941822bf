/*
 * Merges a user's dashboard activity into a single live RtdbActivityRaw stream. Through combine, a
 * new value goes out whenever any of the four sources changes, but only after each has emitted at
 * least once. Sales transactions arrive as raw database children and are parsed here. The
 * DataSnapshot helpers read loosely typed fields, mapping missing or unparsable values to zero, a
 * default or null.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/** Combines sales transactions, auctions, shipments and notifications into one stream. */
class RtdbDashboardActivityRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val auctionRepository: AuctionRepository,
    private val logisticsRepository: LogisticsRepository,
    private val notificationsRepository: NotificationsRepository,
) {

    /**
     * Only the notifications source is scoped by uid; the other three are observed without it.
     */
    fun observe(uid: String): Flow<RtdbActivityRaw> = combine(
        db.observeChildren("sales_transactions").map { parseSalesTransactions(it) },
        auctionRepository.observeAuctions(),
        logisticsRepository.observeShipments(null),
        notificationsRepository.observeNotifications(uid),
    ) { st, auctions, shipments, notifications ->
        RtdbActivityRaw(
            salesTransactions = st,
            auctions = auctions,
            shipments = shipments,
            notifications = notifications,
        )
    }

    /**
     * An absent node gives an empty list, and children with no key or no data are dropped.
     */
    private fun parseSalesTransactions(snap: DataSnapshot?): List<SalesTransactionRow> {
        if (snap == null || !snap.exists()) return emptyList()
        return try {
            snap.children.mapNotNull { child ->
                val key = child.key ?: return@mapNotNull null
                child.toSalesTransactionRow(key)
            }
        } catch (e: Exception) {
            // One failing child discards the whole list rather than just that row.
            Log.w(TAG, "parse sales_transactions failed", e)
            emptyList()
        }
    }

    /**
     * Example: totalAmount 0, amount absent and total "12.5" give 12.5; if none is positive,
     * quantity 3 and pricePerUnit 4 give 12.0, and a zero or missing quantity counts as 1.
     */
    private fun DataSnapshot.toSalesTransactionRow(id: String): SalesTransactionRow? {
        if (!exists()) return null
        // Falls back from totalAmount to amount, total, then quantity * pricePerUnit.
        val total = readDouble("totalAmount").takeIf { it > 0.0 }
            ?: readDouble("amount").takeIf { it > 0.0 }
            ?: readDouble("total").takeIf { it > 0.0 }
            ?: (
                readInt("quantity", 1).coerceAtLeast(1) * readDouble("pricePerUnit")
                )
        // The first non-blank of these keys wins; createdAt below falls back to it.
        val ts = readFirstString("timestamp", "createdAt", "date", "purchaseDate")
        // commodityName falls back to itemName and then to an empty string, and status defaults to
        // "pending".
        return SalesTransactionRow(
            id = id,
            commodityName = child("commodityName").getValue(String::class.java)
                ?: child("itemName").getValue(String::class.java).orEmpty(),
            totalAmount = total,
            status = child("status").getValue(String::class.java) ?: "pending",
            timestamp = ts,
            createdAt = readFirstString("createdAt") ?: ts,
            sellerId = child("sellerId").getValue(String::class.java),
            buyerId = child("buyerId").getValue(String::class.java),
            companyId = child("companyId").getValue(String::class.java),
            purchaseId = child("purchaseId").getValue(String::class.java),
        )
    }

    /**
     * A non-numeric string or other type reads as 0.0, which the caller's fallback chain treats as
     * absent.
     */
    private fun DataSnapshot.readDouble(key: String): Double {
        if (!child(key).exists()) return 0.0
        return when (val v = child(key).value) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
    }

    /**
     * A fractional number is truncated, so 2.9 reads as 2.
     */
    private fun DataSnapshot.readInt(key: String, default: Int): Int {
        if (!child(key).exists()) return default
        return when (val v = child(key).value) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull() ?: default
            else -> default
        }
    }

    private fun DataSnapshot.readFirstString(vararg keys: String): String? {
        for (k in keys) {
            val v = child(k).value
            // Numbers become text, so 42 reads as "42".
            val s = when (v) {
                is String -> v
                is Number -> v.toString()
                else -> null
            }
            // Blank strings are skipped, so the next key is tried.
            if (!s.isNullOrBlank()) return s
        }
        return null
    }

    private companion object {
        private const val TAG = "RtdbDashboardAct"
    }
}
