/*
 * Describes one storefront activity entry, with optional text, reference and thumbnail fields.
 */
package com.dornedor.app.data.repository

data class StorefrontActivity(
    val activityId: String,
    val type: String,
    val title: String,
    val description: String? = null,
    val referenceId: String? = null,
    val thumbnailUrl: String? = null,
    val createdAt: String = ""
)
