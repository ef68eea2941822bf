/*
 * Turns purchases into revenue transactions, classifies them by payment channel, totals them into
 * KPIs, filters them by channel and date range, and shows the result on an admin screen. The
 * mapping and aggregation helpers are plain top-level functions that take their inputs as
 * parameters. The screen reads its filter, date bounds, transaction list and KPIs from
 * RevenueViewModel flows. User choices go back only through setFilter, setStart and setEnd, so the
 * screen itself never filters or totals anything.
 */
package com.dornedor.app.ui.admin

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.StatsCard
import com.dornedor.app.ui.common.shellBottomNavHeight
import com.dornedor.app.util.formatZmw
import com.dornedor.app.util.parseTimestampMillis
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Matches substrings after trimming and lowercasing, and the first branch that matches wins. For
 * example, "Mobile bank transfer" becomes MoMo because "mobile" is checked before "bank", and
 * "MasterCard" becomes Card. An empty or unrecognised method falls through to Other.
 */
fun purchaseChannel(paymentMethod: String): RevenueTxnFilter {
    val m = paymentMethod.trim().lowercase(Locale.US)
    return when {
        m.contains("momo") || m.contains("mtn") || m.contains("airtel") || m.contains("mobile") ->
            RevenueTxnFilter.MoMo
        m.contains("card") || m.contains("visa") || m.contains("master") -> RevenueTxnFilter.Card
        m.contains("bank") || m.contains("transfer") || m.contains("eft") -> RevenueTxnFilter.Bank
        m.contains("wallet") -> RevenueTxnFilter.Wallet
        else -> RevenueTxnFilter.Other
    }
}

/**
 * Returns null when createdAt cannot be parsed or when the gross amount is not positive. Callers
 * that drop nulls therefore lose those purchases. The gross amount prefers a positive
 * fees.totalPayable and otherwise uses totalAmount: totalPayable 0 with totalAmount 150 gives 150,
 * and if both are zero or less the purchase yields null.
 */
fun Purchase.toRevenueTransaction(): RevenueTransaction? {
    val tMs = parseTimestampMillis(createdAt) ?: return null
    val fee = fees
    val gmv = fee?.totalPayable?.takeIf { it > 0 } ?: totalAmount
    if (gmv <= 0) return null
    // A null or blank listing title falls back to "Order " followed by the id.
    val title = listingTitle?.takeIf { it.isNotBlank() } ?: "Order $id"
    return RevenueTransaction(
        id = id,
        label = title,
        amountZmw = gmv,
        platformFeeZmw = fee?.platformFee ?: 0.0,
        channel = purchaseChannel(paymentMethod),
        dateMillis = tMs,
    )
}

/**
 * Every transaction adds to the overall total and fees. Month buckets compare calendar year and
 * month in the default time zone, and nowMillis can be passed to fix the reference moment.
 * Transactions outside the current and previous month count only toward the totals.
 */
fun computeRevenueKpis(txns: List<RevenueTransaction>, nowMillis: Long = System.currentTimeMillis()): RevenueKpis {
    val cal = Calendar.getInstance().apply { timeInMillis = nowMillis }
    val curY = cal.get(Calendar.YEAR)
    val curM = cal.get(Calendar.MONTH)
    val prevCal = Calendar.getInstance().apply { timeInMillis = nowMillis }
    // Going back one month via Calendar rolls the year too, so with now in January 2024 the
    // previous month is December 2023.
    prevCal.add(Calendar.MONTH, -1)
    val prevY = prevCal.get(Calendar.YEAR)
    val prevM = prevCal.get(Calendar.MONTH)

    var total = 0.0
    var fees = 0.0
    var thisMonth = 0.0
    var prevMonth = 0.0

    for (t in txns) {
        total += t.amountZmw
        fees += t.platformFeeZmw
        val c = Calendar.getInstance().apply { timeInMillis = t.dateMillis }
        val y = c.get(Calendar.YEAR)
        val m = c.get(Calendar.MONTH)
        // The current and previous months always differ, so a transaction lands in at most one
        // bucket, and the branch order does not matter.
        when {
            y == curY && m == curM -> thisMonth += t.amountZmw
            y == prevY && m == prevM -> prevMonth += t.amountZmw
        }
    }

    return RevenueKpis(
        totalGmv = total,
        platformFees = fees,
        thisMonthGmv = thisMonth,
        priorMonthGmv = prevMonth,
    )
}

/**
 * A filter of All matches every channel, and a null bound leaves that side of the range open. The
 * result is sorted newest first.
 */
fun filterRevenueTransactions(
    all: List<RevenueTransaction>,
    filter: RevenueTxnFilter,
    startMillis: Long?,
    endMillis: Long?,
): List<RevenueTransaction> {
    // The date picker gives each bound as UTC midnight; it moves to that date's local midnight.
    val zone = TimeZone.getDefault()
    // The offset is taken at the picked instant. In UTC+2, a pick of 00:00 UTC on day D becomes
    // 22:00 UTC on D−1, which is local midnight of D.
    val startLocal = startMillis?.let { it - zone.getOffset(it) }
    // Include the whole end day (up to 23:59:59.999).
    val endInclusive = endMillis?.let { it - zone.getOffset(it) + 86_399_999L }
    // If the start bound falls after the end bound, no transaction passes both checks and the list
    // is empty.
    return all
        .filter { t ->
            (filter == RevenueTxnFilter.All || t.channel == filter) &&
                (startLocal == null || t.dateMillis >= startLocal) &&
                (endInclusive == null || t.dateMillis <= endInclusive)
        }
        .sortedByDescending { it.dateMillis }
}

/**
 * The dialog visibility flags are local UI state, while the date bounds and the channel filter
 * live in the view model.
 */
