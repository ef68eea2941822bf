package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class Commodity(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val category: String = "",
    val grade: String = "",
    val quantity: Double = 0.0,
    val unit: String = "kg",
    val images: List<String> = emptyList(),
    val sellerId: String = "",
    val userId: String = "",
    val companyId: String = "",
    val createdAt: String = "",
    /** Optional HS commodity code. */
    val hsCode: String? = null,
    /** Optional warehouse receipt data. */
    val warehouseReceipt: WarehouseReceipt? = null,
    val archived: Boolean = false,
) {
    /**
     * Uid of the account that owns the listing.
     *
     * Uses the trimmed [sellerId], falling back to [userId] when it is blank. A legacy `whatsapp_`
     * prefixed [sellerId] is replaced by [userId] when that looks like a Firebase Auth UID.
     */
    fun ownerSellerUid(): String {
        val s = sellerId.trim()
        val u = userId.trim()
        // A whatsapp_ id, matched in any letter case, is replaced only when userId passes the uid
        // check; otherwise it stays the owner.
        if (s.startsWith("whatsapp_", ignoreCase = true) && u.isNotBlank() && isLikelyFirebaseAuthUid(u)) {
            return u
        }
        // Returns an empty string when both ids are blank.
        return if (s.isBlank()) u else s
    }

    private fun isLikelyFirebaseAuthUid(s: String): Boolean {
        // Requires 20 to 128 characters, all letters or digits; isLetterOrDigit also accepts
        // non-ASCII letters.
        if (s.length !in 20..128 || s.contains(' ')) return false
        return s.all { it.isLetterOrDigit() }
    }
}
