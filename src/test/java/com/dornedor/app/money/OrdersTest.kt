/*
 * Checks the buyer's order list: filtering by status chip and rating the seller of a delivered
 * order. Three pending purchases are written. Two are then set to delivered straight in the
 * database, and one of those is given an existing review, so exactly one Rate seller button should
 * appear. rows counts the order rows by tag, and each filter change is followed by a wait on that
 * count.
 */
package com.dornedor.app.money

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.testing.TestTags
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OrdersTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The number of order-row nodes currently in the semantics tree.
     */
    private fun rows() = compose.onAllNodesWithTag(TestTags.OrderListRow).fetchSemanticsNodes().size

    @Test
    fun buyerFiltersOrdersByStatusAndRatesTheSellerOfADeliveredOne() {
        compose.signInAsNewUser("Bea Buyer")
        val delivered = createPendingPurchase(sellerId = "seller-1", title = "Soya beans")
        createPendingPurchase(sellerId = "seller-2", title = "Maize 50kg")
        val reviewed = createPendingPurchase(sellerId = "seller-3", title = "Groundnuts")
        // Written straight to the database, so no seller has to sign in.
        runBlocking {
            db.setValue("purchases/$delivered/status", "delivered") // as the seller did
            db.setValue("purchases/$reviewed/status", "delivered")
            // An existing review for the Groundnuts order, so that order offers no rating.
            db.setValue("sellerReviews/seller-3/$reviewed", mapOf("rating" to 5, "reviewerId" to "earlier"))
        }
        fun rateButtons() = compose.onAllNodesWithText("Rate seller").fetchSemanticsNodes().size

        compose.openDrawerLink("Trade & payments", "orders")
        compose.waitUntil(10_000) { rows() == 3 }
        compose.onAllNodesWithText("Pending")[0].performClick() // the filter chip comes before the rows
        // Only Maize 50kg is left pending, so the filter leaves one row.
        compose.waitUntil(5_000) { rows() == 1 }
        compose.onNodeWithText("Maize 50kg").assertExists()
        compose.onAllNodesWithText("All")[0].performClick()
        compose.waitUntil(5_000) { rows() == 3 }

        compose.waitUntil(5_000) { rateButtons() == 1 } // the order reviewed earlier offers none
        compose.onNodeWithText("Rate seller").performScrollTo().performClick() // the last of three rows
        // The content description picks the fourth star.
        compose.onNodeWithContentDescription("4 stars").performClick()
        compose.onNodeWithText("Comment").performTextInput("Good beans, on time")
        compose.onNodeWithText("Submit review").performClick()
        compose.waitForText("Thanks for your review.")
        compose.onNodeWithText("Thanks for your review.").assertIsDisplayed()
        // The review is stored under the seller id and then the order id, and the rating comes
        // back as Long.
        assertEquals(4L, read("sellerReviews/seller-1/$delivered/rating"))
        // Once reviewed, the last Rate seller button disappears.
        compose.waitUntil(5_000) { rateButtons() == 0 }
    }
}
