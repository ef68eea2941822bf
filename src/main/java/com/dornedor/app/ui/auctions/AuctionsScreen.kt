/*
 * Shows auctions from the view model as a two-column grid of cards, narrowed by a chip-selected
 * filter that rememberSaveable keeps across recreation. AuctionsScreen filters and sorts the
 * collected list, then shows either a filter-specific empty state or the grid of AuctionCard
 * items. Each card picks an image or a placeholder, shows the title and price, and hands the end
 * time to AuctionCountdown. The countdown ticks once a second. A card click passes that auction's
 * id to onAuctionClick.
 */
package com.dornedor.app.ui.auctions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.dornedor.app.domain.model.Auction
import com.dornedor.app.domain.model.AuctionBidRules
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.isCompactDevice
import kotlinx.coroutines.delay

/** Auction browse screen with active / ended / mine filters. */
@Composable
fun AuctionsScreen(
    modifier: Modifier = Modifier,
    onAuctionClick: (String) -> Unit = {},
    /** When set, offered as the empty-state action to start an auction (not shown for the ended filter). */
    onCreateAuction: (() -> Unit)? = null,
    viewModel: AuctionsViewModel = hiltViewModel()
) {
    // Collection runs only while the lifecycle is at least STARTED, so the list does not update
    // while the screen is in the background.
    val list by viewModel.auctions.collectAsStateWithLifecycle()
    var filter by rememberSaveable { mutableStateOf(AuctionFilter.Active) }
    // uid is read on every recomposition and is a key below, so the Mine result is recomputed when
    // the user changes.
    val uid = viewModel.currentUid()

    // The filter and sort rerun only when list, filter or uid changes; otherwise the cached list
    // is reused across recompositions.
    val filtered = remember(list, filter, uid) {
        // endTime is a String, so sortedBy compares text, not parsed time; sortedBy is stable, so
        // equal end times keep their incoming order.
        list
            .asSequence()
            .filter { a ->
                when (filter) {
                    // Status checks ignore case, so "ACTIVE" counts as active; statuses other than
                    // active, ended or closed appear only under Mine, and only when sellerId
                    // matches.
                    AuctionFilter.Active -> a.status.equals("active", ignoreCase = true)
                    AuctionFilter.Ended -> a.status.equals("ended", ignoreCase = true) ||
                        a.status.equals("closed", ignoreCase = true)
                    // Mine ignores status, so it mixes live and finished auctions of the current
                    // user.
                    AuctionFilter.Mine -> a.sellerId == uid
                }
            }
            .sortedBy { it.endTime }
            .toList()
    }

    // compact only switches the horizontal padding between 8dp and 16dp.
    val compact = isCompactDevice()
    Scaffold(modifier = modifier.fillMaxSize()) { pad ->
        Column(
            Modifier
                .padding(pad)
                .fillMaxSize()
                .padding(horizontal = if (compact) 8.dp else 16.dp)
        ) {
            Row(
                Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The chips only change the local filter; the remembered filtered list then
                // recomputes.
                FilterChip(
                    selected = filter == AuctionFilter.Active,
                    onClick = { filter = AuctionFilter.Active },
                    label = { Text("Active") }
                )
                FilterChip(
                    selected = filter == AuctionFilter.Ended,
                    onClick = { filter = AuctionFilter.Ended },
                    label = { Text("Ended") }
                )
                FilterChip(
                    selected = filter == AuctionFilter.Mine,
                    onClick = { filter = AuctionFilter.Mine },
                    label = { Text("Mine") }
                )
            }
            Spacer(Modifier.height(12.dp))
            // Emptiness is checked after filtering, so a non-empty source list with no matches
            // still shows the empty state.
            if (filtered.isEmpty()) {
                val (title, message) = when (filter) {
                    AuctionFilter.Active ->
                        "No live auctions" to "There aren't any auctions running right now. Check back soon, or start one."
                    AuctionFilter.Ended ->
                        "No ended auctions" to "Auctions that have closed will appear here."
                    AuctionFilter.Mine ->
                        "You have no auctions" to "Auctions you create will appear here."
                }
                // weight(1f) lets the empty state fill the column height left below the chips;
                // under Ended both the label and the callback are null, so no action is offered.
                EmptyState(
                    icon = Icons.Default.Gavel,
                    title = title,
                    message = message,
                    modifier = Modifier.weight(1f),
                    actionLabel = if (filter != AuctionFilter.Ended) "Start an auction" else null,
                    onAction = if (filter != AuctionFilter.Ended) onCreateAuction else null
                )
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    contentPadding = PaddingValues(bottom = 24.dp)
                ) {
                    // Items are keyed by auction id, so each card's remembered state, such as its
                    // countdown clock, follows its auction when the order changes; ids must be
                    // unique within filtered.
                    items(filtered.size, key = { filtered[it].id }) { i ->
                        val a = filtered[i]
                        AuctionCard(a, onClick = { onAuctionClick(a.id) })
                    }
                }
            }
        }
    }
}

