/*
 * Renders one transport request from TransportRequestDetailViewModel: a header, then a handoff
 * section when a confirmation exists. Trip controls appear for the holder of the accepted bid, the
 * live trip for the owner, and then the quotes. Every action first sets a local busy MutableState
 * and then calls the ViewModel with a completion callback. That callback launches a show… helper
 * in the composition scope, which receives the state, clears it and shows a snackbar. Accept and
 * decline each open a confirmation dialog while acceptTarget or declineTarget holds a bid.
 * QuoteCard's buttons get AcceptBidAction and DeclineBidAction, which are built from the bid and
 * that holder.
 */
package com.dornedor.app.ui.transporter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.domain.model.TransportBidStatus
import com.dornedor.app.domain.model.TransportRequestStatus
import com.dornedor.app.domain.model.rateBasisLabel
import com.dornedor.app.domain.model.shortLoadSummary
import com.dornedor.app.domain.model.transportBidStatusLabel
import com.dornedor.app.domain.model.transportStatusLabel
import com.dornedor.app.testing.TestTags
import com.dornedor.app.util.formatCompactNumber
import com.dornedor.app.util.formatDistanceKm
import com.dornedor.app.util.formatZmw
import kotlinx.coroutines.launch

/**
 * One transport request: the requester reviews quotes and accepts or declines one; after the
 * accept, both sides run the handoff codes, the winning transporter runs the trip and the
 * requester watches it live.
 */
