package com.dornedor.app.ui.offers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.Offer
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.common.shellBottomNavHeight
import com.dornedor.app.util.formatZmw

/**
 * Offers inbox: offers received on the user's listings (the seller accepts or declines a pending
 * one) and offers the user sent (a pending one can be withdrawn).
 */
@Composable
fun OffersScreen(
    onOpenListing: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: OffersViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    var tab by rememberSaveable { mutableIntStateOf(0) }
    LaunchedEffect(Unit) { viewModel.userMessages.collect { snackbar.showSnackbar(it) } }

    Box(modifier.fillMaxSize().testTag(TestTags.ScreenOffers)) {
        Column(Modifier.fillMaxSize()) {
            TabRow(selectedTabIndex = tab) {
                Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text("Received (${state.received.size})") })
                Tab(
                    selected = tab == 1,
                    onClick = { tab = 1 },
                    text = { Text("Sent (${state.sent.size})") },
                    modifier = Modifier.testTag(TestTags.OffersTabSent),
                )
            }
            val offers = if (tab == 0) state.received else state.sent
            when {
                state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { ZLoadingWheelOnSurface() }
                !state.isSignedIn -> EmptyState(title = "Sign in to see your offers")
                offers.isEmpty() -> EmptyState(
                    title = if (tab == 0) "No offers received" else "No offers sent",
                    message = if (tab == 0) "Offers buyers make on your listings show here."
                    else "Make an offer from a listing's page.",
                )
                else -> LazyColumn(
                    contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp + shellBottomNavHeight()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    items(offers, key = { it.id }) { offer ->
                        OfferCard(
                            offer = offer,
                            received = tab == 0,
                            busy = offer.id in state.busyOfferIds,
                            onOpen = { onOpenListing(offer.listingId) },
                            onAccept = { viewModel.acceptOffer(offer.id) },
                            onDecline = { viewModel.declineOffer(offer.id) },
                            onWithdraw = { viewModel.withdrawOffer(offer.id) },
                        )
                    }
                }
            }
        }
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp + shellBottomNavHeight()))
    }
}

@Composable
private fun OfferCard(
    offer: Offer,
    received: Boolean,
    busy: Boolean,
    onOpen: () -> Unit,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
    onWithdraw: () -> Unit,
) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onOpen)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(offer.listingTitle.ifBlank { "Listing" }, fontWeight = FontWeight.SemiBold)
            Text(
                formatZmw(offer.offerAmount, offer.currency) +
                    if (offer.askingPrice > 0) " (asking ${formatZmw(offer.askingPrice, offer.currency)})" else "",
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                if (received) "From ${offer.buyerName}" else "To ${offer.sellerName.ifBlank { "the seller" }}",
                style = MaterialTheme.typography.bodySmall,
            )
            if (offer.message.isNotBlank()) Text("\"${offer.message}\"", style = MaterialTheme.typography.bodySmall)
            Text(offer.status.replaceFirstChar { it.uppercase() }, color = MaterialTheme.colorScheme.primary)
            if (received && offer.status == "pending") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = onAccept, enabled = !busy) { Text("Accept") }
                    OutlinedButton(onClick = onDecline, enabled = !busy) { Text("Decline") }
                }
            }
            if (!received && offer.status == "pending") {
                OutlinedButton(onClick = onWithdraw, enabled = !busy, modifier = Modifier.testTag(TestTags.OfferCardWithdraw)) {
                    Text("Withdraw")
                }
            }
        }
    }
}
