/*
 * Calls TransportBidRepository directly, with no UI, to check the rules for accepting and placing
 * quotes. Each test creates a fresh signed-in account, seeds the request and bids in the database,
 * and then reads the stored statuses back. A rule that is broken must throw and leave the stored
 * data as it was.
 */
package com.dornedor.app.transport

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.TransportBidRepository
import com.dornedor.app.data.repository.TransportRequestRepository
import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.resetStandIns
import com.dornedor.app.uniqueEmail
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the quote jobs rest on, in TransportBidRepository. */
@RunWith(AndroidJUnit4::class)
class TransportBidRulesTest {
    private val auth = FirebaseAuth.getInstance()
    /**
     * The Unconfined dispatcher runs repository coroutines right away on the calling thread, with
     * no separate thread pool.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private val dbSource = FirebaseDbDataSource(FirebaseDatabase.getInstance("https://marketplace-db.example"))
    private val bids = TransportBidRepository(dbSource, TransportRequestRepository(dbSource, scope), auth, scope)

    /**
     * This init runs after the properties above are built, so the auth instance and repositories
     * are created before resetStandIns runs.
     */
    init {
        resetStandIns()
    }

    /**
     * Creating an account signs it in, so the repository calls that follow act as this new user.
     */
    private fun signIn(): String = auth.createUserWithEmailAndPassword(uniqueEmail(), "secret123").result.user!!.uid

    private fun bid(id: String, requestId: String, owner: String, hauler: String) =
        TransportBid(id = id, requestId = requestId, requesterId = owner, transporterId = hauler, amount = 900.0)

    @Test
    fun acceptingABidClosesTheRequestsOtherPendingBids() = runBlocking {
        val owner = signIn()
        val id = seedRequest(owner)
        // Three bids on one request: a is accepted, b is left pending, and c is already withdrawn.
        val a = seedBid(id, owner, "hauler-a", "A", 900.0)
        val b = seedBid(id, owner, "hauler-b", "B", 950.0)
        val c = seedBid(id, owner, "hauler-c", "C", 990.0, status = "withdrawn")
        bids.acceptBid(bid(a, id, owner, "hauler-a"))
        // Accepting a sets b, the other pending bid, to not_selected, leaves withdrawn c as it
        // was, and moves the request to transport_arranged.
        assertEquals(
            listOf("accepted", "not_selected", "withdrawn", "transport_arranged"),
            listOf(stored("transportBids/$a/status"), stored("transportBids/$b/status"), stored("transportBids/$c/status"), stored("transportRequests/$id/status")),
        )
    }

    @Test
    fun aTransporterCannotQuoteOnTheirOwnRequest() {
        val me = signIn()
        val id = seedRequest(me)
        // The bid's requester and transporter are the same account, so placeBid must throw before
        // anything is written.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { bids.placeBid(bid("", id, me, me)) } }
        // A null at transportBids shows that no bid was stored.
        assertNull(stored("transportBids"))
    }

    @Test
    fun onlyTheRequestOwnerAcceptsABid() {
        val hauler = signIn()
        val id = seedRequest("someone-else")
        val a = seedBid(id, "someone-else", hauler, "Me", 900.0)
        // The signed-in user is the hauler, not the owner; any exception counts, and the bid must
        // still be pending afterwards.
        assertThrows(Exception::class.java) { runBlocking { bids.acceptBid(bid(a, id, "someone-else", hauler)) } }
        assertEquals("pending", stored("transportBids/$a/status"))
    }
}
