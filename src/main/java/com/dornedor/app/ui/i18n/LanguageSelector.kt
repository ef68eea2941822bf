package com.dornedor.app.ui.i18n

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.dornedor.app.ui.common.ZLoadingWheelOnSurface

/**
 * LanguageSelector — globe icon that opens a dropdown of the app
 * languages. Reads/writes the active language via
 * [LocalTranslationController]; renders nothing when no controller is
 * provided. While a translation is running, a loading wheel replaces the
 * globe icon.
 */
@Composable
fun LanguageSelector(
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.primary
) {
    // Returns before emitting any UI, so without a controller the modifier is never applied and no
    // space is taken.
    val controller = LocalTranslationController.current ?: return

    // Collection pauses while the lifecycle is below STARTED and resumes with the latest value.
    val language by controller.language.collectAsStateWithLifecycle()
    val translating by controller.isTranslating.collectAsStateWithLifecycle()
    // Open state is lost if the selector leaves composition.
    var expanded by remember { mutableStateOf(false) }

    // The Box anchors the dropdown to the icon button.
    Box(modifier = modifier) {
        // The button stays enabled while translating, so the menu can be opened and another
        // language chosen mid-translation.
        IconButton(onClick = { expanded = true }) {
            if (translating) {
                // Animated wheel only while a translation is running.
                ZLoadingWheelOnSurface(size = 20.dp, color = tint)
            } else {
                // Simple glyph when idle.
                Icon(
                    imageVector = Icons.Filled.Language,
                    contentDescription = "Select language",
                    tint = tint
                )
            }
        }
        // Height is capped to 360.dp.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.heightIn(max = 360.dp)
        ) {
            // An item is highlighted only when its tag equals the collected language exactly, so a
            // language value that matches no tag highlights nothing. Picking the active language
            // still calls setLanguage.
            AppLanguages.forEach { lang ->
                val selected = lang.tag == language
                // Just the language name, coloured per state:
                // primary and bold when active, onSurface when not.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = lang.nativeName,
                            color = if (selected) MaterialTheme.colorScheme.primary
                                    else MaterialTheme.colorScheme.onSurface,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                        )
                    },
                    onClick = {
                        controller.setLanguage(lang.tag)
                        expanded = false
                    }
                )
            }
        }
    }
}
