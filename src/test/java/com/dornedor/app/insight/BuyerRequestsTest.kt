/*
 * Covers the buyer request flow across accounts: a buyer posts a request, a seller quotes on it,
 * the buyer accepts and confirms payment, and the seller starts delivery. Each step is checked
 * both on screen and in the stored buyerRequests and supplierResponses nodes, and users change by
 * logging out and signing in again within one activity. Other tests write requests and quotes
 * directly with seed. They check that accepting one quote rejects the rest, that confirming
 * payment for an unknown quote throws, and that a zero price is refused with its message and
 * nothing stored.
 */
package com.dornedor.app.insight

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.data.remote.supabase.SupabaseClient
import com.dornedor.app.data.repository.BuyerRequestRepository
import com.dornedor.app.data.repository.SupplierResponseRepository
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BuyerRequestsTest {
    init {
        resetStandIns()
        // Touching edgeServer forces its lazy start, which also points the app's setting at it
        // before the rule launches the activity.
        edgeServer
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Scrolls the field into view before typing, so fields lower in a sheet can still take input.
     */
    private fun type(tag: String, text: String) =
        compose.onNodeWithTagOnce(tag).performScrollTo().performTextInput(text)

    private fun tap(tag: String) = compose.onNodeWithTagOnce(tag).performScrollTo().performClick()

    /**
     * Waits up to 20 000 ms for steps that pass through the database or the payments backend.
     */
    private fun waitFor(what: () -> Boolean) = compose.waitUntil(20_000) { what() }

    @Suppress("UNCHECKED_CAST")
    private fun stored(node: String): Map<String, Map<String, Any?>> =
        dbValue(node) as? Map<String, Map<String, Any?>> ?: emptyMap()

    /** The shell's create menu → "Request a product" (route requests/new). */
    private fun openNewRequest() {
        compose.onNodeWithTagOnce(TestTags.ShellCreateMenu).performClick()
        compose.onNodeWithTagOnce(TestTags.ShellCreateProductRequest).performClick()
        compose.waitForTag(TestTags.BuyerRequestsCreateSheet)
    }

    /** The drawer's Requests link, Open tab, the only request, as a supplier reaches it. */
    private fun openTheOpenRequest() {
        compose.openInsight("requests")
        compose.onNodeWithTagOnce(TestTags.BuyerRequestsTabOpen).performClick()
        tap(TestTags.BuyerRequestsCard)
        compose.waitForTag(TestTags.BuyerRequestsDetailSheet)
    }

    @Test
    fun buyerPostsSupplierQuotesBuyerAcceptsAndConfirmsPaymentSupplierStartsDelivery() {
        val supplier = createAccount("Sam Supplier", UserRole.SELLER)
        val buyer = compose.signInAsNew("Bea Buyer", UserRole.BUYER)
        openNewRequest()
        type(TestTags.BuyerRequestsFieldProduct, "White maize")
        type(TestTags.BuyerRequestsFieldQuantity, "20")
        type(TestTags.BuyerRequestsFieldMaxPrice, "5000")
        type(TestTags.BuyerRequestsFieldLocation, "Lusaka")
        type(TestTags.BuyerRequestsFieldAddress, "Plot 5, Kafue Road")
        type(TestTags.BuyerRequestsFieldPhone, "0977000111")
        type(TestTags.BuyerRequestsFieldDays, "7")
        tap(TestTags.BuyerRequestsSubmit)
        compose.waitForTag(TestTags.BuyerRequestsCard)
        // single() fails unless exactly one request was stored, and the request's key is kept to
        // match the quote's requestId later.
        val (requestId, request) = stored("buyerRequests").entries.single()
        assertEquals("White maize", request["productName"])
        compose.logOut()

        compose.signInWithEmail(supplier)
        openTheOpenRequest()
        tap(TestTags.BuyerRequestsRespond)
        type(TestTags.BuyerRequestsRespondPrice, "4500")
        type(TestTags.BuyerRequestsRespondDays, "3")
        tap(TestTags.BuyerRequestsRespondSubmit)
        waitFor { stored("supplierResponses").isNotEmpty() }
        // The quote must point at the request posted above. Its key is kept to check status and
        // delivery later.
        val responseId = stored("supplierResponses").entries.single().also {
            assertEquals(requestId, it.value["requestId"])
        }.key
        compose.logOut()

        compose.signInWithEmail(buyer)
        // The test opens the create sheet and closes it to reach the buyer's request card.
        openNewRequest()
        compose.onNodeWithText("Close").performScrollTo().performClick()
        tap(TestTags.BuyerRequestsCard)
        tap(TestTags.BuyerRequestsAccept)
        tap(TestTags.BuyerRequestsConfirmPayment)
        // The payments backend marks the quote paid: the button goes and the quote says so.
        waitFor { compose.onAllNodesWithTag(TestTags.BuyerRequestsConfirmPayment).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Payment status: paid").assertExists()
        // Confirming payment leaves the quote's status at accepted.
        assertEquals("accepted", stored("supplierResponses")[responseId]!!["status"])
        compose.logOut()

        compose.signInWithEmail(supplier)
        openTheOpenRequest()
        // The tracking field is found by its label text, and TRK-1 reappears in the delivery line
        // awaited below.
        compose.onNodeWithText("Tracking number (optional)").performScrollTo().performTextInput("TRK-1")
        tap(TestTags.BuyerRequestsInitiateDelivery)
        waitFor { compose.onAllNodesWithText("Delivery: in transit · tracking TRK-1").fetchSemanticsNodes().isNotEmpty() }
        // The stored deliveryStatus is in_transit, while the screen shows "in transit".
        assertEquals("in_transit", stored("supplierResponses")[responseId]!!["deliveryStatus"])
    }

    /**
     * Writes an open request r1 owned by buyerId. The quotes seeded below refer to it by requestId
     * "r1".
     */
    private fun seedRequest(buyerId: String) = seed(
        "buyerRequests/r1",
        mapOf(
            "id" to "r1", "buyerId" to buyerId, "buyerName" to "Bea Buyer", "productName" to "Soybeans",
            "quantity" to 5, "maxPrice" to 900, "location" to "Chipata", "deliveryAddress" to "Market Street",
            "buyerPhone" to "0977000222", "daysNeeded" to 5, "status" to "open", "createdAt" to "2026-12-01T00:00:00Z",
        ),
    )

    @Test
    fun acceptingOneQuoteRejectsTheOtherPendingQuotes() {
        compose.signInAsNew("Bea Buyer", UserRole.BUYER)
        // The request must belong to the signed-in buyer, so its uid is taken after sign-in.
        seedRequest(FirebaseAuth.getInstance().currentUser!!.uid)
        // Two pending quotes on r1, priced 800 and 850, each from a different supplier id.
        for ((id, price) in listOf("q1" to 800, "q2" to 850)) {
            seed(
                "supplierResponses/$id",
                mapOf("id" to id, "requestId" to "r1", "supplierId" to "supplier-$id", "supplierName" to "Supplier $id",
                    "offeredPrice" to price, "deliveryDays" to 2, "status" to "pending"),
            )
        }
        openNewRequest()
        compose.onNodeWithText("Close").performScrollTo().performClick()
        tap(TestTags.BuyerRequestsCard)
        compose.waitForTag(TestTags.BuyerRequestsAccept)
        // Clicks the first Accept button shown. The wait below expects q1 accepted and q2
        // rejected, so q1's card is listed first.
        compose.onAllNodesWithTag(TestTags.BuyerRequestsAccept)[0].performScrollTo().performClick()
        waitFor { stored("supplierResponses")["q2"]?.get("status") == "rejected" }
        assertEquals("accepted", stored("supplierResponses")["q1"]!!["status"])
    }

    @Test
    fun confirmingPaymentForAQuoteThatIsNotStoredIsRefused() {
        compose.signInAsNew("Bea Buyer", UserRole.BUYER)
        val auth = FirebaseAuth.getInstance()
        val scope = CoroutineScope(SupervisorJob())
        // Builds the repositories by hand over the same db value the test reads, so confirmPayment
        // can be called without a screen.
        val responses = SupplierResponseRepository(db, BuyerRequestRepository(db, auth, scope), SupabaseClient(auth), auth, scope)
        // runBlocking rethrows the suspend call's exception, so assertThrows can catch it and its
        // message can be checked.
        val refused = assertThrows(IllegalStateException::class.java) { runBlocking { responses.confirmPayment("q-none") } }
        assertTrue(refused.message!!.contains("No supplier response q-none"))
        // The refusal writes nothing at that quote's path.
        assertNull(dbValue("supplierResponses/q-none"))
    }

    @Test
    fun aQuoteOfZeroIsRefusedWithTheReasonAndNothingIsStored() {
        // The request belongs to a buyer id other than the seller who signs in next, so it shows
        // among open requests to quote on.
        seedRequest("another-buyer")
        compose.signInAsNew("Sam Supplier", UserRole.SELLER)
        openTheOpenRequest()
        tap(TestTags.BuyerRequestsRespond)
        type(TestTags.BuyerRequestsRespondPrice, "0")
        type(TestTags.BuyerRequestsRespondDays, "3")
        tap(TestTags.BuyerRequestsRespondSubmit)
        waitFor { compose.onAllNodesWithText("Offered price must be greater than zero").fetchSemanticsNodes().isNotEmpty() }
        // No supplierResponses node exists at all, so the zero quote was refused before any write.
        assertNull(dbValue("supplierResponses"))
    }
}
