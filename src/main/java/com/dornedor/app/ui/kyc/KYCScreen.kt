/*
 * Renders a know-your-customer form that collects identity details, checks them locally and hands
 * them to KYCViewModel for manual review. KYCScreen reads the user from the view model's state
 * flow. From the user's kycStatus it derives both the status card and a progress fraction, and it
 * picks the buyer or supplier flow from forceSupplierFlow or the user's roles. Typed text lives in
 * rememberSaveable state inside the composable and reaches the view model only when the form is
 * submitted. KycStatusCard and DocumentPlaceholderRow are private pieces, and the row reports chip
 * taps back through a callback that the screen turns into snackbar messages.
 */
package com.dornedor.app.ui.kyc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.ui.common.shellBottomContentPadding
import kotlinx.coroutines.launch

/**
 * KYC screen with document placeholders and draft fields.
 */
@Composable
fun KYCScreen(
    modifier: Modifier = Modifier,
    /** When non-null, decides between the supplier and buyer flow instead of the user's roles. */
    forceSupplierFlow: Boolean? = null,
    viewModel: KYCViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new user value recomposes the screen.
    val user by viewModel.userState.collectAsStateWithLifecycle()
    // The remembered host survives recomposition, and every message on this screen is shown
    // through it.
    val snackbar = remember { SnackbarHostState() }
    // Click handlers are not suspend functions, so the suspending showSnackbar calls are launched
    // in this composition-bound scope.
    val scope = rememberCoroutineScope()
    // An explicit value wins, even false, and only null falls back to the user. A SELLER in either
    // the single role or the roles collection selects the supplier flow.
    val isSupplier = forceSupplierFlow ?: run {
        user.role == UserRole.SELLER || user.roles.contains(UserRole.SELLER)
    }

    // rememberSaveable keeps typed text across configuration changes. The two supplier fields keep
    // their values even while they are hidden.
    var nationalId by rememberSaveable { mutableStateOf("") }
    var address by rememberSaveable { mutableStateOf("") }
    var businessReg by rememberSaveable { mutableStateOf("") }
    var farmLocation by rememberSaveable { mutableStateOf("") }
    // Lowercasing lets "PENDING" and "pending" match the same branch. A null status becomes
    // "none", which falls to the else branches here and in KycStatusCard.
    val status = user.kycStatus?.lowercase() ?: "none"
    // Any status outside the three known strings, such as "none", gets 0.15 so the bar is never
    // empty. For example, "Rejected" becomes "rejected" and gives 0.3.
    val progress = when (status) {
        "verified" -> 1f
        "pending" -> 0.6f
        "rejected" -> 0.3f
        else -> 0.15f
    }

    // Scaffold padding is applied before imePadding and verticalScroll, so the keyboard shrinks
    // the scroll viewport. The last modifier adds the bottom space returned by
    // shellBottomContentPadding after the 16 dp inset.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .padding(bottom = shellBottomContentPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The reason is passed for every status, but the card only shows it when the status is
            // rejected.
            KycStatusCard(status = status, reason = user.kycRejectionReason)

            Spacer(Modifier.height(12.dp))
            Text(
                text = "Full identity verification is still being rolled out. " +
                    "For now, your details are submitted for manual review — they are not " +
                    "automatically verified, and submitting does not grant a verified badge.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )

            Spacer(Modifier.height(16.dp))
            Text("Progress", style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(4.dp))
            // The lambda overload reads progress when the indicator draws it.
            LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())

            Spacer(Modifier.height(20.dp))
            Text(
                if (isSupplier) "Supplier verification" else "Buyer verification",
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = nationalId,
                onValueChange = { nationalId = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("National ID / NRC") },
                singleLine = true,
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = address,
                onValueChange = { address = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Residential address") },
            )
            // The supplier inputs are only composed in the supplier flow, and the submit checks
            // below mirror this condition.
            if (isSupplier) {
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = businessReg,
                    onValueChange = { businessReg = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Business registration number") },
                    singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = farmLocation,
                    onValueChange = { farmLocation = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Farm / warehouse location") },
                )
            }

            Spacer(Modifier.height(16.dp))
            // Each chip reports its own label, so tapping the second chip shows "ID back upload is
            // not available yet".
            DocumentPlaceholderRow(
                onDocumentClick = { label ->
                    scope.launch {
                        snackbar.showSnackbar("$label upload is not available yet")
                    }
                },
            )

            Spacer(Modifier.height(20.dp))
            Button(
                onClick = {
                    scope.launch {
                        snackbar.showSnackbar("Draft saved locally")
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Save draft locally") }
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = {
                    val missing = when {
                        nationalId.isBlank() -> "Enter your National ID / NRC"
                        address.isBlank() -> "Enter your residential address"
                        isSupplier && businessReg.isBlank() -> "Enter your business registration number"
                        isSupplier && farmLocation.isBlank() -> "Enter your farm / warehouse location"
                        else -> null
                    }
                    if (missing != null) {
                        scope.launch { snackbar.showSnackbar(missing) }
                    } else {
                        // Values are trimmed before sending. A buyer submission has exactly two
                        // entries, and the supplier flow adds two more keys.
                        val base = mutableMapOf(
                            "kycNationalId" to nationalId.trim(),
                            "kycAddress" to address.trim(),
                        )
                        if (isSupplier) {
                            base["kycBusinessReg"] = businessReg.trim()
                            base["kycFarmLocation"] = farmLocation.trim()
                        }
                        // The callback receives null on success or an error otherwise. An error
                        // without a message falls back to "Submission failed".
                        viewModel.submitKycDraft(base) { err ->
                            scope.launch {
                                snackbar.showSnackbar(
                                    if (err == null) "Submitted for manual review"
                                    else err.message ?: "Submission failed",
                                )
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Submit for manual review") }
        }
    }
}

@Composable
private fun KycStatusCard(status: String, reason: String?) {
    // The status strings match those in the progress mapping. Anything else, including "none",
    // shows "Not started" in the outline color.
    val (label, color) = when (status) {
        "verified" -> "Verified" to MaterialTheme.colorScheme.primary
        "pending" -> "Pending review" to MaterialTheme.colorScheme.tertiary
        "rejected" -> "Rejected" to MaterialTheme.colorScheme.error
        else -> "Not started" to MaterialTheme.colorScheme.outline
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The icon is decorative because the label text carries the status, so it has no
            // content description.
            Icon(Icons.Default.Badge, contentDescription = null, tint = color)
            Column {
                Text("Status", style = MaterialTheme.typography.labelSmall)
                Text(
                    label,
                    color = color,
                    fontWeight = FontWeight.Bold,
                )
                // Requiring the rejected status keeps a leftover reason hidden once the status has
                // moved on.
                if (reason != null && status == "rejected") {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        reason,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

@Composable
private fun DocumentPlaceholderRow(onDocumentClick: (String) -> Unit) {
    Text("Documents", style = MaterialTheme.typography.titleSmall)
    Spacer(Modifier.height(8.dp))
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The three labels are fixed, the chips are never shown selected, and the tapped label is
        // the only data passed to the callback.
        listOf("ID front", "ID back", "Proof of address").forEach { doc ->
            FilterChip(
                selected = false,
                onClick = { onDocumentClick(doc) },
                label = { Text(doc) },
                leadingIcon = { Icon(Icons.Default.Upload, contentDescription = null) },
            )
        }
    }
}
