/*
 * Drives a two-tab transporter screen from LoadBoardViewModel's uiState. Tab 0 shows open loads as
 * LoadCard items; tab 1 shows the user's own quotes as BidCard items, and each bid's load is
 * looked up in requestById. Quote and edit clicks only set a BidSheetTarget, which opens BidSheet.
 * Withdraw and submit call the ViewModel with a completion callback that report turns into a
 * snackbar. BidSheet asks the ViewModel for lane benchmarks and fuel break-even as the user types,
 * then passes the parsed amount back up. The screen then calls placeBid or updateBid, depending on
 * whether the target carries an existing bid.
 */
package com.dornedor.app.ui.transporter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.RateBasis
import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.domain.model.TransportBidStatus
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.domain.model.loadMatchTagLabel
import com.dornedor.app.domain.model.rateBasisLabel
import com.dornedor.app.domain.model.shortLoadSummary
import com.dornedor.app.domain.model.transportBidStatusLabel
import com.dornedor.app.navigation.LoadBoardNavHints
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.util.formatCompactNumber
import com.dornedor.app.util.formatDistanceKm
import com.dornedor.app.util.formatZmw
import kotlinx.coroutines.launch

/** What the bid sheet is open for: a new quote on [request], or an edit of [bid]. */
private data class BidSheetTarget(val request: TransportRequest, val bid: TransportBid?)

/** Transporters' load board: open loads to quote on, and their own quotes ("My bids"). */
@Composable
fun LoadBoardScreen(
    onOpenRequest: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: LoadBoardViewModel = hiltViewModel(),
) {
    /**
     * Collection follows the lifecycle, so uiState is not collected while the screen is below
     * STARTED.
     */
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    /**
     * The initializer runs only when rememberSaveable has nothing restored, so
     * consumeOpenMyBidsTab is called on first composition only. Index 1 opens "My bids"; after
     * that, a restore keeps whichever tab the user last picked.
     */
    var tab by rememberSaveable { mutableStateOf(if (LoadBoardNavHints.consumeOpenMyBidsTab()) 1 else 0) }
    /**
     * A null value means no sheet is shown. This uses plain remember, not rememberSaveable, so an
     * open sheet does not survive a configuration change.
     */
    var sheet by remember { mutableStateOf<BidSheetTarget?>(null) }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    /**
     * Curried callback factory: report(successText) returns the completion callback that the
     * ViewModel calls. It launches in the composition scope because showSnackbar suspends. For
     * example, report("Quote withdrawn")(null) shows "Quote withdrawn", and a failure shows the
     * error's message.
     */
    val report: (String) -> (Throwable?) -> Unit = { done ->
        { err -> scope.launch { snackbar.showSnackbar(err?.message ?: done) } }
    }
    /**
     * Shared by both tabs, so withdrawing from a load card or from a bid card gives the same
     * snackbar text.
     */
    val withdraw: (TransportBid) -> Unit = { viewModel.withdrawBid(it, report("Quote withdrawn")) }

    Scaffold(modifier = modifier.fillMaxSize(), snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tab) {
                Tab(tab == 0, { tab = 0 }, Modifier.testTag(TestTags.LoadBoardTabOpen), text = { Text("Open loads") })
                Tab(tab == 1, { tab = 1 }, Modifier.testTag(TestTags.LoadBoardTabMyBids), text = { Text("My bids") })
            }
            // The progress bar sits above whichever tab is selected. The list below still renders
            // whatever the state currently holds.
            if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            // A failed listener shows an inline row with Retry instead of replacing the list.
            // Retry goes to viewModel.retryListen, and the flag clears only when the ViewModel
            // updates the state.
            if (state.snapshotListenFailed) {
                Row(Modifier.padding(horizontal = 16.dp)) {
                    Text("Loads could not be refreshed.", color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = viewModel::retryListen) { Text("Retry") }
                }
            }
            if (tab == 0) {
                // Shown only after loading ends, so the first frames show the progress bar rather
                // than "No open loads". The empty LazyColumn is still composed under it.
                if (!state.isLoading && state.loads.isEmpty()) {
                    EmptyState(icon = Icons.Default.LocalShipping, title = "No open loads", message = "New loads appear here as soon as they are posted.")
                }
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying by request id keeps each item's identity when the list is re-emitted
                    // or reordered. LazyColumn rejects two items with the same key, so ids must be
                    // unique within loads. onQuote passes myBid, so one sheet handles both new and
                    // edited quotes, and onWithdraw does nothing when there is no bid.
                    items(state.loads, key = { it.request.id }) { item ->
                        LoadCard(
                            item = item,
                            onOpen = { onOpenRequest(item.request.id) },
                            onQuote = { sheet = BidSheetTarget(item.request, item.myBid) },
                            onWithdraw = { item.myBid?.let(withdraw) },
                        )
                    }
                }
            } else {
                // Same rule as the open-loads tab: the empty message waits until loading is done.
                if (!state.isLoading && state.myBids.isEmpty()) {
                    EmptyState(icon = Icons.Default.LocalShipping, title = "No quotes yet", message = "Quotes you send on loads are listed here.")
                }
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // requestById may lack the bid's load. In that case request is null and
                    // BidCard falls back to a generic title and hides Edit, because BidSheetTarget
                    // needs a request. Open still works, because it needs only bid.requestId.
                    items(state.myBids, key = { it.id }) { bid ->
                        val request = state.requestById[bid.requestId]
                        BidCard(
                            bid = bid,
                            request = request,
                            onOpen = { onOpenRequest(bid.requestId) },
                            onEdit = { request?.let { sheet = BidSheetTarget(it, bid) } },
                            onWithdraw = { withdraw(bid) },
                        )
                    }
                }
            }
        }
    }

    /**
     * The sheet is composed outside the Scaffold whenever sheet is non-null. done sets sheet to
     * null only on success, so a failed submit keeps the sheet, and the values typed in it, open
     * for another try. The target's bid decides both the ViewModel call and the wording: null
     * gives placeBid and "Quote sent", otherwise updateBid and "Quote updated".
     */
    sheet?.let { target ->
        BidSheet(
            target = target,
            viewModel = viewModel,
            onDismiss = { sheet = null },
            onSubmit = { amount, basis, message ->
                val done: (Throwable?) -> Unit = { err ->
                    if (err == null) sheet = null
                    report(if (target.bid == null) "Quote sent" else "Quote updated")(err)
                }
                if (target.bid == null) viewModel.placeBid(target.request, amount, basis, message, done)
                else viewModel.updateBid(target.bid, amount, basis, message, done)
            },
        )
    }
}

