/*
 * Renders a money dashboard from the state and refresh flag exposed by the view model, and hands
 * pull-to-refresh and retry gestures back to it. The state goes to a hero header, a breakdown
 * card, a ledger section and a closing note, each built by the private composables below. Control
 * has one branch point at the top: a settled error replaces the whole dashboard. Otherwise the
 * list is wrapped in a pull-refresh box, and the shell's top and bottom heights pad the content so
 * it clears the app bars. Amount strings all pass through formatZmw, and counts use the local
 * plural helper.
 */
package com.dornedor.app.ui.money

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.automirrored.outlined.TrendingUp
import androidx.compose.material.icons.outlined.LocalShipping
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.ui.common.DashboardHero
import com.dornedor.app.ui.common.ErrorState
import com.dornedor.app.ui.common.HeroStat
import com.dornedor.app.ui.common.LocalShellBottomNavHeight
import com.dornedor.app.ui.common.LocalShellTopBarHeight
import com.dornedor.app.ui.common.MarketingBrushes
import com.dornedor.app.ui.common.SectionTitle
import com.dornedor.app.ui.common.UiDimens
import com.dornedor.app.util.formatDate
import com.dornedor.app.util.formatZmw

/**
 * Money screen: revenue, spending and transport totals, a breakdown card and a ledger
 * of completed-order transactions, all from [MoneyViewModel]. Insets come from the
 * shell's [LocalShellTopBarHeight]/[LocalShellBottomNavHeight].
 *
 * Amounts reflect completed transactions recorded in the app; the screen never claims
 * a payment was made.
 */
@Composable
fun MoneyScreen(
    onOpenOrders: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: MoneyViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below the started lifecycle
    // state, so no state updates arrive while the screen is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val refreshing by viewModel.isRefreshing.collectAsStateWithLifecycle()
    // The refresh flag feeds both this state and the indicator below, so the spinner shows for as
    // long as the view model reports a refresh, not just while the finger is down.
    val pullRefreshState = rememberPullRefreshState(refreshing, { viewModel.onPullRefresh() })

    val dashboardError = state.error
    // The error screen appears only once loading has finished. While a reload is in flight, the
    // dashboard keeps rendering the current state even if an error is set. The early return also
    // drops the pull-refresh box, so on the error screen retry is the only way to reload.
    if (dashboardError != null && !state.isLoading) {
        ErrorState(message = dashboardError, onRetry = viewModel::retry, modifier = modifier)
        return
    }

    // The top-bar height is added to the hero's top padding and to the indicator's offset. The
    // bottom-nav height is added to the list's bottom padding, so the last item can scroll clear
    // of the navigation bar.
    val topInset = LocalShellTopBarHeight.current
    val bottomNav = LocalShellBottomNavHeight.current
    val listState = rememberLazyListState()

    Box(
        modifier = modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        // The list holds exactly four items: hero, breakdown, ledger and note. Ledger entries are
        // laid out inside a single item, so all of them are composed together with that item
        // rather than one by one as they scroll in.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = 24.dp + bottomNav),
            verticalArrangement = Arrangement.spacedBy(UiDimens.dashboardSectionSpacing)
        ) {
            item {
                // The hero's headline metric is the net total, and the three stats below it are
                // ordered by heroStatsFor.
                DashboardHero(
                    eyebrow = "Your money",
                    headline = "Money in and out from completed orders, with a breakdown and transaction ledger below.",
                    stats = heroStatsFor(state),
                    metricValue = formatZmw(state.netZmw),
                    wallpaper = MarketingBrushes.Emerald,
                    contentPadding = PaddingValues(
                        start = UiDimens.dashboardHorizontalPadding,
                        end = UiDimens.dashboardHorizontalPadding,
                        top = topInset + 28.dp,
                        bottom = 28.dp
                    )
                )
            }

            item {
                Column(Modifier.fillMaxWidth()) {
                    SectionTitle("Breakdown", Modifier.padding(horizontal = UiDimens.dashboardHorizontalPadding))
                    Spacer(Modifier.height(UiDimens.sectionTitleGap))
                    MoneyBreakdownCard(state)
                }
            }

            item {
                Column(Modifier.fillMaxWidth()) {
                    // The "View orders" action is passed only when there are ledger entries. With
                    // an empty ledger, the action slot gets null and no link is shown.
                    SectionTitle(
                        title = "Ledger",
                        modifier = Modifier.padding(horizontal = UiDimens.dashboardHorizontalPadding),
                        action = if (state.entries.isNotEmpty()) {
                            {
                                LedgerViewAllAction(onOpenOrders)
                            }
                        } else {
                            null
                        }
                    )
                    Spacer(Modifier.height(UiDimens.sectionTitleGap))
                    // One card covers both the first load and a genuinely empty ledger, and the
                    // isLoading flag picks the wording.
                    if (state.entries.isEmpty()) {
                        MoneyEmptyCard(
                            isLoading = state.isLoading,
                            modifier = Modifier.padding(horizontal = UiDimens.dashboardHorizontalPadding)
                        )
                    } else {
                        Column(
                            modifier = Modifier.padding(horizontal = UiDimens.dashboardHorizontalPadding),
                            verticalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // Entries are drawn in the order the state already holds them; no
                            // sorting or filtering happens here.
                            state.entries.forEach { entry ->
                                LedgerRowCard(entry)
                            }
                        }
                    }
                }
            }

            item {
                MoneyHonestyNote(
                    pendingCount = state.pendingCount,
                    modifier = Modifier.padding(horizontal = UiDimens.dashboardHorizontalPadding)
                )
            }
        }

        // The indicator is drawn after the list inside the Box, so it sits on top of the content.
        // It is pushed down by the top-bar height so it appears below the shell's top bar.
        PullRefreshIndicator(
            refreshing = refreshing,
            state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = topInset),
            contentColor = MaterialTheme.colorScheme.primary
        )
    }
}

