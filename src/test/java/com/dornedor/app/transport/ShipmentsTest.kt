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
        compose.openMenuLink("track_trace")
        compose.onNodeWithTagOnce(TestTags.TrackTraceShipmentRow)
        compose.onNodeWithTag(TestTags.TrackTraceNumberField).performTextInput("dd-2002")
        compose.onNodeWithTag(TestTags.TrackTraceSubmit).performClick()
        compose.waitForTag(TestTags.ScreenShipmentTracking)
        compose.waitForText("DD-2002")
        compose.onNodeWithText("Kabwe → Kitwe").assertExists()
    }
}
