/*
 * Shows one auction in Jetpack Compose from a Hilt-provided view model, whose uiState and likeBusy
 * flows are collected here and read on every recomposition. A loading spinner, a not-found message
 * or the full auction list is chosen from whether state.loading is set and whether an auction is
 * present. In the full list, a one-second clock decides whether the auction has ended, and that
 * switches the screen between the bid form and an outcome card. Bids go to viewModel.placeBid, and
 * its error callback drives a snackbar; likes go through toggleLike, and sharing sends an
 * ACTION_SEND chooser. The money and timestamp helpers at the top are used for every price and for
 * each row in the bid history.
 */
package com.dornedor.app.ui.auctions

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.dornedor.app.R
import com.dornedor.app.domain.model.Auction
import com.dornedor.app.domain.model.AuctionBidRules
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.common.shellBottomContentPadding
import com.dornedor.app.util.encodeListingIdForWebBrowsePath
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shared US-locale formatter that shows at most two decimal places and adds no trailing zeros; for
 * example 1500.0 becomes "1,500", 12.5 becomes "12.5" and 3.456 rounds to "3.46".
 */
private val auctionAmountFormat =
    NumberFormat.getNumberInstance(Locale.US).apply {
        maximumFractionDigits = 2
        minimumFractionDigits = 0
    }

/**
 * Built once with the device's default locale and time zone: an abbreviated month, the day without
 * padding, the year, and then a 12-hour time with an AM/PM marker after a middle dot.
 */
private val bidTimestampFormat = SimpleDateFormat("MMM d, yyyy · h:mm a", Locale.getDefault())

fun formatAuctionMoney(
    currency: String,
    value: Double,
): String {
    // A blank currency falls back to "ZMW", so ("", 1500.0) gives "ZMW 1,500" and ("USD", 12.5)
    // gives "USD 12.5".
    val code = currency.ifBlank { "ZMW" }
    return "$code ${auctionAmountFormat.format(value)}"
}

/**
 * Takes Any? because bid entries are untyped map values; numbers and numeric strings are read as
 * epoch milliseconds, and null returns "", which the history row uses to hide the timestamp line.
 */
fun formatBidTimestamp(raw: Any?): String {
    if (raw == null) return ""
    // A Long, Int or Double is truncated through toLong, and a String such as "42" is parsed; text
    // such as "abc" yields null, so it skips formatting.
    val millis = (raw as? Number)?.toLong() ?: raw.toString().toLongOrNull()
    // Only positive millisecond values are formatted as dates; zero, negative or unparseable
    // values fall through to the raw text.
    if (millis != null && millis > 0) {
        return bidTimestampFormat.format(Date(millis))
    }
    // Fallback for anything that is not a positive number: the value's own toString is shown
    // unchanged.
    return raw.toString()
}

/**
 * Entry composable for the auction detail route; onOpenOrder receives the winner's purchase id
 * from the ended-auction card, and onNavigateBack is not called anywhere in this body.
 */
