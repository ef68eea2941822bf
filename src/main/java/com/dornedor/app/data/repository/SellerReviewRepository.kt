/*
 * Turns the reviews stored under one seller into a list of parsed reviews, newest first, plus
 * aggregate stats. observeSellerReviews sends each emitted snapshot through parsing, sorting and
 * computeStats. hasSellerReview does a one-off existence check on a single review path.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.domain.model.SellerReviewStats
import com.dornedor.app.domain.model.SellerReviewWithId
import com.dornedor.app.domain.model.SellerReviewsPayload
import javax.inject.Inject
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Reads [sellerReviews/{sellerId}/{reviewId}].
 */
class SellerReviewRepository @Inject constructor(
    private val db: FirebaseDbDataSource
) {
    fun observeSellerReviews(sellerId: String?): Flow<SellerReviewsPayload> {
        // A null or blank seller id yields one empty payload without querying the database.
        val sid = sellerId?.trim().orEmpty()
        if (sid.isEmpty()) return flowOf(SellerReviewsPayload())

        return db.observeValue("sellerReviews/$sid").map { snap: DataSnapshot? ->
            if (snap == null || !snap.exists()) return@map SellerReviewsPayload()
            val reviews = mutableListOf<SellerReviewWithId>()
            for (child in snap.children) {
                // Children without a key are skipped, and the key becomes the purchaseId.
                val id = child.key ?: continue
                val r = child.child("rating").value
                // Numbers are truncated, so 4.7 becomes 4, and unparsable strings like "4.5"
                // become 0, which still counts toward the stats.
                val rating = when (r) {
                    is Number -> r.toInt()
                    is String -> r.toIntOrNull() ?: 0
                    else -> 0
                }
                reviews.add(
                    SellerReviewWithId(
                        purchaseId = id,
                        rating = rating,
                        text = child.child("text").getValue(String::class.java).orEmpty(),
                        reviewerId = child.child("reviewerId").getValue(String::class.java).orEmpty(),
                        createdAt = child.child("createdAt").getValue(String::class.java).orEmpty(),
                        listingTitle = child.child("listingTitle").getValue(String::class.java),
                    ),
                )
            }
            // createdAt is compared as text, so entries with no date (empty strings) end up last.
            val sorted = reviews.sortedByDescending { it.createdAt }
            SellerReviewsPayload(stats = computeStats(sorted), reviews = sorted)
        }
    }

    suspend fun hasSellerReview(sellerId: String?, purchaseId: String?): Boolean {
        val snap = db.getValue("sellerReviews/$sellerId/$purchaseId")
        return snap.exists()
    }

    internal fun computeStats(reviews: List<SellerReviewWithId>): SellerReviewStats {
        // An empty list returns default stats, which also avoids dividing by zero.
        if (reviews.isEmpty()) return SellerReviewStats()
        val total = reviews.size
        var sum = 0
        var positive = 0
        for (r in reviews) {
            sum += r.rating
            if (r.rating >= 4) positive++
        }
        // Average rounded half-up to one decimal place
        val avg = (sum.toDouble() / total * 10.0).roundToLong() / 10.0
        // Ratings of 4 or more count as positive; for example, 5, 4, 2 give 11/3 → 3.7 average and
        // 2/3 → 67 percent.
        val pct = (positive.toDouble() / total * 100.0).roundToLong().toInt()
        return SellerReviewStats(averageRating = avg, totalReviews = total, positivePercentage = pct)
    }
}
