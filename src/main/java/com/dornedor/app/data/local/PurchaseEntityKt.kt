/*
 * Converts between the domain Purchase and the flat PurchaseEntity row. Writing flattens the
 * nested ShippingAddress into six columns, and reading rebuilds it from them. The round trip is
 * not exact: an address whose fields are all blank comes back as null, and one with null fields
 * comes back with empty strings.
 */
@file:JvmName("PurchaseEntityKt")

package com.dornedor.app.data.local

import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.domain.model.ShippingAddress

fun Purchase.toEntity(): PurchaseEntity {
    // Read once so all six columns come from the same address object. A null address gives six
    // null columns.
    val address = shippingAddress
    return PurchaseEntity(
        id = id,
        listingId = listingId,
        listingTitle = listingTitle,
        buyerId = buyerId,
        buyerName = buyerName,
        sellerId = sellerId,
        sellerName = sellerName,
        quantity = quantity,
        totalAmount = totalAmount,
        currency = currency,
        status = status,
        paymentMethod = paymentMethod,
        paymentPhone = paymentPhone,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deliveryMethod = deliveryMethod,
        trackingNumber = trackingNumber,
        addressStreet = address?.street,
        addressCity = address?.city,
        addressState = address?.state,
        addressZipCode = address?.zipCode,
        addressCountry = address?.country,
        addressPhone = address?.phone,
    )
}

fun PurchaseEntity.toDomain(): Purchase = Purchase(
    id = id,
    listingId = listingId,
    listingTitle = listingTitle,
    buyerId = buyerId,
    buyerName = buyerName,
    sellerId = sellerId,
    sellerName = sellerName,
    quantity = quantity,
    totalAmount = totalAmount,
    currency = currency,
    status = status,
    paymentMethod = paymentMethod,
    paymentPhone = paymentPhone,
    createdAt = createdAt,
    updatedAt = updatedAt,
    shippingAddress = shippingAddressFromEntity(),
    deliveryMethod = deliveryMethod,
    trackingNumber = trackingNumber,
)

/**
 * For example, street "Main" with the other five columns null gives an address with street "Main"
 * and five empty strings. Street "" with the rest null gives no address at all.
 */
private fun PurchaseEntity.shippingAddressFromEntity(): ShippingAddress? {
    val values = listOf(
        addressStreet,
        addressCity,
        addressState,
        addressZipCode,
        addressCountry,
        addressPhone,
    )
    if (values.all { it.isNullOrBlank() }) return null
    return ShippingAddress(
        street = addressStreet.orEmpty(),
        city = addressCity.orEmpty(),
        state = addressState.orEmpty(),
        zipCode = addressZipCode.orEmpty(),
        country = addressCountry.orEmpty(),
        phone = addressPhone.orEmpty(),
    )
}
