/*
 * Shows a modal bottom sheet for one community member and picks one of three bodies: a spinner
 * while loading, an error line when there is no profile, or the profile itself. The sheet makes no
 * data decisions of its own; it reads the passed profile and raises callbacks for storefront,
 * report and block. Reporting takes two steps. The Report button only sets a local flag, which
 * composes a separate ReportReasonSheet, and only that sheet's submit reaches onSubmitReport.
 */
package com.dornedor.app.ui.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.ui.chat.PeerMessageAvatar
import com.dornedor.app.ui.components.ReportReasonSheet
import com.dornedor.app.util.chatInitials

/**
 * Bottom sheet with a community chat member's public profile (photo, name, company, bio), a link
 * to their storefront when they have one, and, when [canReport], report and block actions.
 * [profile] is null while [loading], or when the profile could not be loaded.
 */
@Composable
fun CommunityMemberProfileSheet(
    profile: MemberProfile?,
    loading: Boolean,
    onDismiss: () -> Unit,
    onViewStorefront: (String) -> Unit,
    canReport: Boolean,
    onSubmitReport: (ReportReason, String) -> Unit,
    onBlock: () -> Unit,
) {
    // skipPartiallyExpanded opens the sheet straight to full height, with no half-height stop in
    // between.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This flag is held with remember rather than rememberSaveable, so an open report sheet is
    // lost if the composition is recreated.
    var showReportSheet by remember { mutableStateOf(false) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Branch order matters: loading is tested first, so a profile passed together with
            // loading = true still shows only the spinner.
            when {
                loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 32.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                }
                profile == null -> {
                    Text(
                        text = "Couldn't load this member's profile.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(vertical = 24.dp),
                    )
                }
                else -> {
                    // A null or blank display name falls back to the placeholder, and that same
                    // name feeds the avatar initials, its content description and the heading.
                    val name = profile.displayName?.takeIf { it.isNotBlank() } ?: "Community member"
                    PeerMessageAvatar(
                        photoUrl = profile.photoUrl,
                        initials = chatInitials(name),
                        contentDescription = name,
                        size = 72.dp,
                    )
                    Text(
                        text = name,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The company line is skipped when it is blank or identical to the shown name,
                    // so a member whose display name equals their company name sees it only once.
                    profile.companyName?.takeIf { it.isNotBlank() && it != name }?.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    profile.bio?.takeIf { it.isNotBlank() }?.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    // A blank slug counts as no storefront, so the button is hidden and
                    // onViewStorefront never receives an empty slug.
                    val slug = profile.storefrontSlug?.takeIf { it.isNotBlank() }
                    if (slug != null) {
                        Button(
                            onClick = { onViewStorefront(slug) },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Icon(Icons.Outlined.Storefront, contentDescription = null, modifier = Modifier.size(18.dp))
                            Text("View storefront", modifier = Modifier.padding(start = 8.dp))
                        }
                    }
                    // canReport gates both Report and Block together; neither button is drawn
                    // without it.
                    if (canReport) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Report does not forward anything by itself; it only opens the reason
                            // sheet below.
                            OutlinedButton(
                                onClick = { showReportSheet = true },
                                modifier = Modifier.weight(1f),
                            ) {
                                Icon(Icons.Outlined.Warning, contentDescription = null, modifier = Modifier.size(18.dp))
                                Text("Report", modifier = Modifier.padding(start = 8.dp))
                            }
                            // Block takes effect at once with no confirmation step. onBlock runs
                            // before onDismiss, so the caller handles the block before it is told
                            // to close the sheet.
                            TextButton(
                                onClick = {
                                    onBlock()
                                    onDismiss()
                                },
                                modifier = Modifier.weight(1f),
                            ) {
                                Icon(Icons.Outlined.Block, contentDescription = null, modifier = Modifier.size(18.dp))
                                Text("Block", modifier = Modifier.padding(start = 8.dp))
                            }
                        }
                    }
                }
            }
        }
    }

    // This block sits outside the ModalBottomSheet content, so the reason sheet is composed as its
    // own sheet while the profile sheet stays open. Cancelling it only clears the flag.
    if (showReportSheet) {
        // The report sheet closes before the report is forwarded, as for chat messages.
        ReportReasonSheet(
            targetType = ReportTargetType.MEMBER_PROFILE,
            onDismiss = { showReportSheet = false },
            onSubmit = { reason, details ->
                showReportSheet = false
                onSubmitReport(reason, details)
            },
        )
    }
}
