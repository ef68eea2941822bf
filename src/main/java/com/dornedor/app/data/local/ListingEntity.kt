/*
 * Defines the Room row for one listing, keyed by id, with the listing's optional shipping details
 * flattened into five plain columns instead of a nested object.
 */
package com.dornedor.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The shipping columns are never null here, so a missing ShippingInfo is stored as defaults that
 * ListingEntityKt turns back into null on read.
 */
@Entity(tableName = "listings")
data class ListingEntity(
    @PrimaryKey val id: String,
    val title: String,
    val description: String,
    val price: Double,
    val currency: String,
    val quantity: Int,
    val unit: String,
    val category: String,
    val subcategory: String,
    val images: List<String>,
    val sellerId: String,
    val sellerName: String,
    val sellerCompany: String,
    val location: String,
    val status: String,
    val condition: String,
    val createdAt: String,
    val updatedAt: String,
    val commodityId: String?,
    val minimumOrder: Int,
    val shippingWeight: Double,
    val shippingDimensions: String,
    val shippingFrom: String,
    val shippingMethods: List<String>,
    val estimatedDelivery: String,
    val views: Int
)