@Composable
fun AuctionDetailScreen(
    modifier: Modifier = Modifier,
    onNavigateBack: () -> Unit = {},
    onOpenOrder: (String) -> Unit = {},
    viewModel: AuctionDetailViewModel = hiltViewModel(),
) {
    // Both flows are collected with lifecycle awareness, so collection pauses while the screen is
    // below STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val likeBusy by viewModel.likeBusy.collectAsStateWithLifecycle()
    // Remembered so that queued snackbar messages survive recomposition.
    val snackbar = remember { SnackbarHostState() }
    // Scope tied to this composition; click handlers and the placeBid callback use it because
    // showSnackbar suspends and they do not.
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps a partly typed bid across configuration changes; it is cleared only
    // after a successful bid.
    var bidText by rememberSaveable { mutableStateOf("") }
    val auction = state.auction

    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        when {
            // The spinner appears only when nothing can be shown yet; if an auction is already
            // loaded while a reload runs, the content stays on screen.
            state.loading && auction == null -> {
                Column(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    ZLoadingWheelOnSurface()
                }
            }
            // Reached when loading has finished, or is not flagged, and there is still no auction.
            auction == null -> {
                Column(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("Auction not found")
                }
            }
            else -> {
                // Parsing is keyed on endTime, so it reruns only when the end time changes; a null
                // result turns off the ticking effect below.
                val endMs = remember(auction.endTime) {
                    AuctionBidRules.parseEndMillis(auction.endTime)
                }
                // Keyed on auction.id, so a different auction starts from a fresh time; reading
                // longValue below makes each tick trigger recomposition.
                val nowMillis = remember(auction.id) { mutableLongStateOf(System.currentTimeMillis()) }
                // Ticks the clock so the screen switches to the ended state once the end time passes.
                LaunchedEffect(endMs) {
                    // With no parseable end time there is nothing to count down to, so
                    // auctionEnded is decided by the status and the initial time alone.
                    if (endMs == null) return@LaunchedEffect
                    // Runs until one second past the end; with endMs = 10_000 the loop stops once
                    // now reaches 11_000 or more, so at least one tick lands after the end and
                    // isEnded can see it.
                    while (nowMillis.longValue < endMs + 1_000L) {
                        delay(1_000L)
                        nowMillis.longValue = System.currentTimeMillis()
                    }
                }
                // Recomputed on every tick; the status is passed along with the end time, so
                // either one can end the auction.
                val auctionEnded = AuctionBidRules.isEnded(
                    auction.status,
                    auction.endTime,
                    nowMillis.longValue,
                )
                // A blank myUid is excluded so that a signed-out user cannot match an auction
                // whose highestBidderId is also blank.
                val iAmHighestBidder = state.myUid.isNotBlank() &&
                    auction.highestBidderId == state.myUid
                // Bids are untyped maps, so bidderId is compared through toString against the
                // current user's uid.
                val iHaveBid = state.myUid.isNotBlank() && state.bids.any {
                    it["bidderId"]?.toString() == state.myUid
                }
                // imePadding lifts the bid field above the keyboard, and the bottom padding adds
                // the shell's own inset to 16.dp.
                LazyColumn(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize()
                        .imePadding(),
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        top = 16.dp,
                        end = 16.dp,
                        bottom = shellBottomContentPadding(16.dp),
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item { ImageCarousel(auction) }
                    item {
                        Text(
                            auction.title.ifBlank { "Untitled auction" },
                            style = MaterialTheme.typography.headlineSmall,
                            fontWeight = FontWeight.Bold,
                        )
                        if (auction.description.isNotBlank()) {
                            Spacer(Modifier.height(4.dp))
                            Text(auction.description, style = MaterialTheme.typography.bodyMedium)
                        }
                        Spacer(Modifier.height(8.dp))
                        // The context is read during composition because the onClick lambda below
                        // is not composable and cannot read LocalContext.
                        val ctx = LocalContext.current
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The share text joins the currency with the raw Double through string
                            // templates, for example "Current bid: ZMW 1500.0". The link is the
                            // public_web_origin string resource followed by /auction/ and the
                            // encoded id.
                            OutlinedButton(
                                onClick = {
                                    val title = auction.title.ifBlank { "Auction on Zambia Trade" }
                                    val path = encodeListingIdForWebBrowsePath(auction.id)
                                    val base = ctx.getString(R.string.public_web_origin)
                                    val link = "$base/auction/$path"
                                    val body = buildString {
                                        appendLine(title)
                                        // Once bids exist the current bid is quoted; before that,
                                        // the starting price is quoted.
                                        if (auction.hasBids()) {
                                            appendLine(
                                                "Current bid: " +
                                                    "${auction.currency} ${auction.currentBid}",
                                            )
                                        } else {
                                            appendLine(
                                                "Starting: " +
                                                    "${auction.currency} ${auction.startingPrice}",
                                            )
                                        }
                                        appendLine()
                                        appendLine("View on Zambia Trade:")
                                        appendLine(link)
                                    }
                                    val send = Intent(Intent.ACTION_SEND).apply {
                                        // The text/plain type limits the chooser to apps that
                                        // accept text; the subject carries the title for targets
                                        // that use one.
                                        type = "text/plain"
                                        putExtra(Intent.EXTRA_TEXT, body)
                                        putExtra(Intent.EXTRA_SUBJECT, title)
                                    }
                                    ctx.startActivity(
                                        Intent.createChooser(send, "Share auction"),
                                    )
                                },
                                modifier = Modifier.weight(1f),
                            ) { Text(stringResource(R.string.listing_action_share)) }
                            // The like button is shown only to logged-in users; guests see the
                            // share button alone, at full weight.
                            if (state.isLoggedIn) {
                                val liked = state.isLiked
                                // Disabled while likeBusy is true, so no second toggle can start
                                // while one is in progress.
                                OutlinedButton(
                                    onClick = { viewModel.toggleLike() },
                                    modifier = Modifier.weight(1f),
                                    enabled = !likeBusy,
                                    colors = if (liked) {
                                        ButtonDefaults.outlinedButtonColors(contentColor = Color.Red)
                                    } else {
                                        ButtonDefaults.outlinedButtonColors()
                                    },
                                ) {
                                    Icon(
                                        if (liked) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                                        null,
                                        tint = if (liked) Color.Red else MaterialTheme.colorScheme.onSurface,
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    Text(if (liked) "Saved" else "Save")
                                }
                            }
                        }
                    }
                    item {
                        Card(
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.primaryContainer,
                            ),
                        ) {
                            Column(Modifier.padding(16.dp)) {
                                // hasBids chooses both the label and the amount, so the card shows
                                // either "Current bid" with currentBid or "Starting price" with
                                // startingPrice.
                                val hasBids = auction.hasBids()
                                Text(
                                    if (hasBids) "Current bid" else "Starting price",
                                    style = MaterialTheme.typography.labelMedium,
                                )
                                Text(
                                    formatAuctionMoney(
                                        auction.currency,
                                        if (hasBids) auction.currentBid else auction.startingPrice,
                                    ),
                                    style = MaterialTheme.typography.headlineMedium,
                                    fontWeight = FontWeight.Bold,
                                )
                                // The countdown runs its own clock and does not share nowMillis
                                // with the parent.
                                LiveAuctionCountdown(auction.endTime, auction.status)
                            }
                        }
                    }
                    // Once the auction has ended, the outcome card replaces the position banner,
                    // the bid field and the button.
                    if (auctionEnded) {
                        item {
                            AuctionEndedCard(
                                auction = auction,
                                iAmHighestBidder = iAmHighestBidder,
                                iHaveBid = iHaveBid,
                                winnerPurchaseId = state.winnerPurchaseId,
                                onOpenOrder = onOpenOrder,
                            )
                        }
                    } else {
                        // This condition reduces to iAmHighestBidder || iHaveBid. A leading user
                        // sees the leading banner; a user who has bid but is not highest sees the
                        // outbid banner.
                        if (iAmHighestBidder || (iHaveBid && !iAmHighestBidder)) {
                            item { BidPositionBanner(leading = iAmHighestBidder) }
                        }
                        item {
                            // This minimum is only shown as supporting text; the click handler
                            // checks just that the amount parses and is positive, and never
                            // compares it with minNext.
                            val minNext = AuctionBidRules.minimumNextBid(
                                startingPrice = auction.startingPrice,
                                currentBid = auction.currentBid,
                                minimumIncrement = auction.minimumBidIncrement,
                                hasBids = auction.hasBids(),
                            )
                            OutlinedTextField(
                                value = bidText,
                                onValueChange = { bidText = it },
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text("Your bid (${auction.currency})") },
                                supportingText = {
                                    Text(
                                        "Minimum bid: ${formatAuctionMoney(auction.currency, minNext)}",
                                    )
                                },
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                singleLine = true,
                            )
                            Spacer(Modifier.height(8.dp))
                            Button(
                                onClick = {
                                    val amt = bidText.toDoubleOrNull()
                                    if (amt == null || amt <= 0) {
                                        scope.launch {
                                            snackbar.showSnackbar("Enter a valid bid amount")
                                        }
                                        return@Button
                                    }
                                    viewModel.placeBid(amt) { err ->
                                        scope.launch {
                                            if (err == null) {
                                                // The field is cleared only on success, so a
                                                // rejected amount stays in place to be corrected.
                                                bidText = ""
                                                snackbar.showSnackbar("Bid placed")
                                            } else {
                                                snackbar.showSnackbar(err.message ?: "Could not place bid")
                                            }
                                        }
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text("Place bid") }
                        }
                    }
                    item { Text("Bid history", style = MaterialTheme.typography.titleMedium) }
                    // Each row is keyed by the bid's id string, so rows keep their identity as new
                    // bids arrive; a bid without an id gets the key "".
                    items(
                        state.bids,
                        key = { it["id"]?.toString() ?: "" },
                    ) { bid ->
                        Card(Modifier.fillMaxWidth()) {
                            Row(
                                Modifier
                                    .padding(12.dp)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                            ) {
                                Column {
                                    Text(
                                        bid["bidderName"]?.toString().orEmpty(),
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                    // A null timestamp formats to "", and takeIf then drops the
                                    // line completely.
                                    formatBidTimestamp(bid["timestamp"]).takeIf { it.isNotBlank() }?.let {
                                        Text(
                                            it,
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                    }
                                }
                                // A missing or non-numeric amount is shown as 0 in the auction's
                                // currency.
                                Text(
                                    formatAuctionMoney(
                                        auction.currency,
                                        (bid["amount"] as? Number)?.toDouble() ?: 0.0,
                                    ),
                                    color = MaterialTheme.colorScheme.primary,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                    }
                    item { SellerCard(auction) }
                }
            }
        }
    }
}

/**
 * Picks the outcome text in priority order: winner first, then a bidder who lost, then someone who
 * never bid; the first case that matches wins.
 */
@Composable
private fun AuctionEndedCard(
    auction: Auction,
    iAmHighestBidder: Boolean,
    iHaveBid: Boolean,
    winnerPurchaseId: String? = null,
    onOpenOrder: (String) -> Unit = {},
) {
    val headline: String
    val detail: String
    when {
        // With currentBid 1500.0 in ZMW and a purchase id, this reads "Winning bid: ZMW 1,500. An
        // order was created — open it to pay the seller."; with no id yet, the second sentence
        // becomes "Creating your order…".
        iAmHighestBidder -> {
            headline = "You won this auction"
            detail = buildString {
                append("Winning bid: ")
                append(formatAuctionMoney(auction.currency, auction.currentBid))
                append(". ")
                append(
                    if (!winnerPurchaseId.isNullOrBlank()) {
                        "An order was created — open it to pay the seller."
                    } else {
                        "Creating your order…"
                    },
                )
            }
        }
        iHaveBid -> {
            headline = "Auction ended — you didn't win"
            // A blank name becomes null, so the sentence falls back to "Bidding is closed." and
            // does not end in "by ".
            val who = auction.highestBidderName?.takeIf { it.isNotBlank() }
            detail = if (who != null) {
                "Winning bid: ${formatAuctionMoney(auction.currency, auction.currentBid)} by $who."
            } else {
                "Bidding is closed."
            }
        }
        else -> {
            headline = "Auction ended"
            detail = if (auction.hasBids()) {
                // A name such as "Bidder1" gives the suffix " by Bidder1", and a null or blank
                // name gives "", so the text is "Winning bid: ZMW 1,500. Bidding is closed."
                val who = auction.highestBidderName?.takeIf { it.isNotBlank() }?.let { " by $it" }.orEmpty()
                "Winning bid: ${formatAuctionMoney(auction.currency, auction.currentBid)}$who. Bidding is closed."
            } else {
                "This auction closed without any bids."
            }
        }
    }
    // Only the winner gets the tertiary container; every other outcome uses surfaceVariant.
    Card(
        colors = CardDefaults.cardColors(
            containerColor = if (iAmHighestBidder) {
                MaterialTheme.colorScheme.tertiaryContainer
            } else {
                MaterialTheme.colorScheme.surfaceVariant
            },
        ),
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(headline, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            Text(detail, style = MaterialTheme.typography.bodyMedium)
            // The button appears only to a winner who has a purchase id; the isNullOrBlank
            // contract smart-casts winnerPurchaseId to a non-null String inside the click lambda.
            if (iAmHighestBidder && !winnerPurchaseId.isNullOrBlank()) {
                Spacer(Modifier.height(12.dp))
                Button(
                    onClick = { onOpenOrder(winnerPurchaseId) },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Open order") }
            }
        }
    }
}

/**
 * The leading flag picks the tertiary colors with leading text, or the error colors with outbid
 * text, for both the container and the text.
 */
@Composable
private fun BidPositionBanner(leading: Boolean) {
    Card(
        colors = CardDefaults.cardColors(
            containerColor = if (leading) {
                MaterialTheme.colorScheme.tertiaryContainer
            } else {
                MaterialTheme.colorScheme.errorContainer
            },
        ),
    ) {
        Text(
            text = if (leading) {
                "You're the highest bidder"
            } else {
                "You've been outbid — place a higher bid to take the lead"
            },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            color = if (leading) {
                MaterialTheme.colorScheme.onTertiaryContainer
            } else {
                MaterialTheme.colorScheme.onErrorContainer
            },
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
private fun ImageCarousel(auction: Auction) {
    // Blank URLs are dropped before counting, so a list that holds only blanks shows the
    // placeholder.
    val images = auction.images.filter { it.isNotBlank() }
    // The placeholder card is 200.dp tall while the pager is 220.dp, so the list's height changes
    // once images appear.
    if (images.isEmpty()) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
            ),
        ) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No images")
            }
        }
        return
    }
    // pageCount is a lambda over the filtered list, so the pager follows its size.
    val pagerState = rememberPagerState(pageCount = { images.size })
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp),
    ) { page ->
        AsyncImage(
            model = images[page],
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * The countdown text inside the price card; it ticks on its own clock, separate from the screen's
 * clock.
 */
@Composable
private fun LiveAuctionCountdown(endTime: String, status: String) {
    val endMs = remember(endTime) { AuctionBidRules.parseEndMillis(endTime) }
    // With no parseable end time there is no countdown, so it checks the status once against the
    // current time and otherwise shows "Ends soon".
    if (endMs == null) {
        Text(
            if (AuctionBidRules.isEnded(status, endTime, System.currentTimeMillis())) "Auction ended" else "Ends soon",
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            style = MaterialTheme.typography.bodyMedium,
        )
        return
    }
    // Remembered without a key, so this clock stays tied to its position in the composition.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(endMs) {
        // Same stopping rule as the screen clock: it ticks every second until one second past
        // endMs, then stops updating.
        while (now.longValue < endMs + 1_000L) {
            delay(1_000L)
            now.longValue = System.currentTimeMillis()
        }
    }
    // Clamped so that times past the end give 0, not negative parts.
    val remainingMs = (endMs - now.longValue).coerceAtLeast(0L)
    // For remainingMs = 3_725_000: h = 1, m = 125_000 / 60_000 = 2, s = 5_000 / 1_000 = 5, giving
    // "Time left: 1h 2m 5s". Hours are not split into days, so two days shows as 48h.
    val h = remainingMs / 3_600_000
    val m = (remainingMs % 3_600_000) / 60_000
    val s = (remainingMs % 60_000) / 1_000
    // When the remaining time reaches zero, this label reads "Auction ended" whatever the status
    // says.
    val label = if (remainingMs > 0) {
        "Time left: ${h}h ${m}m ${s}s"
    } else {
        "Auction ended"
    }
    Text(
        label,
        color = MaterialTheme.colorScheme.onPrimaryContainer,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * A summary row for the seller, with a person icon, the seller's name, and the bid count and
 * category.
 */
@Composable
private fun SellerCard(auction: Auction) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Icon(Icons.Default.Person, null)
            Column {
                Text("Seller", style = MaterialTheme.typography.labelSmall)
                // A blank seller name is shown as "Unknown".
                Text(
                    auction.sellerName.ifBlank { "Unknown" },
                    fontWeight = FontWeight.SemiBold,
                )
                // bidCount and category are joined with a middle dot, exactly as the auction holds
                // them.
                Text(
                    "${auction.bidCount} bids · ${auction.category}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
