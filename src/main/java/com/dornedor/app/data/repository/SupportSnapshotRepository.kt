/*
 * Builds a support-facing snapshot of one user's account by reading purchases, commodities,
 * auctions, the profile and the latest buyer and supplier KYC statuses concurrently. Each listener
 * flow is sampled once with first() inside an eight-second timeout. A source that times out
 * becomes an empty list or null instead of failing the load. KYC comes from submission tables, and
 * the profile's stored status is used only when both tables show nothing. An exception in any step
 * is logged and turns the whole result into null.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.domain.model.SupportAccountSnapshot
import com.dornedor.app.domain.model.SupportKycSnapshot
import com.dornedor.app.domain.model.SupportKycState
import com.dornedor.app.domain.model.buildSupportAccountSnapshot
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

@Singleton
class SupportSnapshotRepository @Inject constructor(
    private val auth: FirebaseAuthDataSource,
    private val db: FirebaseDbDataSource,
    private val purchaseRepository: PurchaseRepository,
    private val commodityRepository: CommodityRepository,
    private val auctionRepository: AuctionRepository,
    private val userRepository: UserRepository,
) {
    suspend fun loadAccountSnapshot(uid: String): SupportAccountSnapshot? {
        // A blank uid returns null before any database or repository read starts.
        if (uid.isBlank()) return null
        return try {
            // Because these run inside coroutineScope, an exception in any async child cancels the
            // others and reaches the catch below.
            coroutineScope {
                val purchasesDeferred = async {
                    // On timeout, withTimeoutOrNull returns null, which becomes an empty list, so
                    // a slow source shows up as "no purchases" rather than stalling the snapshot.
                    withTimeoutOrNull(LISTENER_TIMEOUT_MS) { purchaseRepository.observeAllPurchases().first() } ?: emptyList()
                }
                val commoditiesDeferred = async {
                    withTimeoutOrNull(LISTENER_TIMEOUT_MS) { commodityRepository.observeCommoditiesForUser(uid).first() } ?: emptyList()
                }
                val auctionsDeferred = async {
                    withTimeoutOrNull(LISTENER_TIMEOUT_MS) { auctionRepository.observeAuctions().first() } ?: emptyList()
                }
                val profileDeferred = async {
                    // There is no default here, so the profile stays null on timeout and is only
                    // read below through a safe call.
                    withTimeoutOrNull(LISTENER_TIMEOUT_MS) { userRepository.observeUser(uid).first() }
                }
                val buyerKycDeferred = async { latestKycState("buyerKYCSubmissions", uid) }
                val supplierKycDeferred = async { latestKycState("supplierKYCSubmissions", uid) }

                val purchases = purchasesDeferred.await()
                val commodities = commoditiesDeferred.await()
                val auctions = auctionsDeferred.await()
                val profile = profileDeferred.await()
                val buyerKyc = buyerKycDeferred.await()
                // With no KYC submissions on record, fall back to the status stored on the profile.
                val supplierKyc = supplierKycDeferred.await().let { supplierFromKycTable ->
                    if (buyerKyc == SupportKycState.NONE && supplierFromKycTable == SupportKycState.NONE) {
                        SupportKycState.fromRaw(profile?.kycStatus).let { fromProfile ->
                            if (fromProfile == SupportKycState.NONE) supplierFromKycTable else fromProfile
                        }
                    } else {
                        supplierFromKycTable
                    }
                }

                buildSupportAccountSnapshot(
                    uid = uid,
                    emailVerified = auth.currentUser?.isEmailVerified,
                    kyc = SupportKycSnapshot(
                        buyer = buyerKyc,
                        supplier = supplierKyc,
                    ),
                    purchases = purchases,
                    commodities = commodities,
                    auctions = auctions,
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "loadAccountSnapshot failed for $uid", e)
            null
        }
    }

    /**
     * Returns the status of the submission for uid with the greatest submittedDate, or createdAt
     * if that is missing. It returns NONE when no submission is found or a read fails.
     */
    private suspend fun latestKycState(path: String, uid: String): SupportKycState {
        return try {
            val indexed = withTimeoutOrNull(LISTENER_TIMEOUT_MS) {
                db.observeChildrenWhereEqual(path, "userId", uid).first()
            }
            // If the indexed query yields nothing, read the whole node and filter locally.
            val snapshot = if (indexed != null && indexed.exists()) {
                indexed
            } else {
                // The fallback reads the entire node with no timeout and holds every user's
                // submissions, which is why children are filtered by userId below.
                runCatching { db.getValue(path) }.getOrNull()
            }
            if (snapshot == null || !snapshot.exists()) return SupportKycState.NONE
            var latestStatus: String? = null
            var latestSubmitted = ""
            snapshot.children.forEach { child ->
                if (child.child("userId").getValue(String::class.java) != uid) return@forEach
                val status = child.child("status").getValue(String::class.java)
                val submitted = child.child("submittedDate").getValue(String::class.java)
                    ?: child.child("createdAt").getValue(String::class.java)
                    ?: ""
                // Dates are compared as plain strings. The first matching child always sets the
                // status, an empty date never beats a stored one, and on equal dates the earlier
                // child wins.
                if (latestStatus == null || submitted > latestSubmitted) {
                    latestStatus = status
                    latestSubmitted = submitted
                }
            }
            SupportKycState.fromRaw(latestStatus)
        } catch (e: Exception) {
            // A failure here is logged at debug level and reported as NONE, so a KYC read problem
            // never aborts the account snapshot.
            Log.d(TAG, "KYC read skipped for $path: ${e.message}")
            SupportKycState.NONE
        }
    }

    private companion object {
        const val TAG = "SupportSnapshotRepo"
        /**
         * Each source gets its own timeout, and they run in parallel.
         */
        const val LISTENER_TIMEOUT_MS = 8000L
    }
}