@Composable
fun TransportRequestDetailScreen(
    modifier: Modifier = Modifier,
    viewModel: TransportRequestDetailViewModel = hiltViewModel(),
) {
    // The flags below are kept as MutableState objects, not delegated vars, because the result
    // helpers take MutableState<Boolean> to clear them.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // A non-null value shows the accept dialog for that bid.
    val acceptTarget = remember { mutableStateOf<TransportBid?>(null) }
    // A non-null value shows the decline dialog for that bid.
    val declineTarget = remember { mutableStateOf<TransportBid?>(null) }
    // Set while acceptBid is in flight; it disables the confirm button and blocks outside-tap
    // dismissal. The flags use remember, so they reset to false on a configuration change.
    val isAccepting = remember { mutableStateOf(false) }
    // One flag for all three handoff actions, so whichever is in flight marks the whole section
    // busy.
    val handoffBusy = remember { mutableStateOf(false) }
    val tripBusy = remember { mutableStateOf(false) }

    Scaffold(modifier = modifier.fillMaxSize(), snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        val request = state.request
        // Two cases share this layout. While isLoading is true a spinner shows; once loading is
        // done with no request, a "no longer exists" message shows. return@Scaffold skips the body
        // in both cases.
        if (state.isLoading || request == null) {
            Column(Modifier.fillMaxSize().padding(padding).padding(24.dp)) {
                if (state.isLoading) CircularProgressIndicator() else Text("This transport request no longer exists.")
            }
            return@Scaffold
        }
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(request.shortLoadSummary(), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
            Text(transportStatusLabel(request.status), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold)
            Text("${formatCompactNumber(request.quantity)} ${request.unit}")
            // The contact and notes lines are skipped when blank, so a missing field leaves no
            // empty row.
            if (request.contactPhone.isNotBlank()) Text("Contact: ${request.contactPhone}", style = MaterialTheme.typography.bodySmall)
            if (request.notes.isNotBlank()) Text(request.notes, style = MaterialTheme.typography.bodySmall)

            // Handoff steps appear only when the state carries a confirmation. Each step sets
            // handoffBusy before calling the ViewModel.
            state.confirmation?.let { confirmation ->
                TransportHandoffSection(
                    confirmation = confirmation,
                    currentUid = state.currentUid,
                    busy = handoffBusy.value,
                    onConfirmManifest = {
                        handoffBusy.value = true
                        viewModel.confirmManifest { err -> scope.launch { showLoadConfirmed(snackbar, err, handoffBusy) } }
                    },
                    onConfirmPickup = { code ->
                        handoffBusy.value = true
                        viewModel.confirmPickup(code) { err -> scope.launch { showPickupConfirmed(snackbar, err, handoffBusy) } }
                    },
                    onConfirmDelivery = { code ->
                        handoffBusy.value = true
                        viewModel.confirmDelivery(code) { err -> scope.launch { showDeliveryConfirmed(snackbar, err, handoffBusy) } }
                    },
                )
            }

            // Trip controls appear only for the user whose bid was accepted. Success of start or
            // end turns TripLocationService on or off through the result helpers.
            if (state.myAcceptedBid != null) {
                TripControlCard(
                    trip = state.trip,
                    busy = tripBusy.value,
                    onStartTrip = {
                        tripBusy.value = true
                        viewModel.startTrip { err -> scope.launch { showTripStartResult(err, context, request, snackbar, tripBusy) } }
                    },
                    onEndTrip = {
                        tripBusy.value = true
                        viewModel.endTrip { err -> scope.launch { showTripEndResult(err, context, snackbar, tripBusy) } }
                    },
                )
            }
            // The owner sees the live trip only after a trip exists.
            if (state.isOwner) state.trip?.let { LiveTripSection(it) }

            // The requester sees every quote; a transporter sees only their own.
            val bids = if (state.isOwner) state.bids else state.bids.filter { it.transporterId == state.currentUid }
            // The owner's heading counts the quotes, e.g. "Quotes (3)"; a transporter sees "Your
            // quote".
            Text(if (state.isOwner) "Quotes (${bids.size})" else "Your quote", style = MaterialTheme.typography.titleMedium)
            if (bids.isEmpty()) {
                Text(
                    if (state.isOwner) "No quotes yet. Transporters see your load on the load board." else "You have not quoted on this load.",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Choosing stops once transport is arranged, completed or cancelled; any other request
            // status still allows it. Each card also requires its own bid to be PENDING, so
            // accepted or declined quotes show no buttons.
            val canChoose = state.isOwner && request.status != TransportRequestStatus.TRANSPORT_ARRANGED &&
                request.status != TransportRequestStatus.COMPLETED && request.status != TransportRequestStatus.CANCELLED
            bids.forEach { bid ->
                QuoteCard(
                    bid = bid,
                    trust = state.bidderTrust[bid.transporterId],
                    canChoose = canChoose && bid.status == TransportBidStatus.PENDING,
                    onAccept = AcceptBidAction(bid, acceptTarget),
                    onDecline = DeclineBidAction(bid, declineTarget),
                )
            }
        }
    }

    // The confirm button sets isAccepting before acceptBid. showQuoteAcceptResult receives both
    // isAccepting and acceptTarget so it can reset them when the result arrives.
    acceptTarget.value?.let { bid ->
        AlertDialog(
            onDismissRequest = { if (!isAccepting.value) acceptTarget.value = null },
            title = { Text("Accept this quote?") },
            text = { Text("${bid.transporterName}: ${formatZmw(bid.amount, bid.currency)} ${rateBasisLabel(bid.rateBasis)}. The other quotes will be closed.") },
            confirmButton = {
                Button(
                    enabled = !isAccepting.value,
                    onClick = {
                        isAccepting.value = true
                        viewModel.acceptBid(bid) { err -> scope.launch { showQuoteAcceptResult(snackbar, err, isAccepting, acceptTarget) } }
                    },
                ) { Text("Accept quote") }
            },
            dismissButton = { TextButton(onClick = { acceptTarget.value = null }) { Text("Cancel") } },
        )
    }
    // Declining closes its dialog immediately, before the call, with no busy flag. The result
    // appears only as a snackbar, falling back to "Quote declined" when there is no error message.
    declineTarget.value?.let { bid ->
        AlertDialog(
            onDismissRequest = { declineTarget.value = null },
            title = { Text("Decline this quote?") },
            text = { Text("${bid.transporterName}: ${formatZmw(bid.amount, bid.currency)} ${rateBasisLabel(bid.rateBasis)}") },
            confirmButton = {
                Button(onClick = {
                    declineTarget.value = null
                    viewModel.declineBid(bid) { err -> scope.launch { snackbar.showSnackbar(err?.message ?: "Quote declined") } }
                }) { Text("Decline quote") }
            },
            dismissButton = { TextButton(onClick = { declineTarget.value = null }) { Text("Cancel") } },
        )
    }
}

/**
 * One quote. The name gets a " · Verified" suffix for verified transporters. The trust line
 * appears only when bidderTrust has an entry for this transporter, and the phone only when it is
 * non-blank. Accept and Decline appear only when canChoose is true.
 */
@Composable
private fun QuoteCard(
    bid: TransportBid,
    trust: TransporterTrust?,
    canChoose: Boolean,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
) {
    Card(Modifier.fillMaxWidth().testTag("transport_quote_card")) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The if expression supplies the suffix, so an unverified transporter's name is shown
            // unchanged.
            Text(
                bid.transporterName + if (bid.transporterVerified) " · Verified" else "",
                fontWeight = FontWeight.SemiBold,
            )
            Text("${formatZmw(bid.amount, bid.currency)} ${rateBasisLabel(bid.rateBasis)}", style = MaterialTheme.typography.titleMedium)
            if (bid.message.isNotBlank()) Text(bid.message, style = MaterialTheme.typography.bodySmall)
            // Reads as e.g. "12 deliveries · 3.4 km verified", with the distance formatted by
            // formatDistanceKm.
            trust?.let {
                Text(
                    "${it.completedDeliveries} deliveries · ${formatDistanceKm(it.verifiedKm)} verified",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (bid.transporterPhone.isNotBlank()) Text("Phone: ${bid.transporterPhone}", style = MaterialTheme.typography.bodySmall)
            Text(transportBidStatusLabel(bid.status), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
            if (canChoose) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = onAccept) { Text("Accept") }
                    OutlinedButton(onClick = onDecline) { Text("Decline") }
                }
            }
        }
    }
}
