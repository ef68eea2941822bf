/*
 * Supplies the admin revenue screen with filtered transactions and KPIs built from the
 * repository's purchase stream. Purchases are cached in allTxns and combined with the channel
 * filter and the optional start and end bounds. A change in any of these four re-maps the
 * purchases through toRevenueTransaction, drops those that map to null, and re-runs
 * filterRevenueTransactions. The setters only write state, and the flows do all the recomputing.
 */
package com.dornedor.app.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.domain.model.Purchase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class RevenueViewModel @Inject constructor(
    purchaseRepository: PurchaseRepository,
) : ViewModel() {
    private val _filter = MutableStateFlow(RevenueTxnFilter.All)
    val filter: StateFlow<RevenueTxnFilter> = _filter.asStateFlow()

    /**
     * Null leaves that side of the date range open; filterRevenueTransactions decides how a bound
     * is applied.
     */
    private val _startMillis = MutableStateFlow<Long?>(null)
    private val _endMillis = MutableStateFlow<Long?>(null)
    val startMillis: StateFlow<Long?> = _startMillis.asStateFlow()
    val endMillis: StateFlow<Long?> = _endMillis.asStateFlow()

    /**
     * WhileSubscribed(5_000) keeps the repository flow alive for 5 seconds after the last
     * collector leaves, so a quick resubscribe does not restart it; until the first emission the
     * list is empty.
     */
    private val allTxns: StateFlow<List<Purchase>> =
        purchaseRepository.observeAllPurchases().stateIn(
            viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList(),
        )

    /** Mapped + filtered transactions, reacting to purchases AND filter AND dates. */
    val transactions: StateFlow<List<RevenueTransaction>> =
        combine(allTxns, _filter, _startMillis, _endMillis) { purchases, fil, s, e ->
            filterRevenueTransactions(
                purchases.mapNotNull { it.toRevenueTransaction() }, fil, s, e,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** KPIs computed off the filtered list. */
    val kpis: StateFlow<RevenueKpis> = transactions
        .map { computeRevenueKpis(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), RevenueKpis(0.0, 0.0, 0.0, 0.0))


    fun setFilter(f: RevenueTxnFilter) { _filter.value = f }
    fun setStart(millis: Long?) { _startMillis.value = millis }
    fun setEnd(millis: Long?) { _endMillis.value = millis }
}
