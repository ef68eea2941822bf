/*
 * Shows a searchable, filterable list of customs declarations from a view model, and opens one
 * declaration's details in a dialog. AsycudaScreen collects three flows from AsycudaViewModel: the
 * visible items, the query and the status filter. Text edits and chip taps go back through
 * setQuery and setStatusFilter, so the list shows exactly what visibleItems emits and no filtering
 * happens here. Tapping a card stores that declaration in local state, which opens the dialog
 * until it is dismissed or closed. StatusBadge maps each status to a pair of theme colors and
 * draws it as a chip.
 */
package com.dornedor.app.ui.government

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.ui.common.DemoDataBanner
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.shellBottomNavHeight
import kotlinx.coroutines.launch

@Composable
fun AsycudaScreen(viewModel: AsycudaViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen pauses collection in the background and recomposes on each new emission.
    val visible by viewModel.visibleItems.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    val statusFilter by viewModel.statusFilter.collectAsStateWithLifecycle()
    // Null means no dialog is open. This is plain remember, not rememberSaveable, so an open
    // dialog is lost on configuration change.
    var detailAd by remember { mutableStateOf<AsycudaDeclaration?>(null) }
    val snackbarHost = remember { SnackbarHostState() }
    // showSnackbar is a suspend function, so the button's click handler needs a composition-bound
    // scope to call it. The scope is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHost) },
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    scope.launch {
                        // This suspends until the snackbar is dismissed or times out. Repeated
                        // taps launch separate coroutines that wait on the same host, which shows
                        // one snackbar at a time.
                        snackbarHost.showSnackbar("ASYCUDA submission flow: coming soon.")
                    }
                },
            ) {
                Icon(Icons.Default.Add, contentDescription = null)
            }
        },
    ) { inner ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(inner)
                .imePadding(),
        ) {
            DemoDataBanner(
                "Sample ASYCUDA rows for layout only — not live customs data.",
            )
            // The field displays only what the query flow emits back, so each keystroke
            // round-trips through setQuery before it appears.
            OutlinedTextField(
                value = query,
                onValueChange = viewModel::setQuery,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                placeholder = { Text("Search importer or reference") },
                leadingIcon = {
                    Icon(Icons.Default.Search, contentDescription = null)
                },
                singleLine = true,
            )
            Column(Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
                Text("Status", style = MaterialTheme.typography.labelLarge)
                FlowRow(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // "All" counts as selected exactly when the filter is null. Tapping it always
                    // clears the filter.
                    FilterChip(
                        selected = statusFilter == null,
                        onClick = { viewModel.setStatusFilter(null) },
                        label = { Text("All") },
                    )
                    // Each chip toggles. With the filter at Submitted, tapping Submitted sends
                    // null and "All" lights up, while tapping Draft switches straight to Draft.
                    AsycudaStatus.entries.forEach { st ->
                        FilterChip(
                            selected = statusFilter == st,
                            onClick = {
                                viewModel.setStatusFilter(
                                    if (statusFilter == st) null else st,
                                )
                            },
                            label = { Text(st.name) },
                        )
                    }
                }
            }
            // An empty list shows the same message whether filters removed every row or the view
            // model supplied none.
            if (visible.isEmpty()) {
                EmptyState(
                    Icons.Default.Description,
                    "No declarations",
                    "Adjust filters or create a new declaration.",
                )
            } else {
                // The bottom inset adds shellBottomNavHeight() to the usual 16 dp, so the last
                // card can scroll past an area of that height.
                LazyColumn(
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        end = 16.dp,
                        top = 16.dp,
                        bottom = 16.dp + shellBottomNavHeight(),
                    ),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keys tie each row's composition to its declaration id across reorders. Ids
                    // must be unique within visible, because LazyColumn rejects duplicate keys at
                    // runtime.
                    items(visible, key = { it.id }) { ad ->
                        Card(
                            Modifier
                                .fillMaxWidth()
                                .clickable { detailAd = ad },
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surface,
                            ),
                        ) {
                            // The whole card is the click target: tapping anywhere on it sets
                            // detailAd and opens the dialog below.
                            Column(Modifier.padding(14.dp)) {
                                Text(ad.reference, style = MaterialTheme.typography.titleSmall)
                                Text(
                                    "Importer: ${ad.importer}",
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                // valueUsd and lastUpdated are interpolated as-is with their
                                // default string form, with no number or date formatting.
                                Text(
                                    "USD ${ad.valueUsd} · ${ad.lastUpdated}",
                                    style = MaterialTheme.typography.labelSmall,
                                )
                                Spacer(Modifier.height(6.dp))
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                ) {
                                    // No onClick is passed, so the badge's chip uses the default
                                    // no-op handler. It reflects status only and does not change
                                    // it.
                                    StatusBadge(ad.status)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog sits outside the Scaffold and is drawn only while detailAd is non-null. The
    // dismiss request and the Close button both reset it to null.
    detailAd?.let { ad ->
        AlertDialog(
            onDismissRequest = { detailAd = null },
            confirmButton = {
                TextButton(onClick = { detailAd = null }) { Text("Close") }
            },
            title = { Text(ad.reference) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Importer: ${ad.importer}", style = MaterialTheme.typography.bodyMedium)
                    Text(
                        "Value (USD): ${ad.valueUsd}",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(
                        "Last updated: ${ad.lastUpdated}",
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // This uses the same badge as the list rows, so the dialog's status colors
                    // match the card that was tapped.
                    StatusBadge(ad.status)
                }
            },
        )
    }
}

/**
 * Draws a status as a colored chip. Callers can pass a modifier and a click handler, but both
 * screen call sites use the defaults.
 */
@Composable
private fun StatusBadge(
    status: AsycudaStatus,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // The when is used as an expression, so it must cover every AsycudaStatus value. A new status
    // value then fails to compile until it gets a color pair here. Each pair is a container color
    // and its matching on-color from the current theme.
    val (bg, fg) = when (status) {
        AsycudaStatus.Draft ->
            MaterialTheme.colorScheme.surfaceVariant to MaterialTheme.colorScheme.onSurfaceVariant
        AsycudaStatus.Submitted ->
            MaterialTheme.colorScheme.secondaryContainer to MaterialTheme.colorScheme.onSecondaryContainer
        AsycudaStatus.Cleared ->
            MaterialTheme.colorScheme.primaryContainer to MaterialTheme.colorScheme.onPrimaryContainer
    }
    // An AssistChip is reused as a badge: container and label colors come from the pair above, and
    // the label is the enum name, for example "Cleared".
    AssistChip(
        onClick = onClick,
        label = { Text(status.name) },
        modifier = modifier,
        colors = AssistChipDefaults.assistChipColors(
            containerColor = bg,
            labelColor = fg,
        ),
    )
}
