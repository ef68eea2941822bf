/*
 * Renders one purchase from OrderDetailViewModel's state and routes each button either straight to
 * the view model or through a confirmation dialog or sheet held in local state. The status is
 * normalised once and matched against the private key sets at the bottom to decide which actions
 * show. Status changes report back through callbacks, which launch snackbar helpers in the
 * composition's coroutine scope. The dialogs are composed outside the main Box and appear whenever
 * their state is set.
 */
package com.dornedor.app.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.SETTLED_PURCHASE_STATUSES
import com.dornedor.app.domain.model.transportStatusLabel
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.common.shellBottomNavHeight
import com.dornedor.app.util.formatDateTime
import com.dornedor.app.util.formatPaymentMethod
import com.dornedor.app.util.formatZmw
import kotlinx.coroutines.launch

/**
 * One order, seen by its buyer or its seller: status and next step, then the actions the status
 * allows (buyer: report payment sent, rate the seller; seller: confirm payment received, ship with a
 * tracking number, mark delivered; both: cancel while not shipped, message the other party,
 * request transport).
 */
@Composable
fun OrderDetailScreen(
    onOpenMessagesWithConversation: (String) -> Unit,
    onRequestTransport: (String) -> Unit,
    onOpenTransportRequest: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: OrderDetailViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Holds the target status key paired with the confirmation question. Null means no
    // confirmation dialog is shown, and one holder serves both "paid" and "delivered".
    val pendingStatusChange = remember { mutableStateOf<Pair<String, String>?>(null) }
    val showShipDialog = remember { mutableStateOf(false) }
    val showCancelConfirm = remember { mutableStateOf(false) }
    val showReviewDialog = remember { mutableStateOf(false) }

    Box(modifier = modifier.fillMaxSize().testTag(TestTags.ScreenOrderDetail)) {
        // Copied to a local val because state is a delegated property. Kotlin only smart-casts
        // this stable local to non-null in the else branch below.
        val purchase = state.purchase
        // Loading is tested first, so a purchase is never drawn while a load is running. The
        // not-found text is shown only after loading ends with no purchase.
        when {
            state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                ZLoadingWheelOnSurface()
            }
            purchase == null -> Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                Text(state.error ?: "Order not found", style = MaterialTheme.typography.bodyLarge)
            }
            else -> {
                // The status is normalised for the set and key matches below; for example, "
                // Pending " becomes "pending" and falls in AwaitingPayment. The label and
                // next-step helpers receive the raw status and normalise it themselves.
                val status = purchase.status.trim().lowercase()
                // One flag disables every status-changing button while any update runs, so two
                // transitions cannot be started together.
                val busy = state.isUpdatingStatus
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp)
                        .padding(bottom = shellBottomNavHeight()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Card(modifier = Modifier.fillMaxWidth(), elevation = CardDefaults.cardElevation(2.dp)) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            // The chip is disabled and its click does nothing, so it serves only
                            // as a read-only status badge.
                            SuggestionChip(onClick = {}, label = { Text(purchaseStatusLabel(purchase.status)) }, enabled = false)
                            Text(
                                purchase.listingTitle.ifBlank { "Listing" },
                                style = MaterialTheme.typography.titleLarge,
                                fontWeight = FontWeight.SemiBold,
                            )
                            Text(
                                "Qty ${purchase.quantity} · ${formatZmw(purchase.totalAmount, purchase.currency)}",
                                style = MaterialTheme.typography.bodyLarge,
                            )
                            Text("Seller: ${purchase.sellerName.ifBlank { "—" }}", style = MaterialTheme.typography.bodyMedium)
                            Text("Buyer: ${purchase.buyerName.ifBlank { "—" }}", style = MaterialTheme.typography.bodyMedium)
                            Text("Payment: ${formatPaymentMethod(purchase.paymentMethod)}", style = MaterialTheme.typography.bodyMedium)
                            if (!purchase.trackingNumber.isNullOrBlank()) {
                                Text("Tracking number: ${purchase.trackingNumber}", style = MaterialTheme.typography.bodyMedium)
                            }
                            if (!purchase.buyerReportedPaidAt.isNullOrBlank()) {
                                Text(
                                    "Buyer reported payment sent ${formatDateTime(purchase.buyerReportedPaidAt)}",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                            // A blank updatedAt falls back to createdAt. When formatting yields
                            // blank text, the row is omitted.
                            val date = formatDateTime(purchase.updatedAt.ifBlank { purchase.createdAt })
                            if (date.isNotBlank()) {
                                Text("Updated $date", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                    }

                    // Seller wins if both flags are set. Some statuses get text on one side only:
                    // "delivered" gives the buyer a prompt to rate but the seller null, so no text
                    // is shown.
                    val nextStep = when {
                        state.isSeller -> sellerNextStepText(purchase.status)
                        state.isBuyer -> buyerNextStepText(purchase.status)
                        else -> null
                    }
                    if (!nextStep.isNullOrBlank()) {
                        Text(nextStep, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.primary)
                    }
                    // The mobile money hint appears only to the buyer, only while payment is
                    // awaited, and only when the seller has a phone on file.
                    if (state.isBuyer && status in AwaitingPayment && !state.sellerMomoPhone.isNullOrBlank()) {
                        Text(
                            "Pay the seller by mobile money on ${state.sellerMomoPhone}.",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }

                    // Buyer actions.
                    if (state.isBuyer && status in AwaitingPayment && purchase.buyerReportedPaidAt.isNullOrBlank()) {
                        // The button is hidden once buyerReportedPaidAt is set, so payment can be
                        // reported only once from this screen.
                        Button(
                            onClick = { viewModel.reportPaymentSent { err -> scope.launch { showMarkedAsSentMessage(snackbarHostState, err) } } },
                            enabled = !busy,
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text("I've sent the payment") }
                    }
                    // Rating is gated on the settled statuses and on alreadyReviewed, not on the
                    // busy flag.
                    if (state.isBuyer && status in SETTLED_PURCHASE_STATUSES && !state.alreadyReviewed) {
                        Button(onClick = { showReviewDialog.value = true }, modifier = Modifier.fillMaxWidth()) {
                            Text("Rate seller")
                        }
                    }

                    // Seller actions, following sellerNextStepText.
                    if (state.isSeller) {
                        // This when has no else branch, so the seller gets no button for
                        // delivered, completed, cancelled or unknown statuses. Only the ship
                        // button opens a sheet; the other two go through the pendingStatusChange
                        // confirmation.
                        when (status) {
                            in AwaitingPayment -> Button(
                                onClick = { pendingStatusChange.value = "paid" to "Confirm that the buyer's payment reached you?" },
                                enabled = !busy,
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text("Confirm payment received") }
                            "paid", "processing" -> Button(
                                onClick = { showShipDialog.value = true },
                                enabled = !busy,
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text("Mark shipped") }
                            "shipped", "in_transit" -> Button(
                                onClick = { pendingStatusChange.value = "delivered" to "Mark this order as delivered to the buyer?" },
                                enabled = !busy,
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text("Mark delivered") }
                        }
                    }

                    // Either party: message, transport, cancel.
                    val peerUid = if (state.isSeller) purchase.buyerId else purchase.sellerId
                    // The peer is the buyer for the seller and the seller otherwise. The button
                    // needs a role and a non-blank peer id.
                    if ((state.isSeller || state.isBuyer) && peerUid.isNotBlank()) {
                        OutlinedButton(
                            onClick = {
                                scope.launch { openMessagesWithPeer(viewModel, peerUid, onOpenMessagesWithConversation, snackbarHostState) }
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(if (state.isSeller) "Message buyer" else "Message seller") }
                    }
                    // Copied to a local val so it smart-casts to non-null inside the branch; the
                    // delegated state cannot be smart-cast.
                    val transportRequest = state.transportRequest
                    if (state.hasActiveTransportRequest && transportRequest != null) {
                        Text(
                            "Transport request: ${transportStatusLabel(transportRequest.status)}",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        OutlinedButton(onClick = { onOpenTransportRequest(transportRequest.id) }, modifier = Modifier.fillMaxWidth()) {
                            Text("View transport request")
                        }
                    } else if (state.isSeller || state.isBuyer) {
                        OutlinedButton(
                            onClick = { onRequestTransport(purchase.id) },
                            modifier = Modifier.fillMaxWidth().testTag(TestTags.OrderDetailRequestTransport),
                        ) { Text("Request transport") }
                    }
                    // Cancellation is offered only before shipping. "shipped" and "in_transit" are
                    // outside Cancellable, so the button disappears once the order is sent.
                    if ((state.isSeller || state.isBuyer) && status in Cancellable) {
                        TextButton(onClick = { showCancelConfirm.value = true }, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                            Text("Cancel order", color = MaterialTheme.colorScheme.error)
                        }
                    }
                }
            }
        }
        // Placed after the Column inside the Box, so snackbars draw on top of the scrolled
        // content.
        SnackbarHost(
            snackbarHostState,
            Modifier.align(Alignment.BottomCenter).padding(bottom = shellBottomNavHeight()),
        )
    }

    // The pair is destructured into the target key and the question. The title is the target's
    // label, for example "delivered" becomes "Delivered".
    pendingStatusChange.value?.let { (target, question) ->
        AlertDialog(
            onDismissRequest = { pendingStatusChange.value = null },
            title = { Text(purchaseStatusLabel(target)) },
            text = { Text(question) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.updateStatus(target) { err ->
                        scope.launch { showStatusUpdateResult(snackbarHostState, err, target, pendingStatusChange) }
                    }
                }) { Text("Confirm") }
            },
            dismissButton = { TextButton(onClick = { pendingStatusChange.value = null }) { Text("Back") } },
        )
    }

    if (showShipDialog.value) {
        // This state is remembered inside the if block, so it is discarded when the sheet closes
        // and each opening starts with an empty field.
        var tracking by remember { mutableStateOf("") }
        ModalBottomSheet(onDismissRequest = { showShipDialog.value = false }) {
            Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 28.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Mark shipped", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                OutlinedTextField(
                    value = tracking,
                    onValueChange = { tracking = it },
                    label = { Text("Tracking number (optional)") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The tracking text is passed as typed, blank included, because the field is
                // optional.
                Button(
                    onClick = {
                        viewModel.markShipped(tracking) { err -> scope.launch { showShipResult(snackbarHostState, err, showShipDialog) } }
                    },
                    enabled = !state.isUpdatingStatus,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Ship") }
            }
        }
    }

    if (showCancelConfirm.value) {
        AlertDialog(
            onDismissRequest = { showCancelConfirm.value = false },
            title = { Text("Cancel order?") },
            text = { Text("The order will be marked cancelled for both sides.") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.updateStatus("cancelled") { err -> scope.launch { showCancelResult(snackbarHostState, err, showCancelConfirm) } }
                }) { Text("Cancel order") }
            },
            dismissButton = { TextButton(onClick = { showCancelConfirm.value = false }) { Text("Keep order") } },
        )
    }

    if (showReviewDialog.value) {
        // A rating of 0 means no star is chosen yet. Both fields reset each time the sheet
        // reopens, because they live inside the if block.
        var rating by remember { mutableIntStateOf(0) }
        var text by remember { mutableStateOf("") }
        ModalBottomSheet(onDismissRequest = { showReviewDialog.value = false }) {
            Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 28.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Rate seller", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                Row {
                    (1..5).forEach { star ->
                        TextButton(onClick = { rating = star }) {
                            Icon(
                                Icons.Filled.Star,
                                contentDescription = "$star stars",
                                tint = if (star <= rating) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.outline,
                            )
                        }
                    }
                }
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    label = { Text("Comment") },
                    minLines = 3,
                    modifier = Modifier.fillMaxWidth(),
                )
                Button(
                    onClick = {
                        if (rating < 1 || text.isBlank()) {
                            scope.launch { showReviewValidationMessage(snackbarHostState) }
                        } else {
                            viewModel.submitSellerReview(rating, text) { err ->
                                scope.launch { finishReviewSubmission(err, snackbarHostState, showReviewDialog) }
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Submit review") }
            }
        }
    }
}

/**
 * These keys are compared against the trimmed, lowercased status. Both legacy "pending" and
 * "pending_payment" count as awaiting payment.
 */
private val AwaitingPayment = setOf("pending_payment", "pending")
/**
 * These are the statuses in which either party may cancel: everything before shipping.
 */
private val Cancellable = setOf("pending_payment", "pending", "paid", "processing")
