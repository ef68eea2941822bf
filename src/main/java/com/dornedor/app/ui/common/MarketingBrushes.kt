package com.dornedor.app.ui.common

import androidx.compose.ui.graphics.Brush
import com.dornedor.app.ui.theme.HeroGradientBottom
import com.dornedor.app.ui.theme.HeroGradientMid
import com.dornedor.app.ui.theme.HeroGradientTop
import com.dornedor.app.ui.theme.PromoAmber
import com.dornedor.app.ui.theme.PromoMagenta
import com.dornedor.app.ui.theme.PromoOrange
import com.dornedor.app.ui.theme.PromoSky
import com.dornedor.app.ui.theme.ZambiaGreenMedium
import com.dornedor.app.ui.theme.promoCopper

/**
 * Gradient wallpapers for hero banners and promo cards, built from the brand and promo colours.
 */
object MarketingBrushes {
    val emerald: Brush = Brush.linearGradient(listOf(HeroGradientTop, HeroGradientMid, HeroGradientBottom))

    /** Same brush as [emerald]; a JVM field so its name does not clash with emerald's getter. */
    @JvmField
    val Emerald: Brush = emerald

    val magentaOrange: Brush = Brush.linearGradient(listOf(PromoMagenta, PromoOrange))

    val amberCopper: Brush = Brush.linearGradient(listOf(PromoAmber, promoCopper))

    val skyEmerald: Brush = Brush.linearGradient(listOf(PromoSky, ZambiaGreenMedium))
}
