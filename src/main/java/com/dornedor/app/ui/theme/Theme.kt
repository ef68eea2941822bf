/*
 * Builds two fixed Material 3 color schemes from the Color.kt constants and lets DorneDorTheme
 * choose one by a dark flag that defaults to the system setting. After composition it makes the
 * host Activity's system bars transparent and sets the icon appearance of those bars. It then
 * wraps the content in MaterialTheme with the chosen scheme, DorneDorShapes and
 * dorneDorTypography.
 */
package com.dornedor.app.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Slots not named here keep the lightColorScheme defaults. High and Highest share one color, so
 * those two container tiers look the same.
 */
private val LightColorScheme = lightColorScheme(
    // Brand primary group
    primary = ZambiaGreen,
    onPrimary = NeutralWhite,
    primaryContainer = ZambiaGreenSurface,
    onPrimaryContainer = ZambiaGreenDark,

    // Secondary group — 그린 (라이트 모드)
    secondary = ZambiaGreenMedium,
    onSecondary = NeutralWhite,
    secondaryContainer = SurfaceContainerHighLight,
    onSecondaryContainer = ZambiaGreenDark,

    // Tertiary group — 민트 그린
    tertiary = AccentGreen,
    onTertiary = ZambiaGreenDark,
    tertiaryContainer = TertiaryContainerLight,
    onTertiaryContainer = OnTertiaryContainerLight,

    // Background & surface — 크림 화이트
    background = NeutralBackground,
    onBackground = NeutralTextPrimary,
    surface = NeutralSurface,
    onSurface = NeutralTextPrimary,
    surfaceVariant = ZambiaGreenSurface,
    onSurfaceVariant = NeutralTextSecondary,

    // Outline & error group
    outline = NeutralBorder,
    error = DestructiveRed,
    onError = NeutralWhite,
    errorContainer = DestructiveRedLight,
    onErrorContainer = DestructiveRed,

    surfaceBright = NeutralWhite,
    surfaceContainer = SurfaceContainerLight,
    surfaceContainerHigh = SurfaceContainerHighLight,
    surfaceContainerHighest = SurfaceContainerHighLight,
    surfaceContainerLow = SurfaceContainerLowLight,
    surfaceContainerLowest = SurfaceContainerLowestLight,
    surfaceDim = SurfaceDimLight,
)

/**
 * Slots not named here keep the darkColorScheme defaults. Primary is gold rather than green, and
 * the error group reuses the light-mode reds.
 */
private val DarkColorScheme = darkColorScheme(
    // Primary group — Panther Gold 적용
    primary = PantherGold,
    onPrimary = PantherBlack,
    primaryContainer = PantherGoldContainer,
    onPrimaryContainer = PantherGoldLight,

    // Secondary group — 그린 (다크 모드)
    secondary = ZambiaGreenMedium,
    onSecondary = NeutralWhite,
    secondaryContainer = SurfaceContainerHighPanther,
    onSecondaryContainer = PantherGoldLight,

    // Tertiary group — 민트 그린
    tertiary = AccentGreen,
    onTertiary = PantherBlack,
    tertiaryContainer = TertiaryContainerDark,
    onTertiaryContainer = OnTertiaryContainerDark,

    // Background & surface — Panther 다크
    background = PantherBlack,
    onBackground = PantherTextPrimary,
    surface = PantherSurface,
    onSurface = PantherTextPrimary,
    surfaceVariant = PantherSurfaceVariant,
    onSurfaceVariant = PantherTextSecondary,

    // Outline & error group
    outline = PantherBorder,
    error = DestructiveRed,
    onError = NeutralWhite,
    errorContainer = DestructiveRedLight,
    onErrorContainer = DestructiveRed,

    surfaceBright = PantherSurface,
    surfaceContainer = SurfaceContainerPanther,
    surfaceContainerHigh = SurfaceContainerHighPanther,
    surfaceContainerHighest = SurfaceContainerHighPanther,
    surfaceContainerLow = SurfaceContainerLowPanther,
    surfaceContainerLowest = SurfaceContainerLowestPanther,
    surfaceDim = SurfaceDimPanther,
)

/**
 * Callers can force a theme by passing darkTheme; otherwise it follows the system setting when
 * this composes.
 */
@Composable
fun DorneDorTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The choice is binary and uses no wallpaper-based dynamic color.
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme

    val view = LocalView.current
    // Layout previews have no real Activity window, so the window setup is skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so a darkTheme change re-applies the
        // bar appearance below.
        SideEffect {
            // Requires the view's context to be an Activity itself; any other context type makes
            // this cast throw ClassCastException.
            val window = (view.context as Activity).window
            // With both bars transparent, whatever is drawn beneath them shows through.
            window.statusBarColor = android.graphics.Color.TRANSPARENT
            window.navigationBarColor = android.graphics.Color.TRANSPARENT
            val insetsController = WindowCompat.getInsetsController(window, view)
            // Always false, so status bar icons stay light in both themes; on a light background
            // they can have low contrast.
            insetsController.isAppearanceLightStatusBars = false
            // Dark navigation icons in the light theme and light icons in the dark theme; for
            // example, darkTheme = false gives true here.
            insetsController.isAppearanceLightNavigationBars = !darkTheme
        }
    }

    // Supplies the scheme, shapes and typography to everything inside content through
    // MaterialTheme.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = DorneDorShapes,
        typography = dorneDorTypography,
        content = content,
    )
}