@Composable
private fun LedgerViewAllAction(onClick: () -> Unit) {
    // Modifier order matters here. Clipping before clickable bounds the ripple to the shape.
    // Padding after clickable puts the padded area inside the touch target. The semantics
    // description replaces the plain text for accessibility services.
    Text(
        text = "View orders",
        modifier = Modifier
            .clip(MaterialTheme.shapes.extraSmall)
            .clickable(onClick = onClick)
            .semantics { contentDescription = "View orders, button" }
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.labelLarge
    )
}

// Sellers see revenue first; buyers with no sales see spending first.
private fun heroStatsFor(state: MoneyUiState): List<HeroStat> =
    if (state.salesCount == 0) {
        // With salesCount 0, the stats read Spent, Revenue, Transport. With salesCount 3, they
        // read Revenue, Spent, Transport. The fourth positional argument repeats the label in
        // every entry.
        listOf(
            HeroStat(label = "Spent", value = formatZmw(state.spendingZmw), icon = Icons.Outlined.ShoppingCart, "Spent"),
            HeroStat(label = "Revenue", value = formatZmw(state.revenueZmw), icon = Icons.AutoMirrored.Outlined.TrendingUp, "Revenue"),
            HeroStat(label = "Transport", value = formatZmw(state.transportZmw), icon = Icons.Outlined.LocalShipping, "Transport")
        )
    } else {
        listOf(
            HeroStat(label = "Revenue", value = formatZmw(state.revenueZmw), icon = Icons.AutoMirrored.Outlined.TrendingUp, "Revenue"),
            HeroStat(label = "Spent", value = formatZmw(state.spendingZmw), icon = Icons.Outlined.ShoppingCart, "Spent"),
            HeroStat(label = "Transport", value = formatZmw(state.transportZmw), icon = Icons.Outlined.LocalShipping, "Transport")
        )
    }

/**
 * Revenue (money in) and spending (money out) as separate lines, then transport,
 * withheld fees when there are any, and the net total. Captions say "completed",
 * not "paid": DorneDor records order completion, not payment receipt.
 */
@Composable
private fun MoneyBreakdownCard(
    state: MoneyUiState,
    modifier: Modifier = Modifier
) {
    // The horizontal padding is added after the caller's modifier. A caller passing its own
    // padding would therefore get both.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = UiDimens.dashboardHorizontalPadding),
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.7f))
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Captions pluralise through the helper at the bottom of the file: salesCount 1 gives
            // "1 completed sale", and 0 or 2 give "0 completed sales" or "2 completed sales".
            BreakdownRow(
                label = "Revenue (money in)",
                caption = "${state.salesCount} completed ${state.salesCount.plural("sale", "sales")}",
                value = formatZmw(state.revenueZmw),
                positive = true
            )
            BreakdownDivider()
            // Spending is prefixed with a typographic minus sign (not an ASCII hyphen) and is
            // never tinted as positive.
            BreakdownRow(
                label = "Spending (money out)",
                caption = "${state.purchaseCount} completed ${state.purchaseCount.plural("purchase", "purchases")}",
                value = "− ${formatZmw(state.spendingZmw)}",
                positive = false
            )
            BreakdownDivider()
            // Transport carries no sign prefix, so it reads as an unsigned amount next to the
            // signed spending line.
            BreakdownRow(
                label = "Transport",
                caption = "Transport charges included in your orders",
                value = formatZmw(state.transportZmw),
                positive = false
            )
            // The fees row and its divider exist only when feesWithheldZmw is strictly above zero.
            // Zero or a negative value hides both.
            if (state.feesWithheldZmw > 0.0) {
                BreakdownDivider()
                BreakdownRow(
                    label = "Fees withheld",
                    caption = "Platform + government fees on your sales",
                    value = "− ${formatZmw(state.feesWithheldZmw)}",
                    positive = false
                )
            }
            BreakdownDivider()
            // Net is tinted as positive when it is zero or above, and only a strictly negative net
            // falls back to the plain colour. The value comes as already formatted, with no sign
            // prefix added here.
            BreakdownRow(
                label = "Net",
                caption = null,
                value = formatZmw(state.netZmw),
                emphasize = true,
                positive = state.netZmw >= 0.0
            )
        }
    }
}