/**
 * Card for one open load: tapping the card opens the request, and the bottom row depends on myBid.
 * With no bid there is a Send quote button. With a bid there is a summary line, plus Edit and
 * Withdraw while the bid is still PENDING.
 */
@Composable
private fun LoadCard(item: LoadBoardItem, onOpen: () -> Unit, onQuote: () -> Unit, onWithdraw: () -> Unit) {
    val request = item.request
    Card(onClick = onOpen, modifier = Modifier.fillMaxWidth().testTag(TestTags.LoadBoardCard)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(request.shortLoadSummary(), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            Text("${formatCompactNumber(request.quantity)} ${request.unit}")
            // The line is omitted entirely when the distance is unknown (null).
            item.distanceToPickupKm?.let { Text("${formatDistanceKm(it)} to pickup", style = MaterialTheme.typography.bodySmall) }
            // Singular only for exactly one: 1 gives "1 quote", while 0 and 3 give "0 quotes" and
            // "3 quotes".
            Text(if (item.quoteCount == 1) "1 quote" else "${item.quoteCount} quotes", style = MaterialTheme.typography.bodySmall)
            if (item.matchReasons.isNotEmpty()) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The chips have an empty onClick, so they only display match reasons.
                    item.matchReasons.forEach { AssistChip(onClick = {}, label = { Text(loadMatchTagLabel(it)) }) }
                }
            }
            val myBid = item.myBid
            if (myBid == null) {
                Button(onClick = onQuote, modifier = Modifier.testTag(TestTags.LoadBoardSendQuote)) { Text("Send quote") }
            } else {
                Text(
                    "Your quote: ${formatZmw(myBid.amount, myBid.currency)} ${rateBasisLabel(myBid.rateBasis)} · ${transportBidStatusLabel(myBid.status)}",
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Accepted, declined or other non-pending bids show only the status text, with no
                // edit or withdraw actions.
                if (myBid.status == TransportBidStatus.PENDING) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = onQuote, modifier = Modifier.testTag(TestTags.LoadBoardEditQuote)) { Text("Edit quote") }
                        TextButton(onClick = onWithdraw, modifier = Modifier.testTag(TestTags.LoadBoardWithdrawBid)) { Text("Withdraw") }
                    }
                }
            }
        }
    }
}

