package com.dornedor.app.ui.common

import androidx.compose.ui.graphics.vector.ImageVector

/** One figure in a [DashboardHero]'s stat row. */
data class HeroStat(
    val label: String,
    val value: String,
    val icon: ImageVector,
    val contentDescription: String,
)
