/*
 * Declares the app's palette as top-level Compose Color constants, grouped by role. Theme.kt
 * builds its light scheme from the ZambiaGreen, Neutral and *Light surface values, and its dark
 * scheme from the Panther, PantherGold and *Panther surface values. The accent, tertiary and error
 * colors are shared or paired between the two schemes. Several constants repeat another constant's
 * literal instead of referring to it, so editing one leaves the other unchanged; SaleRed is the
 * one alias.
 */
package com.dornedor.app.ui.theme

import androidx.compose.ui.graphics.Color

// Brand primary colors
val ZambiaGreen = Color(0xFF14532D)
val ZambiaGreenLight = Color(0xFF22C55E)
val ZambiaGreenMedium = Color(0xFF16A34A)
/**
 * Carries the same literal as TertiaryContainerDark, and is the text color on primary and
 * secondary containers and on tertiary in the light scheme.
 */
val ZambiaGreenDark = Color(0xFF0F4023)
val ZambiaGreenSurface = Color(0xFFF0FDF4)
// Conversation: other participant’s message bubbles
val ChatIncomingBubbleIosGray = Color(0xFF2C2C2E)
val ChatIncomingBubbleIosGrayDarkTheme = Color(0xFF3A3A3C)
val ChatIncomingBubbleOnIos = Color(0xFFFFFFFF)
/**
 * Tertiary in both schemes; the light scheme sets ZambiaGreenDark on it and the dark scheme sets
 * PantherBlack.
 */
val AccentGreen = Color(0xFF4ADE80)
// Tertiary container
val TertiaryContainerLight = Color(0xFFD1FAE5)
val OnTertiaryContainerLight = Color(0xFF065F46)
val TertiaryContainerDark = Color(0xFF0F4023)
val OnTertiaryContainerDark = Color(0xFF86EFAC)

// Error / sale
val DestructiveRed = Color(0xFFB91C1C)
val DestructiveRedLight = Color(0xFFFEF2F2)

// 백화점 스타일 히어로 그라디언트
val HeroGradientTop = Color(0xFF14532D)
val HeroGradientMid = Color(0xFF166534)
val HeroGradientBottom = Color(0xFF22C55E)
val AuthBackgroundWashLight = Color(0xFFE8F5EC)
val AuthBackgroundWashDark = Color(0xFF0F0F0F)

// 특가유통 / 프로모 배너 액센트 (한 색만 쓰지 않음)
val PromoAmber = Color(0xFFF59E0B)
val PromoOrange = Color(0xFFEA580C)
val PromoMagenta = Color(0xFFDB2777)
val promoCopper = Color(0xFFB45309)
val PromoSky = Color(0xFF0EA5E9)

// Neutral scale — Light mode
val NeutralWhite = Color(0xFFFFFFFF)
val NeutralBackground = Color(0xFFFBFDF9)
val NeutralSurface = Color(0xFFFFFFFF)
val NeutralBorder = Color(0xFFE2E8F0)
val NeutralTextPrimary = Color(0xFF0F2A1A)
val NeutralTextSecondary = Color(0xFF64748B)
val NeutralTextMuted = Color(0xFF94A3B8)

// Neutral scale — Dark mode
val PantherBlack = Color(0xFF0A0A0A)
val PantherSurface = Color(0xFF141414)
val PantherSurfaceVariant = Color(0xFF1C1C1C)
val PantherBorder = Color(0xFF333333)
val PantherTextPrimary = Color(0xFFF5F0E1)
val PantherTextSecondary = Color(0xFF9E9E9E)

// M3 tonal surface containers (light)
val SurfaceContainerLowestLight = Color(0xFFFFFFFF)
val SurfaceContainerLowLight = Color(0xFFF5FAF6)
val SurfaceContainerLight = Color(0xFFEEF6F0)
/**
 * Fills secondaryContainer, surfaceContainerHigh and surfaceContainerHighest in the light scheme,
 * so changing it moves all three.
 */
val SurfaceContainerHighLight = Color(0xFFE2EEE6)
val SurfaceDimLight = Color(0xFFD5E5DA)

// M3 tonal surface containers (dark)
val SurfaceContainerLowestPanther = Color(0xFF080808)
val SurfaceContainerLowPanther = Color(0xFF111111)
val SurfaceContainerPanther = Color(0xFF1A1A1A)
/**
 * Fills secondaryContainer, surfaceContainerHigh and surfaceContainerHighest in the dark scheme.
 */
val SurfaceContainerHighPanther = Color(0xFF242424)
val SurfaceDimPanther = Color(0xFF050505)

// Panther Gold (프리미엄 포인트)
val PantherGold = Color(0xFFD4A017)
val PantherGoldLight = Color(0xFFF5C842)
val PantherGoldDark = Color(0xFF8B6914)
val PantherGoldContainer = Color(0xFF3D2E0A)
val PantherGoldSurface = Color(0xFF1F1A0F)

/**
 * Refers to DestructiveRed rather than copying it, so sale accents follow any change to the error
 * red.
 */
val SaleRed = DestructiveRed
