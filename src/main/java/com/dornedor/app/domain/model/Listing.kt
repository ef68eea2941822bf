/*
 * Holds a serializable marketplace listing whose defaults let records with missing fields decode,
 * plus rules for who owns a listing and where it shows. Owner resolution feeds the dashboard
 * check, which then applies the marketplace visibility rule. Top-level extensions format the price
 * and seller text, and order transport terms and apply their price adjustments.
 */
package com.dornedor.app.domain.model

import kotlin.ranges.coerceAtLeast
import kotlinx.serialization.Serializable

@Serializable
data class Listing(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val price: Double = 0.0,
    val currency: String = "ZMW",
    val quantity: Int = 1,
    val unit: String = "kg",
    val category: String = "",
    val subcategory: String = "",
    val images: List<String> = emptyList(),
    val sellerId: String = "",
    val userId: String = "",
    val sellerName: String = "",
    val sellerCompany: String = "",
    val location: String = "",
    val locationDetail: ListingLocation? = null,
    val status: String = "active",
    val condition: String = "",
    val createdAt: String = "",
    val updatedAt: String = "",
    val commodityId: String? = null,
    val minimumOrder: Int = 1,
    val shippingInfo: ShippingInfo? = null,
    val transportTerms: List<ListingTransportTerm> = emptyList(),
    val views: Int = 0,
    /** false = hidden from marketplace. */
    val isPublic: Boolean? = null,
    /** Non-blank = hidden from marketplace, seller storefront and dashboard totals. */
    val archivedAt: String? = null
) {
    /**
     * Owner **Firebase Auth UID**.
     * Prefers [userId] when [sellerId] is a `whatsapp_` composite.
     */
    fun ownerSellerUid(): String {
        val seller = sellerId.trim()
        val u = userId.trim()
        val isWhatsAppComposite = seller.startsWith("whatsapp_", ignoreCase = true)
        // A whatsapp_ seller id defers to userId only when userId looks like an auth UID; e.g.
        // sellerId "whatsapp_x" with a 28-character alphanumeric userId returns that userId.
        if (isWhatsAppComposite && u.isNotBlank() && isLikelyFirebaseAuthUid(u)) return u
        // Otherwise the trimmed sellerId wins, falling back to the trimmed userId, which may
        // itself be empty.
        return if (seller.isNotBlank()) seller else u
    }

    private fun isLikelyFirebaseAuthUid(uid: String): Boolean {
        // The length must fall from 20 to 128 characters, and every character must be a Unicode
        // letter or digit.
        if (uid.length !in 20..128) return false
        if (uid.contains(' ')) return false
        return uid.all { it.isLetterOrDigit() }
    }

    /**
     * Public marketplace visibility: `isPublic != false` and not archived.
     */
    fun visibleInMarketplaceLikeWeb(): Boolean {
        // A null isPublic counts as public; only an explicit false hides the listing.
        if (isPublic == false) return false
        return archivedAt.isNullOrBlank()
    }

    /**
     * Seller storefront: only archived hides from the storefront list.
     */
    fun visibleOnSellerStorefront(): Boolean = archivedAt.isNullOrBlank()

    /**
     * Seller dashboard: owned by [uid], not archived and not hidden.
     */
    fun countsForSellerDashboard(uid: String): Boolean {
        // Matching against the resolved owner means a WhatsApp composite listing counts for its
        // auth user; the comparison is exact and case-sensitive.
        if (ownerSellerUid() != uid) return false
        return visibleInMarketplaceLikeWeb()
    }
}

/**
 * Uses the trimmed sellerName, then the trimmed sellerCompany, and defaultIfBlank only when both
 * are blank.
 */
fun Listing.sellerLineForThumbnail(defaultIfBlank: String = ""): String =
    sellerName.trim().ifBlank { sellerCompany.trim() }.ifEmpty { defaultIfBlank }

fun Listing.formatPriceCurrency(): String {
    // Whole prices drop decimals, e.g. 50.0 gives "50 ZMW" and 12.5 gives "12.50 ZMW";
    // String.format uses the default locale, so the decimal separator may differ.
    val p = if (price % 1.0 == 0.0) price.toInt().toString() else String.format("%.2f", price)
    return "$p $currency"
}

fun Listing.offeredTransportTerms(): List<ListingTransportTerm> {
    if (transportTerms.isEmpty()) return emptyList()
    // Keeps only the first entry for each term code.
    val byKey = transportTerms.distinctBy { it.term }
    // The result follows the TradeTerms.LISTING_TERMS order and drops terms whose code is not in
    // that list.
    return TradeTerms.LISTING_TERMS.mapNotNull { code -> byKey.find { it.term == code } }
}

/**
 * A missing term means no adjustment, and on duplicates the first match wins.
 */
fun List<ListingTransportTerm>.adjustmentFor(term: String): Double =
    firstOrNull { it.term == term }?.priceAdjustment ?: 0.0

/**
 * Clamps at zero, so 100 plus an adjustment of -150 yields 0.0 rather than a negative total.
 */
fun adjustedOrderTotal(baseTotal: Double, adjustment: Double): Double = (baseTotal + adjustment).coerceAtLeast(0.0)
