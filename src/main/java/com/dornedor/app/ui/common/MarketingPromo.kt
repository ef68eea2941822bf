/*
 * Carries the text, background brush and image URL for one promotion.
 */
package com.dornedor.app.ui.common

import androidx.compose.ui.graphics.Brush

/**
 * Only id, headline and brush lack defaults.
 */
data class MarketingPromo(
    val id: String,
    val eyebrow: String? = null,
    val headline: String,
    val subtitle: String? = null,
    val ctaLabel: String? = null,
    val brush: Brush,
    val imageUrl: String? = null,
    val onClick: (() -> Unit)? = null,
)
