package com.dornedor.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Material 3 type scale used by [DorneDorTheme].
 */
val dorneDorTypography = Typography()

/** Small all-caps kicker shown above a headline (text is written in capitals by the caller). */
val eyebrowAllCaps = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.SemiBold,
    letterSpacing = 1.5.sp,
    lineHeight = 16.sp,
)
