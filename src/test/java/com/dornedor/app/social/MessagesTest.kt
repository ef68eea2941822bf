/*
 * Drives the app through its Compose UI to check direct messaging between two accounts. The two
 * members are created before the activity rule starts, so each test signs in through the sign-in
 * screen. One test sends a message from New message and signs out, then signs in as the other
 * member and opens the same thread from the Messages list. The other test opens a chat from a
 * listing, places an offer, and has the seller accept it from their own session.
 */
package com.dornedor.app.social

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.navigation.PendingChatNavigation
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MessagesTest {
    /**
     * Property initializers and init blocks run in the order they are written, so resetStandIns
     * runs before member() below creates its accounts.
     */
    init {
        resetStandIns()
    }

    /**
     * JUnit builds a new instance for each test method, so every test gets two new accounts with
     * unique emails.
     */
    private val bwalya = member("Bwalya Phiri")
    private val ada = member("Ada Banda")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun oneUserMessagesAnotherThroughNewMessageAndBothSeeTheThread() {
        compose.signInWithEmail(ada.email)

        compose.onNodeWithTag(TestTags.ShellMessagesButton).performClick()
        compose.waitForTag(TestTags.ScreenMessages)
        compose.onNodeWithTag(TestTags.MessagesNewMessage).performClick()
        compose.waitForTag(TestTags.NewMessageContactRow)
        // The later check as Bwalya only passes if this first contact row is Bwalya, the only
        // other account this test creates.
        compose.onAllNodesWithTag(TestTags.NewMessageContactRow).onFirst().performClick()
        compose.waitForTag(TestTags.MessagesComposer)
        compose.onNodeWithTag(TestTags.MessagesComposer).performTextInput("Is the maize still available?")
        compose.onNodeWithTag(TestTags.MessagesSend).performClick()
        compose.waitForText("Is the maize still available?")

        compose.signOutThroughStandIn()
        compose.signInWithEmail(bwalya.email)
        // The chat started before is not opened again for the next user: the shell starts on the marketplace.
        compose.waitForTag(TestTags.ScreenMarketplace)
        compose.waitForIdle()
        // Zero nodes with the Messages screen tag, searched in the unmerged tree, shows the new
        // session did not reopen the earlier chat.
        assertEquals(0, compose.onAllNodesWithTag(TestTags.ScreenMessages, true).fetchSemanticsNodes().size)
        compose.onNodeWithTag(TestTags.ShellMessagesButton).performClick()
        compose.waitForText("Ada Banda")
        compose.onNodeWithText("Ada Banda").performClick()
        compose.waitForText("Is the maize still available?")
    }

    @Test
    fun anOfferSentInAChatFromAListingIsAcceptedByTheSeller() {
        // listingOf signs in as Bwalya and signs out again, so Ada's sign-in on the next line
        // starts from no session.
        val listingId = listingOf(bwalya, "White maize", 500.0)
        compose.signInWithEmail(ada.email)
        // Both pending fields are set only after sign-in, and the test then waits for the offer
        // button, so Make offer comes from the chat these fields open.
        PendingChatNavigation.pendingStartChatFromListingId = listingId
        PendingChatNavigation.pendingStartChatWithUserId = bwalya.uid
        compose.waitForText("Make offer")
        compose.onNodeWithText("Make offer").performClick()
        compose.onNodeWithTag(TestTags.MakeOfferAmount).performTextInput("450")
        compose.onNodeWithTag(TestTags.MakeOfferSend).performClick()
        compose.waitForText("Pending")

        compose.signOutThroughStandIn()
        compose.signInWithEmail(bwalya.email)
        compose.onNodeWithTag(TestTags.ShellMessagesButton).performClick()
        compose.waitForText("Ada Banda")
        compose.onNodeWithText("Ada Banda").performClick()
        compose.waitForText("Accept")
        compose.onNodeWithText("Accept").performClick()
        // Accept only opens a confirmation; Accept offer is the button that commits it.
        compose.onNodeWithText("Accept offer").performClick()
        compose.waitForText("Accepted")
        // The check only needs some value under purchases once the offer is accepted.
        assertNotNull(read("purchases"))
    }
}
