/*
 * Shows a user's orders with tabs for purchases and sales, status filter chips, pull-to-refresh,
 * tappable order cards and a bottom sheet for rating a seller. OrdersViewModel drives it through
 * two lifecycle-aware flows, uiState and reviewedPurchaseIds. Each user action is sent back as a
 * call such as selectTab, selectStatus, refresh, checkIfReviewed or submitReview, and the result
 * returns as new state. The review sheet is controlled by three remembered local values: setting
 * reviewOrder opens the sheet for that order, and clearing it closes the sheet. OrderCard and
 * OrderStatusBadge draw each Purchase, turning raw status strings into labels with
 * purchaseStatusLabel. All messages go through one SnackbarHostState, launched from a remembered
 * coroutine scope.
 */
package com.dornedor.app.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.ui.common.SheetPinnedFooterContent
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.common.isCompactDevice
import com.dornedor.app.ui.common.shellBottomNavHeight
import com.dornedor.app.util.formatDateTime
import com.dornedor.app.util.formatZmw
import kotlinx.coroutines.launch

/**
 * The opt-in covers the experimental Material 3 components used here. onOrderClick receives the
 * tapped order's id. Passing null for onBrowseMarketplace removes the "Browse marketplace" button
 * from the empty purchases state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrdersScreen(
    onOrderClick: (String) -> Unit = {},
    onBrowseMarketplace: (() -> Unit)? = null,
    modifier    : Modifier = Modifier,
    viewModel   : OrdersViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // updates made in the background appear on return.
    val uiState         by viewModel.uiState.collectAsStateWithLifecycle()
    // Holds the ids of purchases already known to be reviewed. Any order id in it never shows the
    // "Rate seller" button.
    val reviewedIds     by viewModel.reviewedPurchaseIds.collectAsStateWithLifecycle()
    val pullToRefresh   = rememberPullToRefreshState()
    // showSnackbar is a suspend function, so callbacks that are not composable use this scope to
    // show messages.
    val scope           = rememberCoroutineScope()
    val snackbarHost    = remember { SnackbarHostState() }
    // On compact devices the chip row's padding shrinks from 16/12 dp to 12/6 dp
    // (horizontal/vertical).
    val compact = isCompactDevice()
    // A non-null reviewOrder both opens the review sheet and names the order being rated. A
    // reviewRating of 0 means no star has been chosen yet.
    var reviewOrder  by remember { mutableStateOf<Purchase?>(null) }
    var reviewRating by remember { mutableIntStateOf(0) }
    var reviewText   by remember { mutableStateOf("") }

    Column(modifier = modifier.fillMaxSize()) {

        Text(
            text     = "Track purchase and sale status here. Filter by status, then open an order for next steps.",
            style    = MaterialTheme.typography.bodySmall,
            color    = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )

        // Purchases / Sales tab
        if (uiState.showSalesTab) {
            // The selected index is the enum ordinal, so OrdersTab must declare MyPurchases before
            // MySales to match the order of the tabs below.
            ScrollableTabRow(
                selectedTabIndex = uiState.selectedTab.ordinal,
                edgePadding      = 16.dp,
            ) {
                Tab(
                    selected = uiState.selectedTab == OrdersTab.MyPurchases,
                    onClick  = { viewModel.selectTab(OrdersTab.MyPurchases) },
                    text     = { Text("My purchases") },
                )
                Tab(
                    selected = uiState.selectedTab == OrdersTab.MySales,
                    onClick  = { viewModel.selectTab(OrdersTab.MySales) },
                    text     = { Text("My sales") },
                )
            }
        }

        // Status filter chips
        LazyRow(
            contentPadding        = PaddingValues(
                horizontal = if (compact) 12.dp else 16.dp,
                vertical = if (compact) 6.dp else 12.dp,
            ),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each status string is its own item key. statusOptions must therefore hold no
            // duplicates, because LazyRow rejects repeated keys.
            items(uiState.statusOptions, key = { it }) { status ->
                val label = orderStatusFilterLabel(status)
                // A chip is selected only when its raw status string equals statusFilter exactly.
                FilterChip(
                    selected = uiState.statusFilter == status,
                    onClick  = { viewModel.selectStatus(status) },
                    label    = {
                        Text(
                            text = label,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    },
                )
            }
        }

        // weight(1f) lets the refresh area take the height left after the header, tabs and chips,
        // which keeps the SnackbarHost visible below it. refresh reports success as a boolean, and
        // only a failure produces a message.
        PullToRefreshBox(
            isRefreshing    = uiState.isRefreshing,
            onRefresh       = {
                viewModel.refresh { ok ->
                    if (!ok) scope.launch { snackbarHost.showSnackbar("Could not refresh orders.") }
                }
            },
            state           = pullToRefresh,
            modifier        = Modifier.weight(1f).fillMaxSize(),
        ) {
            // The branches run in order. While isLoading is true the spinner shows even if orders
            // are already present, and the empty state appears only after loading finishes.
            when {
                uiState.isLoading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        ZLoadingWheelOnSurface()
                    }
                }
                uiState.orders.isEmpty() -> {
                    Box(
                        modifier         = Modifier.fillMaxSize().padding(24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(
                            horizontalAlignment  = Alignment.CenterHorizontally,
                            verticalArrangement  = Arrangement.spacedBy(12.dp),
                        ) {
                            Text(
                                text = when {
                                    // "All" is the value meaning no filter, and the filter message
                                    // takes priority over the tab messages. For example, with the
                                    // filter "All" on the sales tab and no orders, the third
                                    // message is shown.
                                    uiState.statusFilter != "All" ->
                                        "No orders match this filter. Try “All” or pull to refresh."
                                    uiState.selectedTab == OrdersTab.MyPurchases ->
                                        "No purchases yet. Browse the marketplace to place your first order."
                                    else ->
                                        "No sales yet. Orders appear here once a buyer purchases one of your listings."
                                },
                                style     = MaterialTheme.typography.bodyLarge,
                                color     = MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center,
                            )
                            // The button follows the same priority as the message. An active
                            // filter offers a reset to "All". Otherwise only the purchases tab,
                            // with a callback supplied, offers browsing, and the sales tab shows
                            // no button.
                            if (uiState.statusFilter != "All") {
                                OutlinedButton(onClick = { viewModel.selectStatus("All") }) {
                                    Text("Show all orders")
                                }
                            } else if (uiState.selectedTab == OrdersTab.MyPurchases && onBrowseMarketplace != null) {
                                OutlinedButton(onClick = onBrowseMarketplace) {
                                    Text("Browse marketplace")
                                }
                            }
                        }
                    }
                }
                else -> {
                    // The bottom padding is 16 dp plus shellBottomNavHeight(). If that returned 80
                    // dp, the list would end 96 dp above its bottom edge, so the last card can
                    // scroll above that space.
                    LazyColumn(
                        modifier              = Modifier.fillMaxSize(),
                        contentPadding        = PaddingValues(
                            start  = 16.dp, top = 16.dp, end = 16.dp,
                            bottom = 16.dp + shellBottomNavHeight(),
                        ),
                        verticalArrangement   = Arrangement.spacedBy(12.dp),
                    ) {
                        // Keying items by order id keeps per-item state, including the
                        // LaunchedEffect below, attached to the right order when the list changes.
                        // The effect runs again only if the id changes or the item leaves and
                        // re-enters composition.
                        items(uiState.orders, key = { it.id }) { order ->
                            val showRate = order.id !in reviewedIds && viewModel.showRateSeller(order)
                            // A review stored earlier hides the button once the lookup answers.
                            if (showRate) LaunchedEffect(order.id) { viewModel.checkIfReviewed(order) {} }
                            // Tapping "Rate seller" clears the rating and text before setting
                            // reviewOrder, so the sheet never opens with a draft left from another
                            // order.
                            OrderCard(
                                order          = order,
                                isSalesTab     = uiState.selectedTab == OrdersTab.MySales,
                                showRateSeller = showRate,
                                onClick        = { onOrderClick(order.id) },
                                onRateSeller   = {
                                    reviewRating = 0
                                    reviewText = ""
                                    reviewOrder = order
                                },
                            )
                        }
                    }
                }
            }
        }
        // Sits below the refresh box in the Column, so messages appear beneath the list rather
        // than over it.
        SnackbarHost(snackbarHost)
    }

    // The sheet is composed only while reviewOrder is set. The captured order is the one that
    // submitReview receives, even if the list refreshes meanwhile.
    reviewOrder?.let { order ->
        val reviewSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Dismissing by swipe or scrim tap clears reviewOrder, which removes the sheet from
        // composition. Rating and text are reset on the next open, not here.
        ModalBottomSheet(
            onDismissRequest = { reviewOrder = null },
            sheetState       = reviewSheetState,
        ) {
            // The form goes into the content slot and the submit and cancel buttons into the
            // footer slot.
            SheetPinnedFooterContent(
                Modifier
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 28.dp),
                120.dp,
                content = {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Text("Rate seller", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                        Text(
                            "How was your experience with ${order.sellerName.ifBlank { "the seller" }}?",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // Tapping star n sets reviewRating to n. Stars up to the rating use the
                        // tertiary tint and the rest use outline, so a rating of 3 colours stars
                        // 1–3 and greys stars 4–5.
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            (1..5).forEach { star ->
                                TextButton(
                                    onClick  = { reviewRating = star },
                                    modifier = Modifier.padding(0.dp),
                                ) {
                                    Icon(
                                        imageVector = Icons.Filled.Star,
                                        contentDescription = "$star stars",
                                        tint = if (star <= reviewRating) {
                                            MaterialTheme.colorScheme.tertiary
                                        } else {
                                            MaterialTheme.colorScheme.outline
                                        },
                                    )
                                }
                            }
                        }
                        // Review text has no length limit here. minLines only sets the field's
                        // starting height.
                        OutlinedTextField(
                            value         = reviewText,
                            onValueChange = { reviewText = it },
                            label         = { Text("Comment") },
                            modifier      = Modifier.fillMaxWidth(),
                            minLines      = 3,
                        )
                    }
                },
                footer = {
                    Button(
                        onClick  = {
                            if (reviewRating < 1 || reviewText.isBlank()) {
                                // Both conditions are required. A rating of 4 with only spaces is
                                // rejected, and so is text with no star chosen (rating 0).
                                scope.launch {
                                    snackbarHost.showSnackbar("Choose a rating and write a short review.")
                                }
                                // The label returns from the onClick lambda only, so submitReview
                                // is skipped and the sheet stays open.
                                return@Button
                            }
                            viewModel.submitReview(order, reviewRating, reviewText) { err ->
                                scope.launch {
                                    // A null err means success. reviewOrder is cleared before
                                    // showSnackbar because showSnackbar suspends until the message
                                    // is dismissed, and clearing it afterwards would keep the
                                    // sheet open that long.
                                    if (err == null) {
                                        reviewOrder = null
                                        snackbarHost.showSnackbar("Thanks for your review.")
                                    } else {
                                        // On failure the sheet stays open with the rating and text
                                        // kept for a retry. A null message falls back to generic
                                        // text.
                                        snackbarHost.showSnackbar(err.message ?: "Could not submit review.")
                                    }
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Submit review") }
                    TextButton(
                        onClick  = { reviewOrder = null },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Cancel") }
                },
            )
        }
    }
}

/**
 * The whole card is clickable. The "order_list_row" test tag lets UI tests find rows. isSalesTab
 * decides which party and which next-step wording are shown.
 */
