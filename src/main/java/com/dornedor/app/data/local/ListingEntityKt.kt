@file:JvmName("ListingEntityKt")

package com.dornedor.app.data.local

import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.ShippingInfo

fun Listing.toEntity(): ListingEntity {
    // The value is read once into a local so every safe call below sees the same value. A null
    // ship becomes weight 0.0, empty strings and an empty methods list.
    val ship = shippingInfo
    return ListingEntity(
        id = id,
        title = title,
        description = description,
        price = price,
        currency = currency,
        quantity = quantity,
        unit = unit,
        category = category,
        subcategory = subcategory,
        images = images,
        sellerId = sellerId,
        sellerName = sellerName,
        sellerCompany = sellerCompany,
        location = location,
        status = status,
        condition = condition,
        createdAt = createdAt,
        updatedAt = updatedAt,
        commodityId = commodityId,
        minimumOrder = minimumOrder,
        shippingWeight = ship?.weight ?: 0.0,
        shippingDimensions = ship?.dimensions ?: "",
        shippingFrom = ship?.shippingFrom ?: "",
        shippingMethods = ship?.shippingMethods ?: emptyList(),
        estimatedDelivery = ship?.estimatedDelivery ?: "",
        views = views
    )
}

fun ListingEntity.toDomain(): Listing {
    return Listing(
        id = id,
        title = title,
        description = description,
        price = price,
        currency = currency,
        quantity = quantity,
        unit = unit,
        category = category,
        subcategory = subcategory,
        images = images,
        sellerId = sellerId,
        sellerName = sellerName,
        sellerCompany = sellerCompany,
        location = location,
        status = status,
        condition = condition,
        createdAt = createdAt,
        updatedAt = updatedAt,
        commodityId = commodityId,
        minimumOrder = minimumOrder,
        shippingInfo = shippingInfoFromEntity(this),
        views = views
    )
}

/**
 * Returns null only when every shipping column still holds the default that toEntity writes for a
 * missing ShippingInfo.
 */
private fun shippingInfoFromEntity(entity: ListingEntity): ShippingInfo? {
    // For example, weight 0.0, blank dimensions, origin and delivery, and an empty methods list
    // give null, so a null ShippingInfo survives a round trip. A real ShippingInfo whose fields
    // all match those defaults also reads back as null. Strings holding only whitespace count as
    // blank here.
    return if (entity.shippingWeight != 0.0 || entity.shippingDimensions.isNotBlank() || entity.shippingFrom.isNotBlank() || entity.shippingMethods.isNotEmpty() || entity.estimatedDelivery.isNotBlank()) {
        ShippingInfo(
            weight = entity.shippingWeight,
            dimensions = entity.shippingDimensions,
            shippingFrom = entity.shippingFrom,
            shippingMethods = entity.shippingMethods,
            estimatedDelivery = entity.estimatedDelivery
        )
    } else {
        null
    }
}
