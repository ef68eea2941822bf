/*
 * Holds a list of InAppNotification items, empty by default, and a nullable uid.
 */
package com.dornedor.app.ui.notifications

import com.dornedor.app.data.repository.InAppNotification

data class NotificationsUiState(
    val items: List<InAppNotification> = emptyList(),
    val uid: String? = null,
)
