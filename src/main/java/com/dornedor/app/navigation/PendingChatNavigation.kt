/*
 * Holds volatile pending chat targets shared across the process, announcing non-null writes
 * through an incrementing signal.
 */
package com.dornedor.app.navigation

import kotlinx.coroutines.flow.MutableStateFlow

object PendingChatNavigation {
    @Volatile var pendingStartChatWithUserId: String? = null
        set(value) {
            field = value
            // Emitting a fresh counter rather than the id lets a repeated identical id still reach
            // StateFlow collectors.
            if (value != null) signal.value = signal.value + 1
        }
    @Volatile var pendingStartChatFromListingId: String? = null
    @Volatile var openConversationId: String? = null
        set(value) {
            field = value
            if (value != null) signal.value = signal.value + 1
        }
    /** Incremented whenever a chat target or conversation is set. */
    val signal = MutableStateFlow(0L)
}
