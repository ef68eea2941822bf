/*
 * Checks chat and offer rules by calling the app's repositories directly, without any UI. Two
 * members are set up when the test instance is built, after the init block has reset shared state.
 * Each test signs one of them in with the shared password, calls ChatRepository or
 * OfferRepository, and checks both the results and what read finds in the database.
 */
package com.dornedor.app.social

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.data.repository.ChatRepository
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.OfferRepository
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.data.repository.StorefrontRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.resetStandIns
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules direct messages and offers in chat rest on, through the app's repositories. */
@RunWith(AndroidJUnit4::class)
class ChatRulesTest {
    init {
        resetStandIns()
    }

    private val auth = FirebaseAuth.getInstance()
    private val seller = member("Bwalya Phiri")
    private val buyer = member("Ada Banda")
    private val chat = ChatRepository(db, auth)

    private fun signIn(m: Member) = auth.signInWithEmailAndPassword(m.email, "secret123")

    @Test
    fun writingToTheSameUserAgainReusesTheConversation() = runBlocking {
        signIn(buyer)
        // Two calls for the same pair must return the same conversation id.
        assertEquals(chat.ensureDirectConversation(buyer.uid, seller.uid), chat.ensureDirectConversation(buyer.uid, seller.uid))
    }

    @Test
    fun aMessageClaimingAnotherSenderIsRefused() = runBlocking {
        signIn(buyer)
        val id = chat.ensureDirectConversation(buyer.uid, seller.uid)
        // The buyer is signed in, but the message names the seller as its sender.
        val refused = runCatching { chat.sendMessage(id, mapOf("text" to "hi", "senderId" to seller.uid)) }
        assertTrue(refused.exceptionOrNull() is SecurityException)
        // A refused message must leave nothing under the conversation's messages.
        assertNull(read("directMessages/$id/messages"))
    }

    @Test
    fun theBuyerCannotAcceptTheirOwnOffer() = runBlocking {
        // The listing is created for the seller before the buyer signs in.
        val listingId = listingOf(seller, "White maize", 500.0)
        signIn(buyer)
        // A SupervisorJob keeps a failure in one child coroutine from cancelling the scope's other
        // children.
        val scope = CoroutineScope(SupervisorJob())
        val users = UserRepository(db, auth, scope)
        val listing = ListingRepository(db, StorefrontRepository(db, users), users, auth, scope).getListing(listingId)!!
        val offers = OfferRepository(db, PurchaseRepository(db, auth, scope), auth)
        // The buyer offers 450 on a listing priced at 500; the returned id is what acceptOffer
        // takes.
        val offerId = offers.createOffer(listing, buyer.uid, "Ada Banda", buyer.email, 450.0, "", null, null)
        // The buyer accepting their own offer must fail, and no purchase may be written.
        assertTrue(runCatching { offers.acceptOffer(offerId) }.isFailure)
        assertNull(read("purchases"))
    }
}
