/*
 * Checks that the money screen counts only delivered sales. A seller signs in through the UI and
 * two pending purchases are written for them. One purchase is moved to delivered at the
 * repository, and the screen must then list one completed sale and count one order still in
 * progress.
 */
package com.dornedor.app.money

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.domain.model.UserRole
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MoneyTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun ledgerCountsDeliveredSalesAndLeavesOpenOrdersOut() {
        val sellerId = compose.signInAsNewUser("Sam Seller", UserRole.SELLER)
        // buyerId is passed explicitly because the default would be the seller's own uid, since
        // the seller is signed in.
        val sold = createPendingPurchase(sellerId, title = "Soya beans", buyerId = "buyer-1")
        createPendingPurchase(sellerId, title = "Maize 50kg", buyerId = "buyer-2")
        // The status changes before the screen opens, so the ledger loads the final state.
        runBlocking { purchases().updatePurchaseStatus(sold, "delivered") }

        compose.openDrawerLink("Trade & payments", "money")
        compose.waitForText("1 completed sale")
        compose.onNodeWithText("Soya beans").assertExists()
        // The order that was never delivered must not appear among the sales.
        compose.onNodeWithText("Maize 50kg").assertDoesNotExist()
        compose.waitForText("1 order is still in progress")
    }
}
