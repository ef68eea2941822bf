/*
 * Checks shipment tracking from both sides. A buyer looks up a shipment seeded for them by its
 * tracking number. A seller creates a shipment in the logistics hub and then finds it the same
 * way. Each test waits for the shipment row to load before typing a number, then opens the
 * tracking screen and checks the route text.
 */
package com.dornedor.app.transport

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
class ShipmentsTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun buyerTracksAShipmentByItsNumber() {
        val uid = compose.signUpWithEmail("Ben Tembo")
        // A seller's shipment to this buyer (what the shipments hub stores).
        db.child("shipments").push().setValue(
            mapOf("sellerId" to "seller-1", "buyerId" to uid, "trackingNumber" to "DD-2002", "origin" to "Kabwe",
                "destination" to "Kitwe", "status" to "in_transit", "createdAt" to "1797000000000"),
        )
        compose.openMenuLink("Trade & payments", "track_trace")
        // Waiting for the row makes sure the buyer's shipments have loaded before the lookup runs.
        compose.onNodeWithTagOnce(TestTags.TrackTraceShipmentRow)
        // The number is typed in lower case while the stored one is upper case, so the lookup has
        // to ignore case to find it.
        compose.onNodeWithTag(TestTags.TrackTraceNumberField).performTextInput("dd-2002")
        compose.onNodeWithTag(TestTags.TrackTraceSubmit).performClick()
        compose.waitForTag(TestTags.ScreenShipmentTracking)
        compose.waitForText("DD-2002")
        compose.onNodeWithText("Kabwe → Kitwe").assertExists()
    }

    @Test
    fun sellerCreatesAShipmentFromTheHubAndTracksIt() {
        // The Seller role is what gives access to the logistics hub.
        val uid = compose.signUpWithEmail("Sara Banda", role = "Seller")
        compose.openMenuLink("Trade & payments", "logistics")
        compose.onNodeWithTagOnce("logistics_new_shipment").performClick()
        compose.onNodeWithTagOnce("logistics_origin").performTextInput("Chipata")
        compose.onNodeWithTag("logistics_destination").performTextInput("Ndola")
        compose.onNodeWithTag("logistics_tracking").performTextInput("DD-3003")
        compose.onNodeWithTag("logistics_create").performClick()
        compose.onNodeWithTagOnce("logistics_shipment_row")
        compose.onNodeWithText("Chipata → Ndola").assertExists()
        // The hub wrote exactly one shipment, and its sellerId is the signed-up seller's uid.
        val row = (stored("shipments") as Map<*, *>).values.single() as Map<*, *>
        assertEquals(uid, row["sellerId"])
        compose.openMenuLink("Trade & payments", "track_trace")
        compose.onNodeWithTagOnce(TestTags.TrackTraceShipmentRow)
        compose.onNodeWithTag(TestTags.TrackTraceNumberField).performTextInput("DD-3003")
        compose.onNodeWithTag(TestTags.TrackTraceSubmit).performClick()
        compose.waitForTag(TestTags.ScreenShipmentTracking)
        compose.waitForText("DD-3003")
    }
}