/**
 * Card for one of the user's bids. request may be null when its load is not in requestById: the
 * title then falls back to "Load" and Edit is hidden. Withdraw stays available because it needs
 * only the bid.
 */
@Composable
private fun BidCard(bid: TransportBid, request: TransportRequest?, onOpen: () -> Unit, onEdit: () -> Unit, onWithdraw: () -> Unit) {
    Card(onClick = onOpen, modifier = Modifier.fillMaxWidth().testTag(TestTags.LoadBoardBidCard)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(request?.shortLoadSummary() ?: "Load", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            Text("${formatZmw(bid.amount, bid.currency)} ${rateBasisLabel(bid.rateBasis)}")
            Text(transportBidStatusLabel(bid.status), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
            if (bid.status == TransportBidStatus.PENDING) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (request != null) {
                        OutlinedButton(onClick = onEdit, modifier = Modifier.testTag(TestTags.LoadBoardEditQuote)) { Text("Edit quote") }
                    }
                    TextButton(onClick = onWithdraw, modifier = Modifier.testTag(TestTags.LoadBoardWithdrawBid)) { Text("Withdraw") }
                }
            }
        }
    }
}

/**
 * Modal form for a new or edited quote. Its fields start from the target and live only while the
 * sheet is composed. Closing sets sheet to null and removes it, so the next open starts from the
 * target again.
 */
@Composable
private fun BidSheet(
    target: BidSheetTarget,
    viewModel: LoadBoardViewModel,
    onDismiss: () -> Unit,
    onSubmit: (Double, String, String) -> Unit,
) {
    // Prefilled from the existing bid's amount when editing, and empty for a new quote.
    var amount by remember { mutableStateOf(target.bid?.amount?.let(::formatCompactNumber).orEmpty()) }
    // The rate basis is chosen in order: the existing bid's basis, then the request's own
    // rateBasis, then PER_TRUCK.
    var basis by remember { mutableStateOf(target.bid?.rateBasis ?: target.request.rateBasis ?: RateBasis.PER_TRUCK) }
    var message by remember { mutableStateOf(target.bid?.message.orEmpty()) }
    // Re-parsed on every recomposition; null for empty or non-numeric text. For example, "1500"
    // gives 1500.0 and "1,500" gives null, which disables Submit.
    val value = amount.toDoubleOrNull()
    ModalBottomSheet(onDismissRequest = onDismiss, modifier = Modifier.testTag(TestTags.BidSheet)) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(if (target.bid == null) "Send a quote" else "Edit your quote", style = MaterialTheme.typography.titleMedium)
            Text(target.request.shortLoadSummary(), style = MaterialTheme.typography.bodySmall)
            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it },
                label = { Text("Amount (ZMW)") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth().testTag(TestTags.BidSheetAmount),
            )
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // One chip per RateBasis.ALL key; selecting one stores the key in basis and
                // recomputes the benchmark and guardrail below.
                RateBasis.ALL.forEach { key ->
                    FilterChip(selected = basis == key, onClick = { basis = key }, label = { Text(rateBasisLabel(key)) })
                }
            }
            // Recomputed for the currently selected basis on each recomposition, and hidden when
            // the ViewModel returns null.
            viewModel.laneBenchmark(target.request, basis)?.let {
                Text(
                    "${it.laneLabel}: average ${formatZmw(it.avgZmw)} ${rateBasisLabel(it.rateBasis)} from ${it.sampleSize} quotes",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Checked only once the amount parses, and shown only when the result reports
            // belowBreakEven. It is a warning and does not disable the submit button.
            value?.let { viewModel.fuelGuardrail(target.request, it, basis) }?.takeIf { it.belowBreakEven }?.let {
                Text(
                    "Below your fuel break-even of ${formatZmw(it.breakEvenZmw)} for ${formatDistanceKm(it.distanceKm)}",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            OutlinedTextField(
                value = message,
                onValueChange = { message = it },
                label = { Text("Message (optional)") },
                modifier = Modifier.fillMaxWidth(),
            )
            // Disabled while the amount does not parse. The click passes the parsed Double, the
            // selected basis key and the raw message text to onSubmit.
            Button(
                onClick = { value?.let { onSubmit(it, basis, message) } },
                enabled = value != null,
                modifier = Modifier.fillMaxWidth().testTag(TestTags.BidSheetSubmit),
            ) { Text(if (target.bid == null) "Send quote" else "Update quote") }
        }
    }
}