@Composable
private fun AuctionCard(auction: Auction, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("auction_listing_card")
            .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column {
            // Only the first image is considered, so a blank first entry shows the gavel
            // placeholder even if later images exist; both branches use a 1.2 aspect ratio so the
            // cards line up.
            val img = auction.images.firstOrNull()
            if (!img.isNullOrBlank()) {
                AsyncImage(
                    model = img,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.2f),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.2f),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.Gavel, contentDescription = null)
                }
            }
            Column(Modifier.padding(10.dp)) {
                // A blank title, including one made only of spaces, shows "Untitled auction".
                val t = if (auction.title.isBlank()) "Untitled auction" else auction.title
                Text(
                    t,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(4.dp))
                val cur = auction.currency
                // The label shows currentBid once hasBids() is true and startingPrice before that.
                val price = if (auction.hasBids()) auction.currentBid else auction.startingPrice
                Text(
                    "Bid ${formatAuctionMoney(cur, price)}",
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.primary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(4.dp))
                AuctionCountdown(endTime = auction.endTime, status = auction.status)
            }
        }
    }
}

@Composable
private fun AuctionCountdown(endTime: String, status: String) {
    // Parsing reruns only when endTime changes; a null result means there is no countdown, and the
    // status text alone decides the label.
    val endMs = remember(endTime) { AuctionBidRules.parseEndMillis(endTime) }
    if (endMs == null) {
        val closed = setOf("ended", "closed", "cancelled", "sold", "completed")
        // Status is trimmed and lowercased, so " Sold " reads as closed; any other status,
        // including "active", shows "Ends soon".
        val isClosed = closed.contains(status.trim().lowercase())
        Text(
            text = if (isClosed) "Ended" else "Ends soon",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.tertiary
        )
        return
    }
    // now starts at the time of the first composition and is advanced only by the effect below.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Tick once a second until just past the end time.
    LaunchedEffect(endMs) {
        // The loop runs until one second past the end, so a final tick renders "Ended" and the
        // coroutine then finishes; keying on endMs restarts the loop if the end time changes.
        while (now < endMs + 1000L) {
            delay(1000L)
            now = System.currentTimeMillis()
        }
    }
    // Clamping stops a past end time from producing negative parts.
    val ms = (endMs - now).coerceAtLeast(0L)
    val text = if (ms > 0L) {
        // For ms = 3,723,000, h = 1, m = 123,000 / 60,000 = 2 and s = 3,000 / 1000 = 3, giving "1h
        // 2m 3s". Hours are not rolled into days, so two days shows as 48h. A remainder under one
        // second, such as ms = 500, shows "0h 0m 0s" rather than "Ended".
        val h = ms / 3_600_000L
        val m = (ms % 3_600_000L) / 60_000L
        val s = (ms % 60_000L) / 1000L
        "${h}h ${m}m ${s}s"
    } else {
        "Ended"
    }
    Text(
        text = text,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.tertiary
    )
}
