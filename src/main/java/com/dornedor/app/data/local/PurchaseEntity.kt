/*
 * One row of the purchases table.
 */
package com.dornedor.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id is the primary key. The nested shipping address is stored flat, as six nullable address
 * columns, so a purchase with no address keeps nulls in all six.
 */
@Entity(tableName = "purchases")
data class PurchaseEntity(
    @PrimaryKey val id: String,
    val listingId: String,
    val listingTitle: String,
    val buyerId: String,
    val buyerName: String,
    val sellerId: String,
    val sellerName: String,
    val quantity: Int,
    val totalAmount: Double,
    val currency: String,
    val status: String,
    val paymentMethod: String,
    val paymentPhone: String?,
    val createdAt: String,
    val updatedAt: String,
    val deliveryMethod: String?,
    val trackingNumber: String?,
    val addressStreet: String?,
    val addressCity: String?,
    val addressState: String?,
    val addressZipCode: String?,
    val addressCountry: String?,
    val addressPhone: String?,
)
