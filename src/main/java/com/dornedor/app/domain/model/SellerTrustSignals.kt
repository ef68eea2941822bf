/*
 * Derives trust cues from a seller's profile figures: a new-seller check, an ordered list of
 * labelled badges for display, and a numeric discovery score. All three read the optional creation
 * time through one parser that turns blank or malformed text into null. Each takes a now argument,
 * so the caller can fix the clock.
 */
package com.dornedor.app.domain.model

import java.time.Instant
import java.time.temporal.ChronoUnit

data class SellerTrustSignals(
    val accountCreatedAt: String? = null,
    val followerCount: Int = 0,
    val activeListings: Int? = null,
    val completedSales: Int? = null,
    val totalReviews: Int = 0,
    val averageRating: Double = 0.0,
    val isVerified: Boolean = false,
) {
    /**
     * Gates both the new-seller check and the rating badge.
     */
    val hasReviews: Boolean get() = totalReviews > 0
}

fun SellerTrustSignals.isNewSeller(now: Instant = Instant.now()): Boolean {
    // Any review rules out new. With no reviews, an unknown creation time counts as new; otherwise
    // the age in whole days must be under 90, so 89 days 23 hours is still new.
    if (hasReviews) return false
    val created = parseInstantOrNull(accountCreatedAt) ?: return true
    return ChronoUnit.DAYS.between(created, now) < 90L
}

/**
 * Badges come in a fixed order: verified, account age, sales, listings, followers, rating; null or
 * zero counts add nothing.
 */
fun SellerTrustSignals.displaySignals(now: Instant = Instant.now()): List<TrustSignal> =
    buildList {
        if (isVerified) {
            add(TrustSignal(TrustSignalKind.VERIFIED, "Verified"))
        }
        accountAgeLabel(accountCreatedAt, now)?.let { label ->
            add(TrustSignal(TrustSignalKind.ACCOUNT_AGE, label))
        }
        completedSales?.takeIf { it > 0 }?.let { sales ->
            add(
                TrustSignal(
                    TrustSignalKind.COMPLETED_SALES,
                    "$sales ${plural(sales.toLong(), "sale", "sales")}",
                ),
            )
        }
        activeListings?.takeIf { it > 0 }?.let { listings ->
            add(
                TrustSignal(
                    TrustSignalKind.ACTIVE_LISTINGS,
                    "$listings active ${plural(listings.toLong(), "listing", "listings")}",
                ),
            )
        }
        if (followerCount > 0) {
            add(
                TrustSignal(
                    TrustSignalKind.FOLLOWERS,
                    "$followerCount ${plural(followerCount.toLong(), "follower", "followers")}",
                ),
            )
        }
        if (hasReviews) {
            add(
                TrustSignal(
                    TrustSignalKind.RATING,
                    "${averageRating.formatRatingOneDecimal()} ★ ($totalReviews)",
                ),
            )
        }
    }

/**
 * Future creation times read as joined today. Months divide days by 30, so 45 days gives 1 month
 * and 364 gives 12; years divide by 365, so 800 days gives 2.
 */
fun accountAgeLabel(createdAt: String?, now: Instant = Instant.now()): String? {
    val created = parseInstantOrNull(createdAt) ?: return null
    if (created.isAfter(now)) return "Joined today"
    val days = ChronoUnit.DAYS.between(created, now)
    return when {
        days < 1L -> "Joined today"
        days < 7L -> "Joined this week"
        days < 31L -> "Joined this month"
        days < 365L -> {
            val months = (days / 30L).coerceAtLeast(1L)
            "Member for $months ${plural(months, "month", "months")}"
        }
        else -> {
            val years = (days / 365L).coerceAtLeast(1L)
            "Member for $years ${plural(years, "year", "years")}"
        }
    }
}

/**
 * A weighted sum. For example, a verified seller with 10 followers, 4 reviews averaging 4.5, null
 * listings, 3 sales and 180 days gives 50+20+12+22.5+0+6+10 = 120.5.
 */
fun SellerTrustSignals.discoveryScore(now: Instant = Instant.now()): Double {
    var score = 0.0
    if (isVerified) score += 50.0
    score += followerCount * 2.0
    score += totalReviews * 3.0
    score += averageRating * 5.0
    score += (activeListings ?: 0) * 1.5
    score += (completedSales ?: 0) * 2.0
    score += accountTenureBoost(accountCreatedAt, now)
    return score
}

private fun accountTenureBoost(createdAt: String?, now: Instant): Double {
    val created = parseInstantOrNull(createdAt) ?: return 0.0
    // Future dates clamp to zero; the boost gains 1 per 18 days and caps at 10 from 180 days on.
    val days = ChronoUnit.DAYS.between(created, now).coerceAtLeast(0L)
    return (days / 18.0).coerceAtMost(10.0)
}

private fun parseInstantOrNull(value: String?): Instant? {
    // Text that Instant.parse rejects is treated the same as an absent value.
    val raw = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return runCatching { Instant.parse(raw) }.getOrNull()
}

private fun plural(n: Long, singular: String, plural: String): String =
    if (n == 1L) singular else plural

private fun Double.formatRatingOneDecimal(): String = String.format("%.1f", this)
