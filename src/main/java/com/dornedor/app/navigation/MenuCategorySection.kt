/*
 * Groups drawer links under a titled menu category with its icon, accent and tint.
 */
package com.dornedor.app.navigation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class MenuCategorySection(
    val title: String,
    val icon: ImageVector,
    val accent: Color,
    val iconTint: Color,
    val links: List<DrawerLink>,
)
