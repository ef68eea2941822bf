/*
 * Checks that the seller dashboard counts what the signed-in seller owns and lists recent sales
 * and market prices. The test writes one listing, one auction, one commodity and one completed
 * sale straight into the database with dbSet, all tied to the new seller's uid. It then opens the
 * dashboard tab and reads the KPI cards and the scrolling list.
 */
package com.dornedor.app.selling

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DashboardTest {
    init {
        resetStandIns()
        useEdgeStandIn()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun dashboardCountsWhatTheSellerMadeAndShowsMarketPrices() {
        val uid = compose.signUpWithEmail("Joe Lungu", role = "Seller")
        // One instant serves as every timestamp, so all seeded items count as just created.
        val now = java.time.Instant.now()
        dbSet("listings/l1", mapOf("id" to "l1", "title" to "Rice", "price" to 50, "sellerId" to uid, "status" to "active", "createdAt" to now.toString()))
        // The auction ends 86,400 seconds (one day) after now, so it is still running when the
        // dashboard loads.
        dbSet(
            "auctions/a1",
            mapOf(
                "id" to "a1", "title" to "Cattle", "startingPrice" to 900, "currentBid" to 900, "sellerId" to uid, "status" to "active",
                "startTime" to now.toString(), "endTime" to now.plusSeconds(86_400).toString(), "createdAt" to now.toString(),
            ),
        )
        dbSet("commodities/c1", mapOf("id" to "c1", "name" to "Beans", "quantity" to 40, "unit" to "kg", "sellerId" to uid, "userId" to uid))
        // A sale whose createdAt is stored as epoch milliseconds still shows in the recent activity.
        dbSet("sales_transactions/t1", mapOf("commodityName" to "Maize", "totalAmount" to 300, "status" to "completed", "sellerId" to uid, "createdAt" to now.toEpochMilli()))
        compose.onNodeWithTag(TestTags.bottomNavTab("dashboard")).performClick()
        compose.waitForTag(TestTags.dashboardKpi("listings"))
        // assertTextContains matches part of a card's text, so the "1 of 1" cards pass whatever
        // other words they show.
        compose.onNodeWithTag(TestTags.dashboardKpi("listings")).assertTextContains("1")
        compose.onNodeWithTag(TestTags.dashboardKpi("auctions")).assertTextContains("1 of 1")
        compose.onNodeWithTag(TestTags.dashboardKpi("inventory")).assertTextContains("1 of 1")
        // performScrollToNode throws while the sale row is not yet in the list; runCatching turns
        // that into false so that waitUntil keeps retrying for up to 10 seconds.
        compose.waitUntil(10_000) {
            // The row text joins the commodity name with the ZMW total, here 300 taken from
            // totalAmount.
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Maize - ZMW 300")) }.isSuccess
        }
        // Market prices come from the commodity-prices stand-in (US dollars), further down the list.
        compose.waitUntil(10_000) {
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("USD 2,380.50 per oz")) }.isSuccess
        }
    }
}
