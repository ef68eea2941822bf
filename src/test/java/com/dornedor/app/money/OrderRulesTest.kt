/*
 * Checks the order permission rules at PurchaseRepository, without screens. Each test instance
 * creates three accounts as fields, and each is signed out after creation. orderByBuyer signs the
 * buyer in and writes a pending purchase, and signIn then switches the acting user. Refusals are
 * expected either as SecurityException or as failed Results. The database is then read to show
 * that nothing changed.
 */
package com.dornedor.app.money

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.resetStandIns
import com.dornedor.app.uniqueEmail
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the order jobs rest on, at the repository the screens call. */
@RunWith(AndroidJUnit4::class)
class OrderRulesTest {
    init {
        resetStandIns()
    }

    /**
     * Kotlin runs initialisers in source order, so these accounts are created after the reset in
     * init.
     */
    private val sellerEmail = uniqueEmail()
    private val buyerEmail = uniqueEmail()
    private val strangerEmail = uniqueEmail()
    private val sellerId = createAccount(sellerEmail, "Sam Seller", UserRole.SELLER)
    private val buyerId = createAccount(buyerEmail, "Bea Buyer", UserRole.BUYER)
    private val strangerId = createAccount(strangerEmail, "Stan Stranger", UserRole.BUYER)

    private fun signIn(email: String) = runBlocking {
        // await suspends until the sign-in finishes, so the next repository call runs as this
        // user.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret123").await()
    }

    private fun orderByBuyer(): String {
        signIn(buyerEmail)
        return createPendingPurchase(sellerId)
    }

    @Test
    fun onlyTheSellerSetsTrackingAndOnlyThePartiesChangeTheStatus() = runBlocking {
        val id = orderByBuyer()
        // The buyer, who is still signed in, may not set the tracking number.
        assertTrue(runCatching { purchases().updatePurchaseTracking(id, "FAKE-1") }.exceptionOrNull() is SecurityException)
        signIn(strangerEmail)
        // A stranger may not change the status.
        assertTrue(runCatching { purchases().updatePurchaseStatus(id, "cancelled") }.exceptionOrNull() is SecurityException)
        assertNull(read("purchases/$id/trackingNumber"))
        assertEquals("pending", read("purchases/$id/status"))
    }

    @Test
    fun onlyTheBuyerReviewsTheSellerAndOnlyOncePerOrder() = runBlocking {
        val id = orderByBuyer()
        val repo = purchases()
        assertTrue(repo.submitSellerReview(sellerId, id, buyerId, 5, "Great", null).isSuccess)
        // A second review of the same order by the same buyer fails, so the first rating stays.
        assertTrue(repo.submitSellerReview(sellerId, id, buyerId, 1, "Changed my mind", null).isFailure)
        signIn(strangerEmail)
        // The stranger's review fails even though it gives the stranger's own uid as reviewer.
        assertTrue(repo.submitSellerReview(sellerId, id, strangerId, 1, "Never bought", null).isFailure)
        assertEquals(5L, read("sellerReviews/$sellerId/$id/rating"))
    }
}
