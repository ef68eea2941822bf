/*
 * Turns each upstream snapshot into at most one purchase for a fixed ID, emitting one value per
 * snapshot so collectors see deletions and parse failures as null.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a purchase snapshot to a purchase, or null when it is missing or cannot be parsed. */
class ObservePurchaseFlow(
    private val upstream: Flow<DataSnapshot?>,
    private val repository: PurchaseRepository,
    private val purchaseId: String,
) : Flow<com.dornedor.app.domain.model.Purchase?> {
    override suspend fun collect(collector: FlowCollector<com.dornedor.app.domain.model.Purchase?>) {
        upstream.collect { snap ->
            val purchase = if (snap == null || !snap.exists()) {
                null
            } else {
                try {
                    // Runs toPurchase inside the repository's scope, so an extension declared as a
                    // member of PurchaseRepository resolves here.
                    with(repository) { snap.toPurchase(purchaseId) }
                } catch (e: Exception) {
                    Log.w("PurchaseRepository", "observePurchase parse failed $purchaseId", e)
                    null
                }
            }
            collector.emit(purchase)
        }
    }
}
