/*
 * Walks the buyer's jobs through the running app: browsing and filtering listings, following a
 * seller and saving a listing, offers that a seller accepts or the buyer withdraws, buying now,
 * comparing listings, bidding, and winning an ended auction. Listings and auctions are written
 * through repositories before the buyer signs up. Each test then checks the screen and the stored
 * records under purchases, offers, listings, auctions, following and likes. Several tests switch
 * accounts by logging out and signing in again within one activity.
 */
package com.dornedor.app.marketplace

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dornedor.app.domain.model.Auction
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.signInWithEmail
import com.dornedor.app.uniqueEmail
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Each buying job from the start, as a buyer would do it, over listings a seller made. */
@RunWith(AndroidJUnit4::class)
class BuyingJobsTest {
    /**
     * Runs at construction, before the rule launches the activity.
     */
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun browseFiltersByCategoryAndOpensTheDetail() {
        seedSellerListings(listing("White maize", 250.0), listing("Copper wire", 900.0, category = "Minerals"))
        compose.signUpWithEmail("Bupe Buyer")
        compose.waitForTag(TestTags.MarketplaceListingCard)
        // Waits for both written listings before filtering, so the drop to one card below comes
        // from the category chip.
        compose.waitUntil(10_000) { compose.onAllNodesWithTag(TestTags.MarketplaceListingCard).fetchSemanticsNodes().size == 2 }
        // Only Copper wire was made with the Minerals category, so it alone should remain.
        compose.onNodeWithText("Minerals").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithTag(TestTags.MarketplaceListingCard).fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText("Copper wire").performClick()
        compose.waitForTag(TestTags.ScreenListingDetail)
        compose.waitForText("ZMW 900")
    }

    @Test
    fun sellerFollowedAndUnfollowedAndListingSavedFromTheDetail() {
        // seedSellerListings returns the seller and the new listing ids in order, so ids[0] is
        // Soya beans.
        val (seller, ids) = seedSellerListings(listing("Soya beans", 400.0))
        // The returned value keys the following and likes paths below.
        val buyer = compose.signUpWithEmail("Bupe Buyer")
        compose.openListing("Soya beans")
        compose.onNodeWithText("Follow").performScrollTo().performClick()
        compose.waitForText("Following")
        // Following raises the seller's follower count to 1, and unfollowing brings it back to 0.
        compose.waitForText("1 follower")
        compose.onNodeWithText("Following").performClick()
        compose.waitForText("0 followers")
        compose.onNodeWithText("Follow").assertExists()
        // Unfollowing removes the following record entirely rather than storing a false value.
        assertNull(Repos.value("following/$buyer/${seller.uid}"))
        compose.onNodeWithContentDescription("Save").performClick()
        // The icon's description changes from Save to Unsave once the like is stored.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Unsave").fetchSemanticsNodes().isNotEmpty() }
        assertNotNull(Repos.value("likes/$buyer/${ids[0]}"))
        compose.openDrawerLink("For you", "saved_items")
        compose.waitForTag(TestTags.ScreenSavedItems)
        compose.waitForText("Soya beans")
    }

    /** A seller lists Groundnuts; a new buyer offers ZMW 250 on it. Returns (seller email, listing id). */
    private fun offerOnGroundnuts(): Pair<String, String> {
        val sellerEmail = uniqueEmail()
        compose.signUpWithEmail("Sara Seller", role = "Seller", email = sellerEmail)
        // The listing is written while the seller is signed in, with sellerId set to that seller's
        // uid.
        val id = runBlocking { Repos.listings.createListing(listing("Groundnuts", 300.0).copy(sellerId = Repos.auth.currentUser!!.uid)) }
        compose.logOut()
        // A new buyer signs up after the seller logs out, in the same activity.
        compose.signUpWithEmail("Bupe Buyer")
        compose.openListing("Groundnuts")
        compose.onNodeWithText("Make an offer").performScrollTo().performClick()
        compose.onNodeWithTagOnce(TestTags.MakeOfferAmount).performTextInput("250")
        compose.onNodeWithTag(TestTags.MakeOfferSend).performClick()
        // Waits until the offer is stored before returning, so callers can read it back.
        compose.waitUntil(10_000) { children("offers").isNotEmpty() }
        return sellerEmail to id
    }

