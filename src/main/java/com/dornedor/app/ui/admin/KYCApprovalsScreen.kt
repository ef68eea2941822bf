/*
 * Shows KYC submissions under one tab per decision and lets a reviewer approve or reject the
 * pending ones. The screen collects the ViewModel's items, busy id and action error, filters the
 * items to the selected tab, and keeps track of which card has its reject form open. KycCard keeps
 * no state except the typed reason: it draws one submission and reports clicks through callbacks,
 * which the screen turns into approve or reject calls on the ViewModel. Action errors go from the
 * ViewModel to a snackbar and are cleared once shown.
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
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.shellBottomNavHeight

/** KYC review: submissions by decision tab; pending ones can be approved or rejected with a reason. */
@Composable
fun KYCApprovalsScreen(viewModel: KYCApprovalsViewModel = hiltViewModel()) {
    // busyId names the one submission with an action in flight, so only that card's buttons are
    // disabled.
    val items by viewModel.items.collectAsStateWithLifecycle()
    val busyId by viewModel.busyId.collectAsStateWithLifecycle()
    val actionError by viewModel.actionError.collectAsStateWithLifecycle()
    // Index into KycTab.entries; it is only ever set from forEachIndexed over those entries, so
    // the lookup below stays in range.
    var tabIndex by remember { mutableIntStateOf(0) }
    val tab = KycTab.entries[tabIndex]
    // KycTab and KycDecision share their names.
    val shown = remember(items, tab) { items.filter { it.decision.name == tab.name } }
    // Id of the submission whose reject form is open.
    var rejecting by remember { mutableStateOf<String?>(null) }
    val snackbar = remember { SnackbarHostState() }
    // Keyed on the error, so each new message starts this effect. showSnackbar suspends until the
    // snackbar is gone, and only then is the error cleared. Clearing sets the key to null, and
    // that rerun returns at once.
    LaunchedEffect(actionError) {
        val msg = actionError ?: return@LaunchedEffect
        snackbar.showSnackbar(msg)
        viewModel.clearActionError()
    }
    Scaffold(
        modifier = Modifier.testTag("screen_kyc_approvals"),
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tabIndex) {
                KycTab.entries.forEachIndexed { index, t ->
                    Tab(selected = tabIndex == index, onClick = { tabIndex = index }, text = { Text(t.name) })
                }
            }
            // The empty state names the current tab, e.g. the Pending tab gives "No pending
            // submissions".
            if (shown.isEmpty()) {
                EmptyState(
                    icon = Icons.Default.VerifiedUser,
                    title = "No ${tab.name.lowercase()} submissions",
                    subtitle = "Submitted KYC appears here for review.",
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp + shellBottomNavHeight()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying by id keeps each card's remembered reason text with its own
                    // submission when the list changes. The reject form closes as soon as reject
                    // is called, before its outcome is known, so a failure shows only through the
                    // snackbar.
                    items(shown, key = { it.id }) { s ->
                        KycCard(
                            submission = s,
                            busy = busyId == s.id,
                            rejecting = rejecting == s.id,
                            onApprove = { viewModel.approve(s.id) },
                            onStartReject = { rejecting = s.id },
                            onCancelReject = { rejecting = null },
                            onReject = { reason ->
                                // A blank reason keeps the ViewModel's default text.
                                if (reason.isBlank()) viewModel.reject(s.id) else viewModel.reject(s.id, reason.trim())
                                rejecting = null
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Action buttons appear only for Pending submissions; decided ones show only their details and any
 * rejection reason. The screen's rejecting state is a single nullable id, so at most one card
 * shows its reject form at a time.
 */
@Composable
private fun KycCard(
    submission: KycSubmission,
    busy: Boolean,
    rejecting: Boolean,
    onApprove: () -> Unit,
    onStartReject: () -> Unit,
    onCancelReject: () -> Unit,
    onReject: (String) -> Unit,
) {
    Card(
        Modifier.fillMaxWidth().testTag("kyc_submission_${submission.id}"),
        elevation = CardDefaults.cardElevation(1.dp),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(submission.userName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // Email and submission time are optional and are skipped when blank.
            if (submission.email.isNotBlank()) Text(submission.email, style = MaterialTheme.typography.bodySmall)
            Text(submission.documentLabel, style = MaterialTheme.typography.bodyMedium)
            if (submission.submittedAt.isNotBlank()) {
                Text("Submitted ${submission.submittedAt}", style = MaterialTheme.typography.labelMedium)
            }
            submission.rejectionReason?.let {
                Text("Reason: $it", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
            }
            // The open form replaces the Reject/Approve row, so Approve can't be clicked while a
            // reason is half typed.
            if (submission.decision == KycDecision.Pending && rejecting) {
                // Remembered inside this branch, so the text is dropped when the form closes and
                // the form reopens empty.
                var reason by remember { mutableStateOf("") }
                OutlinedTextField(
                    value = reason,
                    onValueChange = { reason = it },
                    label = { Text("Reason for rejection") },
                    modifier = Modifier.fillMaxWidth().testTag("kyc_reject_reason"),
                )
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Cancel stays enabled while busy, so the form can always be closed.
                    TextButton(onClick = onCancelReject, modifier = Modifier.weight(1f)) { Text("Cancel") }
                    // The raw text is passed up; trimming and the blank check happen in the
                    // screen's onReject.
                    Button(
                        onClick = { onReject(reason) },
                        enabled = !busy,
                        modifier = Modifier.weight(1f).testTag("kyc_reject_confirm"),
                    ) { Text("Reject") }
                }
            } else if (submission.decision == KycDecision.Pending) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(
                        onClick = onStartReject,
                        enabled = !busy,
                        modifier = Modifier.weight(1f).testTag("kyc_reject_${submission.id}"),
                    ) { Text("Reject") }
                    // While busy, the label turns into an ellipsis, the only sign of progress.
                    Button(
                        onClick = onApprove,
                        enabled = !busy,
                        modifier = Modifier.weight(1f).testTag("kyc_approve_${submission.id}"),
                    ) { Text(if (busy) "…" else "Approve") }
                }
            }
        }
    }
}
