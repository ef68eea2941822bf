/*
 * Lays out a scrolling settings page with four sections: language, currency, theme and
 * notifications. Language, currency and the three notification switches are read from
 * SettingsViewModel flows and written back through its setters. The theme is read from and written
 * to the DataStorePrefs object directly, with the suspending setTheme launched in a scope tied to
 * this composition. Every control is driven by collected state, so a new selection shows only once
 * the matching flow emits the changed value.
 */
package com.dornedor.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.data.local.ThemePreference
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.SectionTitle
import com.dornedor.app.ui.common.shellBottomContentPadding
import com.dornedor.app.ui.i18n.LanguageSelector
import com.dornedor.app.ui.i18n.appLanguageFor
import com.dornedor.app.ui.theme.rememberDataStorePrefs
import kotlinx.coroutines.launch

/**
 * App settings over [SettingsViewModel]: language (chosen with [LanguageSelector], which also
 * starts the translation), currency and notification toggles; the theme is kept in DataStorePrefs
 * and MainActivity applies it to DorneDorTheme.
 */
@Composable
fun SettingsScreen(
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    val language by viewModel.language.collectAsStateWithLifecycle()
    val currency by viewModel.currency.collectAsStateWithLifecycle()
    val notifOrders by viewModel.notifOrders.collectAsStateWithLifecycle()
    val notifChat by viewModel.notifChat.collectAsStateWithLifecycle()
    val notifMarketing by viewModel.notifMarketing.collectAsStateWithLifecycle()
    val prefs = rememberDataStorePrefs()
    // remember(prefs) keeps the same theme flow across recompositions, so collection is not
    // restarted each time. Until the first value arrives, the System chip shows as selected.
    val theme by remember(prefs) { prefs.theme }.collectAsState(initial = ThemePreference.System)
    // This scope is cancelled when the screen leaves the composition, which also cancels any
    // setTheme call still running.
    val scope = rememberCoroutineScope()

    // verticalScroll comes before the padding, so the padding, including the extra bottom space
    // from shellBottomContentPadding(), sits inside the scrolled content and scrolls with it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .testTag(TestTags.ScreenSettings)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .padding(bottom = shellBottomContentPadding()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        SectionTitle("Language")
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The label is the native name that appLanguageFor maps the current language code to.
            // LanguageSelector gets no state or callback from this screen, so the label changes
            // only through the view model's language flow.
            Text(appLanguageFor(language).nativeName, modifier = Modifier.weight(1f))
            LanguageSelector()
        }
        HorizontalDivider()
        SectionTitle("Currency")
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // There is one chip per SupportedCurrency entry, in declaration order. A chip is
            // selected when its code equals the stored currency string, so a stored code matching
            // no entry leaves every chip unselected.
            SupportedCurrency.entries.forEach { c ->
                FilterChip(
                    selected = currency == c.code,
                    onClick = { viewModel.setCurrency(c.code) },
                    label = { Text("${c.code} · ${c.label}") },
                )
            }
        }
        HorizontalDivider()
        SectionTitle("Theme")
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Chips are labelled with the raw enum name and selected by enum equality, so exactly
            // one theme chip is selected at any time.
            ThemePreference.entries.forEach { t ->
                FilterChip(
                    selected = theme == t,
                    onClick = { scope.launch { prefs.setTheme(t) } },
                    label = { Text(t.name) },
                )
            }
        }
        HorizontalDivider()
        SectionTitle("Notifications")
        // Each toggle gets the view model setter as a method reference, so the new checked value
        // goes straight to the view model. The switch moves only after the matching flow reflects
        // the change.
        ToggleRow("Orders and payments", notifOrders, viewModel::setNotifOrders)
        ToggleRow("Messages", notifChat, viewModel::setNotifChat)
        ToggleRow("News and offers", notifMarketing, viewModel::setNotifMarketing)
    }
}

/**
 * Makes the whole row a single toggle target with switch semantics, so tapping the label flips the
 * value just as tapping the switch does.
 */
@Composable
private fun ToggleRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().toggleable(value = checked, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.weight(1f))
        // A null onCheckedChange makes the Switch display-only rather than a second click target.
        // Input goes only to the row's toggleable, which also announces the switch role.
        Switch(checked = checked, onCheckedChange = null)
    }
}