    private fun openOffersAsSeller(sellerEmail: String) {
        compose.logOut()
        compose.signInWithEmail(sellerEmail)
        compose.openDrawerLink("Trade & payments", "offers_inbox")
        compose.waitForTag(TestTags.ScreenOffers)
        compose.waitForText("From Bupe")
    }

    @Test
    fun offerAcceptedBySellerBecomesAPendingOrder() {
        val (sellerEmail, id) = offerOnGroundnuts()
        openOffersAsSeller(sellerEmail)
        compose.onNodeWithText("Accept").performClick()
        compose.waitForText("Accepted")
        // Accepting makes exactly one purchase, priced at the offered 250 rather than the listed
        // 300.
        val order = children("purchases").single()
        assertEquals("pending_payment", order["status"])
        assertEquals(250.0, (order["totalAmount"] as Number).toDouble(), 0.0)
        // The accepted offer reserves stock on the listing: 9 units remain afterwards.
        assertEquals(9L, (Repos.value("listings/$id/quantity") as Number).toLong())
    }

    @Test
    fun aWithdrawnOfferCanNoLongerBeAcceptedBySeller() {
        val (sellerEmail, _) = offerOnGroundnuts()
        // The buyer is still signed in after offerOnGroundnuts, so this opens the buyer's own
        // offers, on the Sent tab.
        compose.openDrawerLink("Trade & payments", "offers_inbox")
        compose.onNodeWithTagOnce(TestTags.OffersTabSent).performClick()
        compose.onNodeWithTagOnce(TestTags.OfferCardWithdraw).performClick()
        compose.waitForText("Withdrawn")
        // Once withdrawn, the card no longer offers the withdraw action.
        compose.onNodeWithTag(TestTags.OfferCardWithdraw).assertDoesNotExist()

        openOffersAsSeller(sellerEmail)
        compose.waitForText("Withdrawn")
        // The seller's card shows Withdrawn and has no Accept button.
        compose.onNodeWithText("Accept").assertDoesNotExist()
        // Calls acceptOffer directly, bypassing the screen, to check that the repository itself
        // refuses. runCatching keeps the exception so its message can be compared.
        val refused = runCatching { runBlocking { Repos.offers.acceptOffer(children("offers").single()["id"] as String) } }
        assertEquals("This offer was already withdrawn", refused.exceptionOrNull()?.message)
        // The refused acceptance created no order.
        assertTrue(children("purchases").isEmpty())
    }

    @Test
    fun buyNowCreatesAPendingOrderAndReservesStock() {
        // Quantity 10 makes the reservation countable: buying 3 leaves 7.
        val (_, ids) = seedSellerListings(listing("Cassava flour", 120.0, quantity = 10))
        val buyer = compose.signUpWithEmail("Bupe Buyer")
        compose.openListing("Cassava flour")
        compose.onNodeWithText("Buy now").performScrollTo().performClick()
        compose.waitForText("Place order")
        // Replaces the field's text with 3, and 3 × 120.0 gives the 360.0 total checked below.
        compose.onNodeWithText("Quantity (kg)").performTextReplacement("3")
        compose.onNodeWithText("Airtel Money").performClick()
        compose.onNodeWithText("Place order").performClick()
        compose.waitForText("Order created")
        val order = children("purchases").single()
        assertEquals(buyer, order["buyerId"])
        assertEquals("pending_payment", order["status"])
        // The Airtel Money choice is stored as "airtel".
        assertEquals("airtel", order["paymentMethod"])
        assertEquals(360.0, (order["totalAmount"] as Number).toDouble(), 0.0)
        assertEquals(7L, (Repos.value("listings/${ids[0]}/quantity") as Number).toLong())
    }