@Composable
private fun OrderCard(
    order        : Purchase,
    isSalesTab   : Boolean,
    showRateSeller: Boolean = false,
    onClick        : () -> Unit,
    onRateSeller   : () -> Unit = {},
) {
    Card(
        onClick   = onClick,
        modifier  = Modifier
            .fillMaxWidth()
            .testTag("order_list_row"),
        elevation = CardDefaults.cardElevation(2.dp),
    ) {
        Column(
            modifier  = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The badge sits above the title so the status can be read first.
            OrderStatusBadge(status = order.status)

            // A blank listing title shows as "Listing".
            Text(
                text       = order.listingTitle.ifBlank { "Listing" },
                style      = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )

            // The sales tab names the buyer and the purchases tab names the seller. A blank name
            // shows as a dash.
            val counterparty = if (isSalesTab) {
                "Buyer: ${order.buyerName.ifBlank { "—" }}"
            } else {
                "Seller: ${order.sellerName.ifBlank { "—" }}"
            }
            Text(counterparty, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

            // The amount and the order's own currency both go to formatZmw, which builds the price
            // text.
            Text(
                "Qty ${order.quantity} · ${formatZmw(order.totalAmount, order.currency)}",
                style = MaterialTheme.typography.bodyMedium,
            )

            // Sellers and buyers get different next-step wording for the same status.
            val nextStep = if (isSalesTab) {
                sellerNextStepText(order.status)
            } else {
                buyerNextStepText(order.status)
            }
            // A null or blank result hides the next-step line entirely.
            if (!nextStep.isNullOrBlank()) {
                Text(
                    text  = nextStep,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }

            // updatedAt is preferred, with createdAt used when updatedAt is blank. The line is
            // hidden if formatting yields blank text, for example when both timestamps are blank.
            val date = formatDateTime(order.updatedAt.ifBlank { order.createdAt })
            if (date.isNotBlank()) {
                Text(
                    text  = "Updated $date",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            // The card only displays the button; whether it is shown is decided by the caller.
            if (showRateSeller) {
                OutlinedButton(
                    onClick  = onRateSeller,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Rate seller") }
            }
        }
    }
}

/**
 * A disabled chip with a no-op click serves as a read-only label for the status.
 */
@Composable
private fun OrderStatusBadge(status: String) {
    // The same status wording is used for the filter chips, apart from the "All" chip.
    val label = purchaseStatusLabel(status)
    SuggestionChip(
        onClick = {},
        label   = { Text(label) },
        enabled = false,
    )
}

/** Short label for status chips (matches detail screen wording). */
private fun orderStatusFilterLabel(raw: String): String = when (raw) {
    "All" -> "All"
    else  -> purchaseStatusLabel(raw)
}
