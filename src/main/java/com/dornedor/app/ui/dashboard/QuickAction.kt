/*
 * Bundles a label, icon, description text and click callback, with defaults of false for primary,
 * zero for badgeCount and null for testTag.
 */
package com.dornedor.app.ui.dashboard

import androidx.compose.ui.graphics.vector.ImageVector

internal data class QuickAction(
    val label: String,
    val icon: ImageVector,
    val contentDescriptionText: String,
    val onClick: () -> Unit,
    val primary: Boolean = false,
    val badgeCount: Int = 0,
    val testTag: String? = null,
)
