/*
 * Builds the signed-in user's order list by combining their purchases, their sales and a
 * seller-access flag from the repositories with local flows for the chosen tab, status filter and
 * refresh flag. Any change to these reruns the filter and sort and emits a new OrdersUiState, and
 * a sign-in change restarts the pipeline for the new user. checkIfReviewed and submitReview add
 * ids to reviewedPurchaseIds and showRateSeller reads it, so the rate option hides only after one
 * of those calls has run for that order.
 */
package com.dornedor.app.ui.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.data.repository.SellerReviewRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.domain.model.canAccessSellerTools
import com.dornedor.app.domain.model.isSettledPurchaseStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Filter value meaning no status filter; OrdersUiState uses it as its default.
 */
const val STATUS_ALL = "All"

@HiltViewModel
class OrdersViewModel @Inject constructor(
    private val auth: FirebaseAuthDataSource,
    private val purchaseRepository: PurchaseRepository,
    private val sellerReviewRepository: SellerReviewRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    private val selectedTab = MutableStateFlow(OrdersTab.MyPurchases)
    /**
     * Starts equal to STATUS_ALL, so the list stays unfiltered until selectStatus is called.
     */
    private val statusFilter = MutableStateFlow("All")
    private val isRefreshing = MutableStateFlow(false)

    // Track which purchases have already been reviewed
    val reviewedPurchaseIds = MutableStateFlow<Set<String>>(emptySet())

    /**
     * flatMapLatest cancels the previous user's repository flows when auth changes;
     * WhileSubscribed(5000L) keeps them running for five seconds after the last collector leaves,
     * so a quick rotation does not resubscribe.
     */
    val uiState: StateFlow<OrdersUiState> =
        auth.authStateFlow().flatMapLatest { firebaseUser ->
            val uid = firebaseUser?.uid
            // A signed-out user or blank uid gets an empty, finished list with the sales tab
            // hidden.
            if (uid.isNullOrBlank()) {
                flowOf(
                    OrdersUiState(
                        orders = emptyList(),
                        isLoading = false,
                        isRefreshing = false,
                        showSalesTab = false
                    )
                )
            } else {
                // The sales tab is shown to users with seller access, and also to anyone who
                // already has at least one sale.
                combine(
                    combine(
                        purchaseRepository.observePurchasesForUser(uid),
                        purchaseRepository.observeSalesForUser(uid),
                        userRepository.observeUser(uid).map { user ->
                            user != null && canAccessSellerTools(user)
                        }
                    ) { purchases, sales, isSeller ->
                        Triple(
                            purchases,
                            sales,
                            isSeller || sales.isNotEmpty()
                        )
                    },
                    selectedTab,
                    statusFilter,
                    isRefreshing
                ) { (purchases, sales, showSales), tab, status, refreshing ->
                    val effectiveTab =
                        if (!showSales && tab == OrdersTab.MySales) OrdersTab.MyPurchases else tab
                    // A hidden sales tab falls back to purchases here without changing
                    // selectedTab, so the sales choice comes back if showSales later becomes true.
                    var filtered = when (effectiveTab) {
                        OrdersTab.MyPurchases -> purchases
                        OrdersTab.MySales -> sales
                    }
                    // Choosing "pending" keeps both "pending" and "pending_payment" orders, so
                    // statuses PENDING and pending_payment both pass.
                    if (status != "All") {
                        filtered = filtered.filter { p ->
                            if (status.equals("pending", ignoreCase = true)) {
                                p.status.equals("pending", ignoreCase = true) ||
                                    p.status.equals("pending_payment", ignoreCase = true)
                            } else {
                                p.status.equals(status, ignoreCase = true)
                            }
                        }
                    }
                    // Sorts newest first by the numeric key that parseOrderSort derives from
                    // createdAt; orders with equal keys keep their repository order.
                    filtered = filtered.sortedByDescending { purchase ->
                        parseOrderSort(purchase.createdAt)
                    }
                    OrdersUiState(
                        orders = filtered,
                        selectedTab = effectiveTab,
                        statusFilter = status,
                        isLoading = false,
                        isRefreshing = refreshing,
                        showSalesTab = showSales
                    )
                }
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = OrdersUiState(isLoading = true)
        )

    fun selectTab(tab: OrdersTab) {
        selectedTab.value = tab
    }

    fun selectStatus(status: String) {
        statusFilter.value = status
    }

    fun refresh(onDone: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            isRefreshing.value = true
            // isRefreshing is cleared before onDone runs, so the callback sees the spinner already
            // off.
            val ok = purchaseRepository.pingPurchases()
            isRefreshing.value = false
            onDone(ok)
        }
    }

    /** Returns true if this purchase is known to have been reviewed (local cache). */
    fun isAlreadyReviewed(purchaseId: String): Boolean =
        reviewedPurchaseIds.value.contains(purchaseId)

    /**
     * "Rate seller" is offered to the signed-in buyer once the order is delivered or completed,
     * until a review for it is known (see isAlreadyReviewed).
     */
    fun showRateSeller(purchase: Purchase): Boolean {
        // The review cache is held in memory, so it stays empty for an order until checkIfReviewed
        // or submitReview adds it.
        val uid = auth.currentUser?.uid
        if (uid.isNullOrBlank() || uid != purchase.buyerId || purchase.sellerId.isBlank()) return false
        return isSettledPurchaseStatus(purchase.status) && !isAlreadyReviewed(purchase.id)
    }

    /** Checks whether a seller review already exists for this purchase. */
    fun checkIfReviewed(purchase: Purchase, onResult: (Boolean) -> Unit) {
        // A blank sellerId answers false at once on the caller's thread, without a lookup.
        if (purchase.sellerId.isBlank()) { onResult(false); return }
        viewModelScope.launch {
            try {
                val exists = sellerReviewRepository.hasSellerReview(
                    sellerId = purchase.sellerId,
                    purchaseId = purchase.id
                )
                // Only a positive answer is cached; a failed lookup reports false and leaves the
                // cache unchanged.
                if (exists) {
                    reviewedPurchaseIds.update { it + purchase.id }
                }
                onResult(exists)
            } catch (_: Exception) {
                onResult(false)
            }
        }
    }

    fun submitReview(
        purchase: Purchase,
        rating: Int,
        text: String,
        onDone: (error: Throwable?) -> Unit
    ) {
        // The sign-in and buyer checks fail fast through onDone with an IllegalStateException,
        // before any coroutine starts.
        val buyerId = auth.currentUser?.uid
        if (buyerId == null) {
            onDone(IllegalStateException("Sign in required"))
            return
        }
        if (buyerId != purchase.buyerId) {
            onDone(IllegalStateException("Only the buyer can review"))
            return
        }
        viewModelScope.launch {
            val result = purchaseRepository.submitSellerReview(
                sellerId = purchase.sellerId,
                purchaseId = purchase.id,
                reviewerId = buyerId,
                rating = rating,
                text = text,
                listingTitle = purchase.listingTitle.takeIf { it.isNotBlank() }
            )
            // Caching the id on success makes showRateSeller return false for this order from then
            // on.
            result.fold(
                onSuccess = {
                    reviewedPurchaseIds.update { it + purchase.id }
                    onDone(null)
                },
                onFailure = { onDone(it) }
            )
        }
    }

    /**
     * A plain number is used as it stands, so " 42 " gives 42; otherwise the digits are joined, so
     * "ab1-2c3" gives 123. The key is capped at 18 digits so it always fits in a Long, and a value
     * with no digits gives 0.
     */
    private fun parseOrderSort(raw: String): Long {
        raw.trim().toLongOrNull()?.let { return it }
        return raw.filter { it.isDigit() }.take(18).toLongOrNull() ?: 0L
    }
}
