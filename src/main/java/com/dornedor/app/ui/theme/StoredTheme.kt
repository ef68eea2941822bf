/*
 * Reads the Settings theme choice from the app's Preferences DataStore and turns it into a
 * dark-theme flag for composables.
 */
package com.dornedor.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.dornedor.app.data.local.DataStorePrefs
import com.dornedor.app.data.local.ThemePreference
import com.dornedor.app.di.dataStore

/** [DataStorePrefs] over the app's one Preferences DataStore (the one Hilt provides). */
@Composable
fun rememberDataStorePrefs(): DataStorePrefs {
    val context = LocalContext.current.applicationContext
    // Keying on the application context keeps one DataStorePrefs across activity recreations
    // instead of one per Activity.
    return remember(context) { DataStorePrefs(context.dataStore) }
}

/** The theme chosen in Settings ([DataStorePrefs.theme]); System follows the device. */
@Composable
fun storedDarkTheme(): Boolean {
    val prefs = rememberDataStorePrefs()
    // Until DataStore emits, the initial System value makes the first frames follow the device.
    val theme by remember(prefs) { prefs.theme }.collectAsState(initial = ThemePreference.System)
    return when (theme) {
        ThemePreference.Light -> false
        ThemePreference.Dark -> true
        // System defers to the device's current dark-mode setting and changes when that setting
        // changes.
        ThemePreference.System -> isSystemInDarkTheme()
    }
}
