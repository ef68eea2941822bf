/*
 * Shows moderators the content reports from ContentReportsViewModel, split into one tab per
 * ReportsTab entry, with a card per report carrying status buttons. The screen collects four flows
 * (the full report list, an error text, a success text and the busy report id) and filters the
 * list locally by the selected tab's status. Card callbacks go back to viewModel.setStatus or
 * takeDownListingFromReport. Error and success texts appear as snackbars and are then cleared
 * through the view model. busyId disables the buttons of only the card whose action is in
 * progress.
 */
package com.dornedor.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.ContentReport
import com.dornedor.app.domain.model.ReportStatus
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.shellBottomNavHeight
import com.dornedor.app.util.formatDate

@Composable
fun ContentReportsScreen(
    onOpenListing: (String) -> Unit = {},
    viewModel: ContentReportsViewModel = hiltViewModel(),
) {
    // Holds every report regardless of status; each tab is a local filter over this one list.
    val all by viewModel.reports.collectAsStateWithLifecycle()
    val actionError by viewModel.actionError.collectAsStateWithLifecycle()
    val actionMessage by viewModel.actionMessage.collectAsStateWithLifecycle()
    // Matched against each report's id, so only the card with that id turns busy while the others
    // stay usable.
    val busyId by viewModel.busyId.collectAsStateWithLifecycle()
    // Kept with plain remember, so the chosen tab is lost on a configuration change and the screen
    // restarts on the first entry.
    var tabIndex by remember { mutableIntStateOf(0) }
    // The order of ReportsTab.entries fixes both the tab order and which tab index 0 opens on.
    val tab = ReportsTab.entries[tabIndex]
    // Recomputed only when the list or the tab changes; a report shows up only under the tab whose
    // status equals its statusEnum().
    val filtered = remember(all, tab) { all.filter { it.statusEnum() == tab.status } }
    val snackbarHostState = remember { SnackbarHostState() }
    // Restarts whenever actionError changes. showSnackbar suspends until the snackbar goes away,
    // and only then is the error cleared, so the same text arriving again later is a new value
    // that shows again.
    LaunchedEffect(actionError) {
        // Null means nothing to show, which is also the state right after clearActionError().
        val msg = actionError ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(msg)
        viewModel.clearActionError()
    }
    // Same show-then-clear pattern for success texts; both effects share one SnackbarHostState,
    // which shows one snackbar at a time.
    LaunchedEffect(actionMessage) {
        val msg = actionMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(msg)
        viewModel.clearActionMessage()
    }
    Scaffold(
        modifier = Modifier.testTag("screen_content_reports"),
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Text(
                "Abuse reports from Report on listings, posts, chat, and profiles. Take down listings here or open the target to review.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )
            TabRow(selectedTabIndex = tabIndex) {
                ReportsTab.entries.forEachIndexed { index, reportsTab ->
                    Tab(
                        selected = tabIndex == index,
                        onClick = { tabIndex = index },
                        text = { Text(reportsTab.label) },
                    )
                }
            }
            // The title lowercases the tab label, so a tab labelled "Pending" gives "No pending
            // reports".
            if (filtered.isEmpty()) {
                EmptyState(
                    icon = Icons.Default.Flag,
                    title = "No ${tab.label.lowercase()} reports",
                    subtitle = "When someone reports content, it shows up here for triage.",
                )
            } else {
                // Bottom padding is 16.dp plus shellBottomNavHeight(), so the last card can scroll
                // clear of that extra height.
                LazyColumn(
                    contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp + shellBottomNavHeight()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying by report id keeps each item's identity when a status change moves a
                    // report out of the current tab.
                    items(filtered, key = { it.id }) { r ->
                        ReportCard(
                            report = r,
                            busy = busyId == r.id,
                            showPendingActions = tab == ReportsTab.Pending,
                            onOpenListing = { onOpenListing(r.targetId) },
                            onReviewed = { viewModel.setStatus(r.id, ReportStatus.REVIEWED) },
                            onActioned = { viewModel.setStatus(r.id, ReportStatus.ACTIONED) },
                            onDismiss = { viewModel.setStatus(r.id, ReportStatus.DISMISSED) },
                            onTakeDownListing = { viewModel.takeDownListingFromReport(r) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one report: target type, reason, optional context and details, a metadata line, and
 * buttons chosen by target type and by showPendingActions, all disabled while busy.
 */
@Composable
private fun ReportCard(
    report: ContentReport,
    busy: Boolean,
    showPendingActions: Boolean,
    onOpenListing: () -> Unit,
    onReviewed: () -> Unit,
    onActioned: () -> Unit,
    onDismiss: () -> Unit,
    onTakeDownListing: () -> Unit,
) {
    // Either parse may give null for an unrecognised raw value; the texts below then fall back to
    // the raw string.
    val targetType = report.targetTypeEnum()
    val reason = report.reasonEnum()
    Card(Modifier.fillMaxWidth(), elevation = CardDefaults.cardElevation(1.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Uses the parsed label first, then the raw targetType, then "Unknown target" when the
            // raw value is blank.
            Text(
                text = targetType?.label ?: report.targetType.ifBlank { "Unknown target" },
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Text(reason?.label ?: report.reason.ifBlank { "No reason" }, style = MaterialTheme.typography.bodyMedium)
            if (report.context.isNotBlank()) {
                Text(
                    report.context,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            if (report.details.isNotBlank()) {
                Text(report.details, style = MaterialTheme.typography.bodySmall)
            }
            // Each id is cut to its first 8 characters, e.g. "abcdef123456" shows as "abcdef12…".
            // A blank id or blank formatted date shows "—". The ellipsis is appended even when the
            // id is 8 characters or shorter.
            Text(
                "Reported ${formatDate(report.createdAt).ifBlank { "—" }} · reporter ${report.reporterId.take(8).ifBlank { "—" }}… · author ${report.reportedUserId.take(8).ifBlank { "—" }}…",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Needs both a LISTING target and a non-blank targetId, since the callback navigates
            // with that id.
            if (targetType == ReportTargetType.LISTING && report.targetId.isNotBlank()) {
                TextButton(onClick = onOpenListing, enabled = !busy) { Text("Open listing") }
            }
            if (showPendingActions) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Only this button swaps its text to "…" while busy; every button is disabled
                    // either way.
                    OutlinedButton(onClick = onReviewed, modifier = Modifier.weight(1f), enabled = !busy) {
                        Text(if (busy) "…" else "Reviewed")
                    }
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f), enabled = !busy) { Text("Dismiss") }
                }
                Row(
                    Modifier.fillMaxWidth().padding(top = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Button(onClick = onActioned, modifier = Modifier.weight(1f), enabled = !busy) {
                        Text("Mark actioned")
                    }
                    // Shown for any LISTING target; unlike the open button above, it does not
                    // require a non-blank targetId.
                    if (targetType == ReportTargetType.LISTING) {
                        Button(
                            onClick = onTakeDownListing,
                            modifier = Modifier.weight(1f),
                            enabled = !busy,
                        ) {
                            Text("Take down listing")
                        }
                    }
                }
            }
        }
    }
}
