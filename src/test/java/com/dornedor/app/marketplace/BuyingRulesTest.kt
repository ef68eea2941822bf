/*
 * Checks at the repository level, with no screens, who may make and answer offers and who may
 * create purchases, and how listing stock changes as a result. Each test seeds a seller's listing
 * with seedSellerListings, which leaves nobody signed in. It then sets the acting user with
 * newAccount or signIn before each repository call, since FirebaseAuth's current user decides who
 * makes each write. Outcomes are read back from raw database paths through Repos.value and
 * children.
 */
package com.dornedor.app.marketplace

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.resetStandIns
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the offer and buy-now jobs rest on (OfferRepository, PurchaseRepository). */
@RunWith(AndroidJUnit4::class)
class BuyingRulesTest {
    /**
     * JUnit builds a new instance for each test method, so this reset runs before every test.
     */
    init {
        resetStandIns()
    }

    /**
     * Makes [a] the current user again; the password must match the one newAccount gave the
     * account.
     */
    private fun signIn(a: Account) = FirebaseAuth.getInstance().signInWithEmailAndPassword(a.email, "secret123").result

    @Test
    fun offerRules() = runBlocking {
        val (seller, ids) = seedSellerListings(listing("Beans", 100.0, quantity = 5))
        val listing = Repos.listings.getListing(ids[0])!!
        signIn(seller)
        // The seller is signed in here, so an offer on their own listing has to fail.
        assertTrue(runCatching { Repos.offers.createOffer(listing, seller.uid, "S", null, 90.0, "", null, null) }.isFailure)
        // newAccount leaves the new buyer signed in, so the next two offers are made as the buyer.
        val buyer = newAccount()
        val first = Repos.offers.createOffer(listing, buyer.uid, "B", null, 90.0, "", null, null)
        val second = Repos.offers.createOffer(listing, buyer.uid, "B", null, 80.0, "", null, null)
        // Only the seller answers.
        assertTrue(runCatching { Repos.offers.acceptOffer(first) }.isFailure)
        // The failed accept above was made while the buyer was still signed in.
        signIn(seller)
        Repos.offers.acceptOffer(first)
        Repos.offers.declineOffer(second)
        assertEquals("accepted", Repos.value("offers/$first/status"))
        assertEquals("declined", Repos.value("offers/$second/status"))
        // Once an offer has been declined, it cannot be accepted.
        assertTrue(runCatching { Repos.offers.acceptOffer(second) }.isFailure)
        // Only the accepted offer turned into a purchase, and the listing went from 5 units to 4.
        assertEquals(1, children("purchases").size)
        assertEquals(4L, (Repos.value("listings/${ids[0]}/quantity") as Number).toLong())
    }

    @Test
    fun purchaseRules() = runBlocking {
        val (seller, ids) = seedSellerListings(listing("Maize", 10.0, quantity = 5))
        val buyer = newAccount()
        val order = Purchase(listingId = ids[0], buyerId = buyer.uid, sellerId = seller.uid, quantity = 2, status = "pending_payment")
        // Someone who is neither buyer nor seller cannot create it.
        newAccount()
        // newAccount just signed in a third user, so this attempt is made by neither the buyer nor
        // the seller.
        assertTrue(runCatching { Repos.purchases.createPurchase(order) }.isFailure)
        signIn(buyer)
        Repos.purchases.createPurchase(order)
        // The purchase took 2 of the listing's 5 units, leaving 3.
        assertEquals(3L, (Repos.value("listings/${ids[0]}/quantity") as Number).toLong())
        // single() also proves that the refused attempt stored no purchase.
        assertEquals("pending_payment", children("purchases").single()["status"])
    }
}
