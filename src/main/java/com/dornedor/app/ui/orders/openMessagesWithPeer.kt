/*
 * Asks the view model for a conversation id with the peer and passes it to the navigation
 * callback, or shows the failure's message in a snackbar.
 */
package com.dornedor.app.ui.orders

import androidx.compose.material3.SnackbarHostState

internal suspend fun openMessagesWithPeer(
    model: OrderDetailViewModel,
    peerUid: String,
    onOpenMessagesWithConversation: (String) -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    runCatching { model.ensureChatWith(peerUid) }
        .onSuccess { conversationId -> onOpenMessagesWithConversation(conversationId) }
        .onFailure { error ->
            snackbarHostState.showSnackbar(error.message ?: "Could not open messages")
        }
}
