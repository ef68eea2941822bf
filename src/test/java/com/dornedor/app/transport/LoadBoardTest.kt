/*
 * Checks a hauler's quote through its life on the load board: sending it, editing its amount, and
 * withdrawing it. A request owned by another id is seeded, and a contact phone is written to the
 * hauler's profile before the transport view opens. After each UI step the bid record is read from
 * the database to confirm the field that changed.
 */
package com.dornedor.app.transport

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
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

@RunWith(AndroidJUnit4::class)
class LoadBoardTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun transporterSendsEditsAndWithdrawsAQuote() {
        // The request belongs to a fixed id that is not the signed-up account, so the hauler is
        // allowed to quote on it.
        val requestId = seedRequest(userId = "requester-1")
        val uid = compose.signUpWithEmail("Tamara Haulage")
        // The phone a quote carries (entered on the profile screen, another area).
        db.child("users/$uid/transportContactPhone").setValue("0971234567")
        compose.switchToTransport()

        compose.onNodeWithTagOnce(TestTags.LoadBoardSendQuote).performClick()
        compose.onNodeWithTagOnce(TestTags.BidSheetAmount).performTextInput("1500")
        compose.onNodeWithTag(TestTags.BidSheetSubmit).performClick()
        compose.onNodeWithTagOnce(TestTags.LoadBoardEditQuote)
        // single() throws unless exactly one bid exists, which also shows submitting did not write
        // a second bid.
        val bid = (stored("transportBids") as Map<*, *>).values.single() as Map<*, *>
        assertEquals(listOf(requestId, "requester-1", uid, 1500.0, "pending"),
            listOf(bid["requestId"], bid["requesterId"], bid["transporterId"], (bid["amount"] as Number).toDouble(), bid["status"]))
        val bidId = bid["id"] as String

        compose.onNodeWithTag(TestTags.LoadBoardEditQuote).performClick()
        // Clearing first matters: typing into the filled field would give 15001800 instead of
        // 1800.
        compose.onNodeWithTagOnce(TestTags.BidSheetAmount).performTextClearance()
        compose.onNodeWithTag(TestTags.BidSheetAmount).performTextInput("1800")
        compose.onNodeWithTag(TestTags.BidSheetSubmit).performClick()
        compose.waitUntil(5_000) { (stored("transportBids/$bidId/amount") as Number).toDouble() == 1800.0 }

        compose.onNodeWithTag(TestTags.LoadBoardTabMyBids).performClick()
        compose.onNodeWithTagOnce(TestTags.LoadBoardBidCard)
        compose.onNodeWithText("Maize — Chipata → Lusaka").assertExists()
        compose.onNodeWithTag(TestTags.LoadBoardWithdrawBid).performClick()
        // Withdrawing keeps the bid record and only sets its status to withdrawn.
        compose.waitUntil(5_000) { stored("transportBids/$bidId/status") == "withdrawn" }
    }
}
