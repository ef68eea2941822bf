/*
 * Walks a transport job through manifest confirmation, pickup code and delivery code, swapping
 * sessions between requester and hauler at each step. Both accounts are signed up through the UI,
 * and an accepted bid is seeded so the request starts ready for handoff. Each code is read from
 * one party's screen and typed in on the other's, so the order of the sessions matters. The test
 * ends by checking the request and confirmation records in the database.
 */
package com.dornedor.app.transport

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.uniqueEmail
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HandoffTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun manifestPickupCodeAndDeliveryCodeHandTheLoadOver() {
        val haulerEmail = uniqueEmail()
        // signUpWithEmail returns the new account's uid, which seedBid needs as the hauler's id.
        val hauler = compose.signUpWithEmail("Tamara Haulage", email = haulerEmail)
        compose.logOut()
        val ownerEmail = uniqueEmail()
        // The owner is left signed in, so openMyRequest below runs as the owner.
        val owner = compose.signUpWithEmail("Ruth Phiri", email = ownerEmail)
        // The requester accepted the hauler's quote (TransportRequestDetailTest covers that step).
        val id = seedRequest(owner, status = "transport_arranged")
        seedBid(id, owner, hauler, "Tamara Haulage", 1500.0, status = "accepted")

        compose.openMyRequest()
        compose.onNodeWithTagOnce(TestTags.TransportManifestCheckbox).performScrollTo().performClick()
        compose.onNodeWithTag(TestTags.TransportManifestConfirm).performScrollTo().performClick()
        // The pickup code entry appearing is the sign that the manifest was confirmed.
        compose.onNodeWithTagOnce(TestTags.TransportPickupCodeEntry)
        compose.logOut()

        compose.signInWithEmail(haulerEmail)
        compose.openMyBid()
        // The pickup code is visible only to the hauler; the owner must type it in to confirm
        // pickup.
        val pickupCode = compose.shownCode(TestTags.TransportPickupCodeDisplay)
        compose.logOut()

        compose.signInWithEmail(ownerEmail)
        compose.openMyRequest()
        compose.onNodeWithTagOnce(TestTags.TransportPickupCodeEntry).performScrollTo().performTextInput(pickupCode)
        compose.onNodeWithTag(TestTags.TransportPickupConfirm).performScrollTo().performClick()
        // Confirming pickup shows the owner the delivery code, which the hauler later types in to
        // close the job.
        val deliveryCode = compose.shownCode(TestTags.TransportDeliveryCodeDisplay)
        compose.logOut()

        compose.signInWithEmail(haulerEmail)
        compose.openMyBid()
        compose.onNodeWithTagOnce(TestTags.TransportDeliveryCodeEntry).performScrollTo().performTextInput(deliveryCode)
        compose.onNodeWithTag(TestTags.TransportDeliveryConfirm).performScrollTo().performClick()
        // The request turns completed only after the delivery code is accepted; the confirmation
        // phase is checked once that status is reached.
        compose.waitUntil(5_000) { stored("transportRequests/$id/status") == "completed" }
        assertEquals("delivered", stored("transportConfirmations/$id/phase"))
    }
}
