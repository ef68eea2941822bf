/*
 * Summary of a user's most recent order; every field is nullable.
 */
package com.dornedor.app.domain.model

data class SupportLatestOrderSnapshot(
    val id: String? = null,
    val role: String? = null,
    val status: String? = null,
    val title: String? = null,
    val updatedAt: String? = null,
)