@Composable
fun RevenueScreen(
    viewModel: RevenueViewModel = hiltViewModel(),
) {
    val filter by viewModel.filter.collectAsStateWithLifecycle()
    val start by viewModel.startMillis.collectAsStateWithLifecycle()
    val end by viewModel.endMillis.collectAsStateWithLifecycle()
    val list by viewModel.transactions.collectAsStateWithLifecycle()
    val kpis by viewModel.kpis.collectAsStateWithLifecycle()
    var showStartPicker by remember { mutableStateOf(false) }
    var showEndPicker by remember { mutableStateOf(false) }
    // Remembered so the formatter isn't rebuilt on every recomposition.
    // In UTC, like the picker's bounds, so the shown date is the picked one.
    val fmt = remember { SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") } }

    // A null value means there is no prior-month figure to compare against. The text row below
    // reports it as n/a.
    val mom = kpis.momGrowthPercent
    Scaffold { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(
                start = 16.dp,
                end = 16.dp,
                top = 16.dp,
                bottom = 16.dp + shellBottomNavHeight(),
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { Spacer(Modifier.height(4.dp)) }
            item {
                // The card receives the size of the change and its direction separately. A mom of
                // −12.4 gives change 12.4 with isPositive false, and a null mom gives no change
                // and counts as positive.
                StatsCard(
                    title = "Gross volume (filtered)",
                    value = formatZmw(kpis.totalGmv),
                    icon = Icons.Default.Payments,
                    change = mom?.let { abs(it) },
                    isPositive = (mom ?: 0f) >= 0f,
                )
            }

            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both cards take weight 1f, so they split the row width equally.
                    StatsCard(
                        title = "This month",
                        value = formatZmw(kpis.thisMonthGmv),
                        icon = Icons.Default.TrendingUp,
                        modifier = Modifier.weight(1f),
                    )
                    StatsCard(
                        title = "Platform fees",
                        value = formatZmw(kpis.platformFees),
                        icon = Icons.Default.ShowChart,
                        modifier = Modifier.weight(1f),
                    )
                }
            }

            item {
                // The value is rounded with roundToInt and gets a "+" when it is zero or more.
                // 12.6 shows "+13%", −3.4 shows "−3%" through the number's own sign, and −0.4
                // rounds to "0%" with no sign.
                Text(
                    text = when (mom) {
                        null -> "Month-over-month growth: n/a (no prior-month volume in this filter)"
                        else -> "Month-over-month: ${if (mom >= 0) "+" else ""}${mom.roundToInt()}%"
                    },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            item { Spacer(Modifier.height(8.dp)) }
            item {
                Text(
                    "Date range",
                    style = MaterialTheme.typography.titleSmall,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    TextButton(onClick = { showStartPicker = true }) {
                        // An unset bound shows as "—", as formatDate below handles.
                        Text("From: ${formatDate(fmt, start)}", maxLines = 1)
                    }
                    TextButton(onClick = { showEndPicker = true }) {
                        Text("To: ${formatDate(fmt, end)}", maxLines = 1)
                    }
                    // Clear appears only while at least one bound is set, and it resets both
                    // bounds.
                    if (start != null || end != null) {
                        TextButton(onClick = {
                            viewModel.setStart(null)
                            viewModel.setEnd(null)
                        }) { Text("Clear") }
                    }
                }
            }

            item {
                Text("Channel filter", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(bottom = 8.dp))
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Shows one chip per enum entry, in declaration order, labelled with the raw
                    // enum name. A chip is selected when it equals the current filter.
                    RevenueTxnFilter.entries.forEach { f ->
                        FilterChip(
                            selected = filter == f,
                            onClick = { viewModel.setFilter(f) },
                            label = { Text(f.name) },
                        )
                    }
                }
            }

            item { Spacer(Modifier.height(4.dp)) }
            // The empty-state item is added before the items call, so it appears above where the
            // rows would be. An empty list simply adds no rows.
            if (list.isEmpty()) {
                item { EmptyState(message = "No lines match these filters.") }
            }
            // Rows are keyed by transaction id, so ids must be unique within the list, because
            // LazyColumn rejects duplicate keys.
            items(items = list, key = { it.id }) { txn ->
                RevenueTransactionItem(txn = txn)
            }
        }
    }

    // The dialogs sit outside the LazyColumn. The picker state is created fresh from the current
    // start each time the dialog opens. OK sends selectedDateMillis, which may be null and then
    // clears the bound.
    if (showStartPicker) {
        val s = rememberDatePickerState(initialSelectedDateMillis = start)
        DatePickerDialog(
            onDismissRequest = { showStartPicker = false },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.setStart(s.selectedDateMillis)
                    showStartPicker = false
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showStartPicker = false }) { Text("Cancel") }
            },
        ) {
            DatePicker(s)
        }
    }
    // The end bound is set the same way as the start, independently of it. Its UTC midnight value
    // is widened to the whole local day only inside filterRevenueTransactions.
    if (showEndPicker) {
        val e = rememberDatePickerState(initialSelectedDateMillis = end)
        DatePickerDialog(
            onDismissRequest = { showEndPicker = false },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.setEnd(e.selectedDateMillis)
                    showEndPicker = false
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showEndPicker = false }) { Text("Cancel") }
            },
        ) {
            DatePicker(e)
        }
    }
}

/**
 * Formats with the caller's remembered UTC formatter, so the text matches the day picked in the
 * dialog. A null value becomes a dash.
 */
private fun formatDate(fmt: SimpleDateFormat, ms: Long?): String {
    if (ms == null) return "—"
    return fmt.format(Date(ms)) ?: "—"
}
