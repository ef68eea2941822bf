package com.dornedor.app.ui.money

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.util.parseTimestampMillis
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * Exposes a combined earnings/spending overview plus a ledger of recent
 * settled transactions, derived from the user's existing sales and purchases.
 */
@HiltViewModel
class MoneyViewModel @Inject constructor(
    private val auth: FirebaseAuthDataSource,
    private val purchaseRepository: PurchaseRepository,
) : ViewModel() {

    // Manual retry signal — bumping makes the combined flow re-emit the
    // current user so `transformLatest` re-subscribes to the repository flows.
    private val retrySignal = MutableStateFlow(0)

    // True only while the user explicitly pulls to refresh.
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * transformLatest cancels the previous user's repository subscriptions whenever auth changes
     * or the retry counter moves. WhileSubscribed(5_000) keeps them alive for five seconds after
     * the last collector leaves, so a brief detach does not restart them.
     */
    val uiState: StateFlow<MoneyUiState> = auth.authStateFlow()
        .combine(retrySignal) { user, _ -> user }
        .transformLatest { user ->
            val uid = user?.uid
            if (uid.isNullOrBlank()) {
                // A missing or blank uid yields an empty, non-loading state with no error message.
                emitAll(flowOf(MoneyUiState(isLoading = false)))
            } else {
                emitAll(
                    combine(
                        purchaseRepository.observeSalesForUser(uid),
                        purchaseRepository.observePurchasesForUser(uid),
                    ) { sales, purchases -> buildMoneyUiState(uid, sales, purchases) },
                )
            }
        }
        // Aggregate & sort the ledger off the main thread.
        .flowOn(Dispatchers.Default)
        // Upstream failures surface as an error state so the screen can offer
        // a retry.
        .catch { e ->
            Log.e(TAG, "money overview failed", e)
            emit(
                MoneyUiState(
                    isLoading = false,
                    error = "Couldn't load your money overview. Check your connection and try again.",
                ),
            )
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = MoneyUiState(isLoading = true),
        )

    /** Re-attempts loading after a fetch/auth error. */
    fun retry() {
        // StateFlow drops a value equal to the current one, so the counter must change for the
        // combined flow to emit again.
        retrySignal.value = retrySignal.value + 1
    }

    /** Pull-to-refresh: re-subscribes, pings the repository, then stops refreshing. */
    fun onPullRefresh() {
        viewModelScope.launch {
            _isRefreshing.value = true
            // The counter is bumped before the ping. The refreshing flag covers only the ping
            // call, not the arrival of new data.
            retrySignal.value = retrySignal.value + 1
            purchaseRepository.pingPurchases()
            _isRefreshing.value = false
        }
    }
}

private const val TAG = "MoneyViewModel"

// Statuses counted as settled.
private val SETTLED_STATUSES = setOf("completed", "delivered")

// Statuses counted as active orders.
private val ACTIVE_STATUSES =
    setOf("pending_payment", "pending", "processing", "paid", "shipped", "in_transit")

private const val MAX_LEDGER_ENTRIES = 60

/**
 * Pure aggregation of the user's sales and purchases into the money overview.
 */
internal fun buildMoneyUiState(
    uid: String,
    sales: List<Purchase>,
    purchases: List<Purchase>,
): MoneyUiState {
    // Status matching ignores case, so "Completed" counts as settled.
    val settledSales = sales.filter { it.status.lowercase() in SETTLED_STATUSES }
    val settledPurchases = purchases
        .filter { it.status.lowercase() in SETTLED_STATUSES }
        // A self-purchase (seller == buyer) is a single transaction, not a
        // spend on top of a sale — count it once, not twice.
        .filter { it.sellerId != uid }

    val totalEarnings = settledSales.sumOf { it.totalAmount }
    val totalSpending = settledPurchases.sumOf { it.totalAmount }

    val allTransactions = (settledSales + settledPurchases)
        .distinctBy { it.id } // robustness: same doc never counted twice
    val transportAdjustments = allTransactions.sumOf { it.transportPriceAdjustment }
    // Fees come only from sales. A sale with null fees adds 0.0.
    val feesWithheld = settledSales.sumOf { sale ->
        sale.fees?.let { it.platformFee + it.governmentFee } ?: 0.0
    }

    // Truncation runs after sorting, so the cap keeps the first 60 entries by sortKey rather than
    // by insertion order. The sale-/buy- prefixes keep ids distinct when the same purchase id
    // appears on both sides.
    val ledger = buildList {
        settledSales.forEach { p ->
            add(
                MoneyLedgerEntry(
                    id = "sale-${p.id}",
                    title = p.listingTitle.ifBlank { "Sale" },
                    counterparty = "Sale to ${p.buyerName.ifBlank { "buyer" }}",
                    sortKey = p.timestampOf(),
                    amount = p.totalAmount,
                    isIncome = true,
                ),
            )
        }
        settledPurchases.forEach { p ->
            add(
                MoneyLedgerEntry(
                    id = "buy-${p.id}",
                    title = p.listingTitle.ifBlank { "Purchase" },
                    counterparty = "Purchase from ${p.sellerName.ifBlank { "seller" }}",
                    sortKey = p.timestampOf(),
                    amount = p.totalAmount,
                    isIncome = false,
                ),
            )
        }
    }.sortedByDescending { it.sortKey }
        .take(MAX_LEDGER_ENTRIES)

    // Deduplicating by id makes a self-purchase, which appears in both lists, count as one active
    // order. No seller filter is needed here.
    val activeOrders = (sales + purchases)
        .distinctBy { it.id }
        .count { it.status.lowercase() in ACTIVE_STATUSES }

    // netBalance is negative when spending exceeds earnings.
    return MoneyUiState(
        isLoading = false,
        error = null,
        revenueZmw = totalEarnings,
        spendingZmw = totalSpending,
        netZmw = totalEarnings - totalSpending,
        transportZmw = transportAdjustments,
        feesWithheldZmw = feesWithheld,
        salesCount = settledSales.size,
        purchaseCount = settledPurchases.size,
        pendingCount = activeOrders,
        entries = ledger,
    )
}

/**
 * Falls back from createdAt to updatedAt, then to 0L when neither parses.
 */
private fun Purchase.timestampOf(): Long =
    parseTimestampMillis(createdAt) ?: parseTimestampMillis(updatedAt) ?: 0L
