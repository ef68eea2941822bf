package com.dornedor.app.ui.common

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared spacing tokens for dashboard-style screens.
 */
object UiDimens {
    /**
     * Edits here change every screen that reads these tokens.
     */
    val dashboardHorizontalPadding: Dp = 20.dp
    val dashboardSectionSpacing: Dp = 28.dp
    val sectionTitleGap: Dp = 12.dp
}
