package com.dornedor.app.money

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.ui.money.MoneyScreen
import com.dornedor.app.ui.theme.DorneDorTheme
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * No drawer link, tab or button reaches the `money` route (DrawerNav.kt has none; nothing calls
 * Routes.Money), so the screen is put in MainActivity directly, over the app's own ViewModel.
 */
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
        val sold = createPendingPurchase(sellerId, title = "Soya beans", buyerId = "buyer-1")
        createPendingPurchase(sellerId, title = "Maize 50kg", buyerId = "buyer-2")
        runBlocking { purchases().updatePurchaseStatus(sold, "delivered") }

        compose.activity.setContent { DorneDorTheme { MoneyScreen(onOpenOrders = {}) } }
        compose.waitForText("1 completed sale")
        compose.onNodeWithText("Soya beans").assertExists()
        compose.onNodeWithText("Maize 50kg").assertDoesNotExist()
        compose.waitForText("1 order is still in progress")
    }
}
