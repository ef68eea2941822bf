/*
 * Walks one order through the UI, with two accounts taking turns. The buyer reports payment and
 * messages the seller. The seller then confirms payment, ships with a tracking number and marks
 * the order delivered. Finally the buyer rates the seller. Both accounts are created up front with
 * createAccount, and logOut separates the turns. openOrder and tap are the repeated steps, and the
 * final state is checked in the database through read. A second test checks that the transport
 * request form opens from an order.
 */
package com.dornedor.app.money

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.uniqueEmail
import com.dornedor.app.waitForTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OrderDetailTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Opens the first order row. The seller's orders are reached through the My sales tab, and
     * without salesTab the first row of the default list is used.
     */
    private fun openOrder(salesTab: Boolean = false) {
        compose.openDrawerLink("Trade & payments", "orders")
        if (salesTab) tap("My sales")
        compose.waitForTag(TestTags.OrderListRow)
        compose.onAllNodesWithTag(TestTags.OrderListRow)[0].performClick()
        compose.waitForTag(TestTags.ScreenOrderDetail)
    }

    private fun tap(text: String) {
        compose.waitForText(text)
        // performScrollTo throws when the node has no scrollable parent, so that failure is
        // ignored and the click still happens. When several nodes share the text, the first one is
        // used.
        compose.onAllNodesWithText(text)[0].apply { runCatching { performScrollTo() } }.performClick()
    }

    @Test
    fun orderGoesThroughPaymentSentShippedDeliveredAndTheBuyerReviewsTheSeller() {
        val sellerEmail = uniqueEmail()
        val buyerEmail = uniqueEmail()
        val sellerId = createAccount(sellerEmail, "Sam Seller", UserRole.SELLER)
        val buyerId = createAccount(buyerEmail, "Bea Buyer", UserRole.BUYER)
        compose.signInWithEmail(buyerEmail)
        // Created while the buyer is signed in, so buyerId defaults to the buyer's uid.
        val id = createPendingPurchase(sellerId)

        // Buyer: report the payment sent, then message the seller (the shell opens messages).
        openOrder()
        tap("I've sent the payment")
        compose.onNodeWithText("Mark shipped").assertDoesNotExist() // seller actions stay with the seller
        compose.waitForText("Marked as sent")
        // The payment report is stored as a timestamp field on the purchase.
        assertNotNull(read("purchases/$id/buyerReportedPaidAt"))
        tap("Message seller")
        // Waits until some direct-message conversation has exactly these two uids as the keys of
        // participantIds.
        compose.waitUntil(10_000) { (read("directMessages") as? Map<*, *>)?.values?.any { c ->
            ((c as? Map<*, *>)?.get("participantIds") as? Map<*, *>)?.keys == setOf(buyerId, sellerId)
        } == true }
        compose.logOut()

        // Seller: confirm payment received, ship with a tracking number, mark delivered.
        compose.signInWithEmail(sellerEmail)
        openOrder(salesTab = true)
        tap("Confirm payment received")
        // This Confirm answers the prompt opened by the tap before it.
        tap("Confirm")
        compose.waitForText("Order updated to Paid")
        tap("Mark shipped")
        // The tracking field appears after Mark shipped, and Ship submits it.
        compose.onNodeWithText("Tracking number (optional)").performTextInput("ZM-778")
        tap("Ship")
        compose.waitForText("Tracking number: ZM-778")
        tap("Mark delivered")
        tap("Confirm")
        compose.waitForText("Order updated to Delivered")
        compose.logOut()

        // Buyer: rate the seller.
        compose.signInWithEmail(buyerEmail)
        openOrder()
        tap("Rate seller")
        compose.onNodeWithContentDescription("5 stars").performClick()
        compose.onNodeWithText("Comment").performTextInput("Fast and honest")
        tap("Submit review")
        compose.waitForText("Thanks for your review")
        assertEquals("delivered", read("purchases/$id/status"))
        assertEquals("ZM-778", read("purchases/$id/trackingNumber"))
        // The Realtime Database returns whole numbers as Long, hence 5L.
        assertEquals(5L, read("sellerReviews/$sellerId/$id/rating"))
    }

    @Test
    fun requestTransportOpensTheRequestFormForThisOrder() {
        compose.signInAsNewUser("Bea Buyer")
        // No account exists behind this seller id; only the buyer side of the order is used.
        createPendingPurchase("seller-9")
        openOrder()
        compose.onNodeWithTag(TestTags.OrderDetailRequestTransport).performScrollTo().performClick()
        compose.waitForTag(TestTags.ScreenRequestTransport)
        compose.waitForText("Maize 50kg") // the form is prefilled from the order
    }
}
