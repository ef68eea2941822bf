package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Structured warehouse receipt details for a listing.
 */
@Serializable
data class WarehouseReceipt(
    val receiptNumber: String = "",
    val warehouseName: String = "",
    val commodityType: String = "",
    val quantity: String = "",
    val grade: String = "",
    val issueDate: String = "",
    /** Location of the uploaded receipt document. Empty until uploaded. */
    val documentUrl: String = ""
) {
    /** Whether any field holds data worth showing on a listing. */
    val hasAnyDetails: Boolean
        get() = listOf(
            receiptNumber, warehouseName, commodityType,
            quantity, grade, issueDate, documentUrl
        ).any { it.isNotBlank() }

    /** Status label shown to buyers. */
    fun statusLabel(): String = if (documentUrl.isNotBlank()) {
        "Receipt uploaded — pending review"
    } else {
        "Warehouse receipt information provided"
    }
}
