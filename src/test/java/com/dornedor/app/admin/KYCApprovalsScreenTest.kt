/*
 * Drives the KYC approvals screen as an admin: two pending seller profiles are written, then one
 * is approved and the other rejected with a typed reason. The test reads back kycStatus and
 * kycRejectionReason for both profiles and checks that the reason shows once under the Rejected
 * filter. Each step waits for the stored value before the next starts, because the writes land
 * asynchronously.
 */
package com.dornedor.app.admin

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.waitForTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class KYCApprovalsScreenTest {
    /**
     * Called from init, so it runs when JUnit constructs the test instance, before the compose
     * rule launches MainActivity.
     */
    init {
        resetStandIns()
    }

    private val admin = adminAccount("Grace Admin", role = "admin")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun adminApprovesOneSubmissionAndRejectsAnotherWithAReason() {
        compose.signInWithEmail(admin)
        // What the KYC form leaves on a profile: its fields and kycStatus "pending".
        seed(
            "users/u-ok",
            mapOf(
                "displayName" to "Mutale Banda", "role" to "seller", "kycStatus" to "pending",
                "kycNationalId" to "123456/10/1", "kycAddress" to "Plot 4, Kabwata",
            ),
        )
        // Unlike u-ok, this profile has no ID or address fields, and only u-ok's details are
        // asserted on screen.
        seed("users/u-no", mapOf("displayName" to "Kabwe Zulu", "role" to "seller", "kycStatus" to "pending"))
        compose.openMenuLink("Management", "kyc_approvals")
        compose.waitForTag("kyc_approve_u-ok")
        // The two KYC fields appear as one text joined by a newline, with these labels, and the
        // match is exact rather than substring.
        compose.onNodeWithText("National ID / NRC: 123456/10/1\nResidential address: Plot 4, Kabwata").assertExists()
        compose.onNodeWithTag("kyc_approve_u-ok").performClick()
        // Waits up to 10 000 ms for the approval to be stored, so the rejection below starts only
        // after it.
        compose.waitUntil(10_000) { read("users/u-ok/kycStatus") == "verified" }
        // Rejecting first asks for a reason: the reason field and the confirm button are reached
        // only after this click.
        compose.onNodeWithTag("kyc_reject_u-no").performClick()
        compose.onNodeWithTag("kyc_reject_reason").performTextInput("NRC photo is blurred")
        compose.onNodeWithTag("kyc_reject_confirm").performClick()
        compose.waitUntil(10_000) { read("users/u-no/kycStatus") == "rejected" }
        assertEquals("NRC photo is blurred", read("users/u-no/kycRejectionReason"))
        // An approval must not write a rejection reason, so the approved profile's field stays
        // absent.
        assertNull(read("users/u-ok/kycRejectionReason"))
        compose.onNodeWithText("Rejected").performClick()
        // After switching to the Rejected filter, exactly one node must show the reason, and
        // waitUntil uses its default timeout here.
        compose.waitUntil { compose.onAllNodesWithText("Reason: NRC photo is blurred").fetchSemanticsNodes().size == 1 }
    }
}