    @Test
    fun compareTwoListingsFromTheirDetailPages() {
        seedSellerListings(listing("Rice", 500.0), listing("Millet", 350.0))
        compose.signUpWithEmail("Bupe Buyer")
        for (title in listOf("Rice", "Millet")) {
            compose.openListing(title)
            compose.onNodeWithTag(TestTags.ListingDetailCompare).performScrollTo().performClick()
            compose.waitForText("In compare")
            // Back returns to the list, so the next title can be opened.
            compose.onNodeWithContentDescription("Back").performClick()
        }
        compose.onNodeWithText("Compare").performClick()
        compose.waitForTag(TestTags.ScreenCompare)
        // The compare screen's second column must exist before the second listing's price is
        // awaited.
        compose.waitForTag("compare_column_1")
        compose.waitForText("ZMW 350")
    }

    @Test
    fun bidBelowTheMinimumIsRefusedAndAValidBidIsRecorded() {
        // The seller account is made and signed out before the buyer signs up, and only its uid is
        // used.
        val seller = newAccount().also { FirebaseAuth.getInstance().signOut() }
        val auctionId = runBlocking {
            Repos.auctions.createAuction(
                Auction(title = "Tractor", startingPrice = 1000.0, minimumBidIncrement = 50.0, sellerId = seller.uid,
                    status = "active", endTime = (System.currentTimeMillis() + 3_600_000).toString()),
            )
        }
        val buyer = compose.signUpWithEmail("Bupe Buyer")
        compose.onNodeWithTag(TestTags.marketplaceHubTab("auctions")).performClick()
        compose.onNodeWithTagOnce(TestTags.AuctionListingCard).performClick()
        compose.waitForTag(TestTags.ScreenAuctionDetail)
        compose.waitForText("Place bid")
        // 500 is below the 1000 starting price, so this bid is refused.
        compose.onNodeWithText("Your bid (ZMW)").performTextInput("500")
        compose.onNodeWithText("Place bid").performClick()
        compose.waitForText("Your bid must be at least")
        // The refused bid left bidCount at 0.
        assertEquals(0L, (Repos.value("auctions/$auctionId/bidCount") as Number).toLong())
        // 1200 is at least 1000 plus the 50 increment, so this bid is recorded and the buyer
        // becomes highest bidder.
        compose.onNodeWithText("Your bid (ZMW)").performTextReplacement("1200")
        compose.onNodeWithText("Place bid").performClick()
        compose.waitForText("Bid placed")
        assertEquals(buyer, Repos.value("auctions/$auctionId/highestBidderId"))
    }

    @Test
    fun theWinnerOfAnEndedAuctionGetsAnOrder() {
        val seller = newAccount().also { FirebaseAuth.getInstance().signOut() }
        val buyer = compose.signUpWithEmail("Bupe Buyer")
        runBlocking {
            Repos.auctions.createAuction(
                Auction(title = "Harrow", startingPrice = 100.0, currentBid = 300.0, bidCount = 1, highestBidderId = buyer,
                    sellerId = seller.uid, status = "ended", endTime = (System.currentTimeMillis() - 60_000).toString()),
            )
        }
        compose.onNodeWithTag(TestTags.marketplaceHubTab("auctions")).performClick()
        // Ended auctions sit under their own filter, so that filter is chosen before the card is
        // opened.
        compose.onNodeWithText("Ended").performClick()
        compose.onNodeWithTagOnce(TestTags.AuctionListingCard).performClick()
        compose.waitForText("You won this auction")
        compose.waitForText("Open order")
        // Exactly one purchase exists for the winner, at the winning bid of 300.
        val order = children("purchases").single()
        assertEquals(buyer, order["buyerId"])
        assertEquals(300.0, (order["totalAmount"] as Number).toDouble(), 0.0)
    }
}
