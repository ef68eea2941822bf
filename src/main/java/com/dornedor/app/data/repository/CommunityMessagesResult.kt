/*
 * Pairs the chat message list with a flag that marks a failed listen.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.CommunityChatMessage

data class CommunityMessagesResult(
    val messages: List<CommunityChatMessage>,
    val listenFailed: Boolean,
)
