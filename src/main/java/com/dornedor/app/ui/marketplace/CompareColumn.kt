package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

// ── Formatted values for one listing in the comparison table ─────────────────

data class CompareColumn(
    val listing: Listing,
    val grade: String?,
    val priceLabel: String,
    val qtyLabel: String,
    val minOrderLabel: String,
    val locationLabel: String,
    val sellerLabel: String,
    val categoryLabel: String,
    val conditionLabel: String,
    val transportLabel: String,
    val bestPrice: Boolean
)
