/*
 * Drives the create-auction flow through the UI as a newly signed-up seller. The test picks a
 * photo and waits for its analysed title, then survives an activity recreation. It then checks the
 * auction written to the auctions node: its title, seller id, starting price and images.
 */
package com.dornedor.app.selling

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CreateAuctionTest {
    /**
     * Runs in the constructor, before the rule below launches MainActivity, so resetStandIns and
     * useEdgeStandIn take effect first.
     */
    init {
        resetStandIns()
        useEdgeStandIn()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun sellerPostsAnAuctionFromAPhoto() {
        val uid = compose.signUpWithEmail("Grace Zulu", role = "Seller")
        compose.onNodeWithTag(TestTags.ShellCreateMenu).performClick()
        // More than one node can carry this text, so the last match is clicked.
        compose.onAllNodesWithText("Create auction").onLast().performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Start auction").fetchSemanticsNodes().isNotEmpty() }
        compose.pickFile("Choose photo")
        // Each waitUntil polls its condition and fails the test after 10,000 ms.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Unidentified product · Grade D").fetchSemanticsNodes().isNotEmpty() }
        // The uploaded photo stays on the form when the activity is recreated (a rotation).
        compose.activityRule.scenario.recreate()
        // The recreated activity has to show the form again before anything is typed.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Start auction").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Starting price").performScrollTo().performTextInput("100")
        compose.onNodeWithText("Start auction").performScrollTo().performClick()
        compose.waitUntil(10_000) { dbNode("auctions").isNotEmpty() }
        // single() also asserts that exactly one auction was written.
        val auction = dbNode("auctions").values.single() as Map<*, *>
        assertEquals("Unidentified product · Grade D", auction["title"])
        assertEquals(uid, auction["sellerId"])
        // A zero delta demands exactly 100.0, whatever numeric type was stored.
        assertEquals(100.0, (auction["startingPrice"] as Number).toDouble(), 0.0)
        assertTrue((auction["images"] as List<*>).isNotEmpty())
    }
}
