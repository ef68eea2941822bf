/*
 * Shows the user's transport requests as a scrollable list of cards, with an intro line, an empty
 * state and a floating button for posting a new request. TransportRequestsScreen collects the view
 * model's requests, draws one card per request and passes open and new-request actions to
 * callbacks supplied by the caller. Cancelling takes two steps: a card's cancel button stores that
 * request in cancelTarget, which shows a confirmation dialog, and confirming calls
 * viewModel.cancelRequest. That call's callback shows any error message in a snackbar and then
 * clears cancelTarget. TransportRequestCard formats one request's fields and decides whether
 * cancel is offered.
 */
package com.dornedor.app.ui.logistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.domain.model.movementTypeLabel
import com.dornedor.app.domain.model.tradeTermsLabel
import com.dornedor.app.domain.model.transportStatusLabel
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.shellBottomNavHeight
import com.dornedor.app.util.formatCompactNumber
import kotlinx.coroutines.launch

@Composable
fun TransportRequestsScreen(
    onNewRequest: () -> Unit,
    onOpenRequest: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TransportRequestsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // list recomposes from the latest emitted value whenever the screen becomes visible again.
    val requests by viewModel.requests.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Holds the request waiting for cancel confirmation. A null value means no dialog is shown,
    // and any non-null value opens the dialog further down.
    val cancelTarget = remember { mutableStateOf<TransportRequest?>(null) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(snackbar) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onNewRequest,
                text = { },
                icon = { },
                modifier = Modifier.padding(bottom = shellBottomNavHeight()),
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).testTag("screen_transport_requests")) {
            Text(
                "Post loads you need moved and review the ones you’ve submitted. Open a request to see quotes and status.",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )

            // The intro text above is always drawn. For an empty list, return@Column leaves the
            // Column lambda early, so the LazyColumn is never composed.
            if (requests.isEmpty()) {
                EmptyState(
                    icon = Icons.Default.LocalShipping,
                    title = "No transport requests yet",
                    message = "Capture commodity, pickup, and drop-off, then tap “Request Transport”. Your submitted loads will show up here.",
                    modifier = Modifier.fillMaxSize(),
                    actionLabel = "Request Transport",
                    onAction = onNewRequest,
                )
                return@Column
            }

            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 96.dp + shellBottomNavHeight(), top = 0.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keying by id keeps each item's composition tied to its request when the list
                // changes. LazyColumn throws on duplicate keys, so ids must be unique.
                items(requests, key = { it.id }) { request ->
                    TransportRequestCard(
                        request = request,
                        onOpen = { onOpenRequest(request.id) },
                        onCancel = { cancelTarget.value = request },
                    )
                }
            }
        }
    }

    // While cancelTarget is non-null the dialog stays up, including after confirm until
    // cancelRequest's callback runs. showSnackbar suspends until the snackbar is dismissed, so on
    // an error the dialog stays open during the message and closes only afterwards. On success the
    // error is null, no snackbar is shown and the dialog closes at once. The callback uses
    // scope.launch because showSnackbar is a suspend function.
    cancelTarget.value?.let { request ->
        AlertDialog(
            onDismissRequest = { cancelTarget.value = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.cancelRequest(request.id) { error ->
                            scope.launch { error?.message?.let { snackbar.showSnackbar(it) }; cancelTarget.value = null }
                        }
                    },
                    modifier = Modifier.testTag("transport_request_cancel_confirm"),
                ) { }
            },
            dismissButton = { TextButton(onClick = { cancelTarget.value = null }) { } },
            title = { },
            text = { },
        )
    }
}

/**
 * Tapping anywhere on the card and the bottom text button both call onOpen, while onCancel only
 * records this request as the cancel target.
 */
@Composable
private fun TransportRequestCard(
    request: TransportRequest,
    onOpen: () -> Unit,
    onCancel: () -> Unit,
) {
    Card(
        onClick = onOpen,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank commodity name falls back to a generic title.
                Text(request.commodityName.ifBlank { "Transport request" },
                    fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                Text(
                    transportStatusLabel(request.status),
                    color = if (request.status == "cancelled") MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Text("${formatCompactNumber(request.quantity)} ${request.unit}", style = MaterialTheme.typography.bodyMedium)
            Text(
                "${request.pickupLocationText.ifBlank { "—" }} → ${request.deliveryLocationText.ifBlank { "—" }}",
                style = MaterialTheme.typography.bodyMedium,
            )
            // Trade terms, movement type and contact rows each appear only when their field is not
            // blank, so cards vary in height.
            if (request.tradeTerms.isNotBlank()) {
                Text(tradeTermsLabel(request.tradeTerms), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            if (request.movementType.isNotBlank()) {
                Text(movementTypeLabel(request.movementType), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            if (request.contactPhone.isNotBlank()) {
                Text("Contact: ${request.contactPhone}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }

            // Only "cancelled" and "completed" hide the cancel button. Any other string, including
            // an unrecognised status, still offers cancel.
            val canCancel = request.status != "cancelled" && request.status != "completed"
            Spacer(Modifier.height(4.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onOpen) { }
                if (canCancel) TextButton(onClick = onCancel, modifier = Modifier.testTag("transport_request_cancel")) { }
            }
        }
    }
}
