/*
 * Drives a requester through two quotes on one load. It signs up, seeds a submitted Maize request
 * with two pending bids of 1200 and 2500, and opens the request from the menu. It then declines
 * the dearer bid and accepts the cheaper one. Each step is checked against database values read
 * with stored(), polling with waitUntil until the expected status appears.
 */
package com.dornedor.app.transport

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.resetStandIns
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class TransportRequestDetailTest {
    /**
     * Runs at construction, before the compose rule below is built, because init blocks and
     * property initializers run in textual order. JUnit 4 makes a new instance for each test, so
     * this runs once per test.
     */
    init {
        resetStandIns()
    }

    /**
     * The annotation goes on the getter because JUnit 4 reads rules from public members, and a
     * Kotlin property's backing field is private.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun requesterDeclinesOneQuoteAndAcceptsAnother() {
        val uid = compose.signUpWithEmail("Ruth Phiri")
        // The signed-up uid is the request's owner, so the request appears in this user's own
        // list.
        val id = seedRequest(userId = uid)
        val cheap = seedBid(id, uid, "hauler-a", "Alpha Haulage", 1200.0)
        val dear = seedBid(id, uid, "hauler-b", "Beta Trucks", 2500.0)
        compose.openMenuLink("Trade & payments", "transport_requests")
        compose.waitForText("Maize")
        compose.onNodeWithText("Maize").performClick()
        compose.onNodeWithTagOnce(TestTags.ScreenTransportRequestDetail)

        // Waits for at least two Decline buttons, one per pending bid, so that both seeded bids
        // are on screen before one is chosen.
        compose.waitForText("Decline", count = 2)
        // Matches only nodes inside the quote card that also contains "Beta Trucks". Without it,
        // the Decline on Alpha's card would also match, and onNode would fail on two matches.
        val betaCard = hasAnyAncestor(hasTestTag("transport_quote_card") and hasAnyDescendant(hasText("Beta Trucks")))
        compose.onNode(hasText("Decline") and betaCard).performScrollTo().performClick()
        compose.onNodeWithText("Decline quote").performClick()
        compose.waitUntil(5_000) { stored("transportBids/$dear/status") == "declined" }

        // onNodeWithText fails unless exactly one node reads "Accept", so this relies on the
        // declined Beta card no longer showing one.
        compose.onNodeWithText("Accept").performScrollTo().performClick()
        compose.onNodeWithText("Accept quote").performClick()
        compose.waitUntil(5_000) { stored("transportRequests/$id/status") == "transport_arranged" }
        assertEquals("accepted", stored("transportBids/$cheap/status"))
        // The accept creates the handoff record: the requester now confirms the manifest.
        compose.onNodeWithTagOnce(TestTags.TransportManifestConfirm)
        // The confirmation is keyed by the request id, not the bid id, and names the transporter
        // of the accepted bid.
        assertEquals("hauler-a", stored("transportConfirmations/$id/transporterId"))
    }
}
