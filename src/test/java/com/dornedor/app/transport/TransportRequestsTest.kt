/*
 * Covers two requester flows, each starting from a fresh sign-up. In the first, the requester
 * fills and submits the request form, then opens the request list and checks the one request
 * stored. In the second, a request seeded straight into the database is cancelled from the list.
 * That test checks both the stored status and the label shown.
 */
package com.dornedor.app.transport

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.resetStandIns
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class TransportRequestsTest {
    /**
     * Runs before the compose rule is created, once per test instance.
     */
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun requesterPostsALoadFromTheMenu() {
        val uid = compose.signUpWithEmail("Ruth Phiri")
        compose.openMenuLink("Trade & payments", "request_transport")
        compose.waitForTag(TestTags.ScreenRequestTransport)
        // The five fields are found by test tag and typed as text, so the quantity goes in as the
        // string "12".
        compose.onNodeWithTag(TestTags.RequestTransportCommodity).performTextInput("Soya beans")
        compose.onNodeWithTag(TestTags.RequestTransportQuantity).performTextInput("12")
        compose.onNodeWithTag(TestTags.RequestTransportPickup).performTextInput("Mkushi")
        compose.onNodeWithTag(TestTags.RequestTransportDestination).performTextInput("Ndola")
        compose.onNodeWithTag(TestTags.RequestTransportPhone).performTextInput("0977111222")
        // performScrollTo brings the button into view inside its scrollable parent before the
        // click is sent.
        compose.onNodeWithTag(TestTags.RequestTransportSubmit).performScrollTo().performClick()

        compose.onNodeWithTagOnce(TestTags.RequestTransportViewRequests).performClick()
        compose.waitForTag(TestTags.ScreenTransportRequests)
        // The list labels a request with its pickup and destination joined by an arrow, so typing
        // Mkushi and Ndola gives "Mkushi → Ndola". The wait allows up to ten seconds.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Mkushi → Ndola").fetchSemanticsNodes().isNotEmpty() }
        // The transportRequests node is read as a map from push key to request. single() fails the
        // test if zero or more than one request is stored there.
        val request = (stored("transportRequests") as Map<*, *>).values.single() as Map<*, *>
        // Comparing the three fields as one list reports all of them when any one differs. A new
        // request is expected to start as "submitted".
        assertEquals(listOf(uid, "Soya beans", "submitted"), listOf(request["userId"], request["commodityName"], request["status"]))
    }

    @Test
    fun requesterCancelsARequestFromMyTransportRequests() {
        val uid = compose.signUpWithEmail("Ruth Phiri")
        // Only one request is seeded, so the list shows a single cancel button for the tag lookup
        // below.
        val id = seedRequest(userId = uid)
        compose.openMenuLink("Trade & payments", "transport_requests")
        compose.onNodeWithTagOnce(TestTags.TransportRequestCancel).performClick()
        compose.onNodeWithTagOnce(TestTags.TransportRequestCancelConfirm).performClick()
        compose.waitUntil(5_000) { stored("transportRequests/$id/status") == "cancelled" }
        // Checks the shown label as well, once the stored status has changed.
        compose.onNodeWithText("Cancelled").assertExists()
    }
}
