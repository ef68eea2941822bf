/*
 * Holds one sales transaction record, with nullable timestamps and optional seller, buyer, company
 * and purchase references.
 */
package com.dornedor.app.data.repository

data class SalesTransactionRow(
    val id: String,
    val commodityName: String,
    val totalAmount: Double,
    val status: String,
    val timestamp: String?,
    val createdAt: String?,
    val sellerId: String?,
    val buyerId: String?,
    val companyId: String?,
    val purchaseId: String?
)
