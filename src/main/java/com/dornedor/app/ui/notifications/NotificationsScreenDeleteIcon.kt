/*
 * Draws the filled Material delete icon with the content description "Delete", which screen
 * readers announce.
 */
package com.dornedor.app.ui.notifications

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun NotificationsScreenDeleteIcon() {
    Icon(Icons.Filled.Delete, contentDescription = "Delete")
}
