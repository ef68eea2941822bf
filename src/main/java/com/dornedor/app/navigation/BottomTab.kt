/*
 * Holds one bottom tab's route, label and icon.
 */
package com.dornedor.app.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomTab(
    val route: String,
    val label: String,
    val icon: ImageVector,
)
