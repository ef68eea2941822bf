/*
 * Draws the filled Material delete icon labelled "Delete"; internal visibility limits its use to
 * this module.
 */
package com.dornedor.app.ui.notifications

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun ShellNotificationsMenuDeleteIcon() {
    Icon(Icons.Filled.Delete, contentDescription = "Delete")
}
