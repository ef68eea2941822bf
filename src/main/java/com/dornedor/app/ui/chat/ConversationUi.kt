package com.dornedor.app.ui.chat

/**
 * timestamp is kept as a String, not a time type. avatarUrl may be null.
 */
public data class ConversationUi(
    val id: String,
    val title: String,
    val lastMessage: String,
    val timestamp: String,
    val unread: Int,
    val avatarUrl: String?,
    /** Parsed [timestamp] for sorting; 0 when it does not parse. */
    val lastMessageAtMillis: Long = 0L,
)
