/*
 * Immutable community chat message; the sender photo URL defaults to null.
 */
package com.dornedor.app.domain.model

data class CommunityChatMessage(
    val id: String,
    val senderId: String,
    val senderName: String,
    val text: String,
    val createdAt: String,
    val senderPhotoUrl: String? = null
)