@Composable
private fun BreakdownDivider() {
    // The 12dp vertical padding on each divider is the only vertical spacing between rows, because
    // the column itself uses Arrangement.Top with no gaps.
    HorizontalDivider(
        modifier = Modifier.padding(vertical = 12.dp),
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
    )
}

@Composable
private fun BreakdownRow(
    label: String,
    caption: String?,
    value: String,
    emphasize: Boolean = false,
    positive: Boolean = false
) {
    // SpaceBetween, together with the weighted label column, pins the value to the right edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Weight 1f gives the label column all width the value does not need. Long labels wrap,
        // while the value stays on one line and is ellipsized if it still does not fit.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = label,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = if (emphasize) FontWeight.Bold else FontWeight.Medium,
                style = if (emphasize) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyLarge
            )
            // A null caption (as for Net), an empty one or a whitespace-only one renders nothing,
            // so no blank line is left under the label.
            if (!caption.isNullOrBlank()) {
                Text(
                    text = caption,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        // Horizontal padding of 6dp on an empty Spacer yields 12dp of width between label and
        // value.
        Spacer(Modifier.padding(horizontal = 6.dp))
        Text(
            text = value,
            color = if (positive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            style = if (emphasize) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyLarge,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
private fun LedgerRowCard(
    entry: MoneyLedgerEntry,
    modifier: Modifier = Modifier
) {
    // Keyed on sortKey, so formatDate runs again only when the entry's sort key changes, not on
    // every recomposition.
    val dateLabel = remember(entry.sortKey) { formatDate(entry.sortKey) }
    val amountColor =
        if (entry.isIncome) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
    // Income gets "+ " and every other entry gets "− ", so an entry is always shown with a sign.
    // The amount itself is passed to formatZmw as stored.
    val amountSign = if (entry.isIncome) "+ " else "− "
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.7f))
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The weighted text column shrinks first on narrow screens. The amount text has no
            // weight and no ellipsis, so it keeps its full width.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = entry.title,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(Modifier.height(2.dp))
                // When formatDate yields a blank string, only the counterparty is shown, avoiding
                // a dangling bullet separator.
                Text(
                    text = if (dateLabel.isBlank()) {
                        entry.counterparty
                    } else {
                        "${entry.counterparty} • $dateLabel"
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Text(
                text = amountSign + formatZmw(entry.amount),
                color = amountColor,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1
            )
        }
    }
}

@Composable
private fun MoneyEmptyCard(
    isLoading: Boolean,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.7f))
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The icon is decorative, so it has a null content description and screen readers read
            // only the two text lines.
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.ReceiptLong,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = if (isLoading) "Loading your ledger…" else "No completed orders yet",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = if (isLoading) "Pulling in your sales and purchases." else
                        "Once an order is completed, its money shows up here.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Explains that the totals only cover completed orders, how many orders are still in
 * progress, and that DorneDor records completion, not actual money movement.
 */
@Composable
private fun MoneyHonestyNote(
    pendingCount: Int,
    modifier: Modifier = Modifier
) {
    // Top alignment keeps the icon level with the first line when the note wraps over several
    // lines.
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Icon(
            imageVector = Icons.Outlined.Payments,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = buildString {
                append("Amounts reflect completed orders recorded in the app. ")
                // The in-progress sentence is added only for a positive count. For example,
                // pendingCount 1 gives "1 order is still in progress", 2 gives "2 orders are", and
                // 0 omits the sentence.
                if (pendingCount > 0) {
                    append(
                        "$pendingCount ${pendingCount.plural("order is", "orders are")} still in progress and not counted yet. "
                    )
                }
                append(
                    "DorneDor doesn't hold or verify payments, so treat this as your own running record."
                )
            },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Only exactly 1 takes the singular form. Zero and negative counts use the plural.
 */
private fun Int.plural(singular: String, plural: String): String =
    if (this == 1) singular else plural
