/*
 * Covers the seller features reached from Discover sellers: following, messaging the seller,
 * storefront posts, the Following list and the feed. One seller, with one seeded post, and one
 * buyer are created when the test instance is built, before the activity starts.
 * openStorefrontFromDiscover is the shared path to a storefront, and followFromDiscover builds on
 * it, so each test starts from a signed-in session on the seller's page. Results are checked in
 * the UI and also in the database paths the actions write.
 */
package com.dornedor.app.social

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class SellersTest {
    init {
        resetStandIns()
    }

    /**
     * The seeded post is the text later checks look for in the storefront and the feed; it must
     * stay as written for them to pass.
     */
    private val seller = seedSeller("Chanda Mwale", "Chanda Farms", post = "New cassava harvest this week")

    private val ada = member("Ada Banda")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Signs in as [email], then Discover sellers → the seller's card → their storefront. */
    private fun openStorefrontFromDiscover(email: String) {
        compose.signInWithEmail(email)
        compose.openMenuLink("For you", "discover_sellers")
        compose.waitForTag(TestTags.DiscoverSellerCard)
        // Taking the first card works because this seller is the only one the test instance seeds.
        compose.onAllNodesWithTag(TestTags.DiscoverSellerCard).onFirst().performClick()
        compose.waitForTag(TestTags.ScreenStorefront)
    }

    /** Ada opens the seller's storefront from Discover sellers and taps Follow. Returns her uid. */
    private fun followFromDiscover(): String {
        openStorefrontFromDiscover(ada.email)
        compose.waitForText("Follow")
        compose.onNodeWithText("Follow").performClick()
        // The button label changing to Following is the sign that the follow went through before
        // the database is read.
        compose.waitForText("Following")
        return ada.uid
    }

    @Test
    fun discoverSellersOpensTheStorefrontFollowsAndMessagesTheSeller() {
        val uid = followFromDiscover()
        compose.waitForText("Chanda Farms")
        // A follow is stored at following/<followerUid>/<sellerUid>.
        assertNotNull(read("following/$uid/${seller.uid}"))
        compose.onNodeWithText("Message").performClick()
        compose.waitForTag(TestTags.MessagesComposer)
        compose.onNodeWithTag(TestTags.MessagesComposer).performTextInput("Is the cassava still available?")
        compose.onNodeWithTag(TestTags.MessagesSend).performClick()
        compose.waitForText("Is the cassava still available?")
        // Collects each thread's participantIds map; a thread without that map gives null and just
        // never matches below.
        val threads = (read("directMessages") as Map<*, *>).values.map { (it as Map<*, *>)["participantIds"] as? Map<*, *> }
        // The key set must equal exactly the two uids, so a thread with a third participant would
        // not count.
        assertTrue(threads.any { it?.keys == setOf(uid, seller.uid) })
    }

    @Test
    fun theOwnerPostsAnUpdateOnTheirStorefrontAndDeletesIt() {
        // Signing in as the seller opens their own storefront, which shows the Share an update box
        // that the buyer's view does not.
        openStorefrontFromDiscover(seller.email)
        compose.waitForText("Share an update")
        compose.onNodeWithText("Share an update").performTextInput("Sweet potatoes in on Friday")
        compose.onNodeWithText("Post").performClick()
        compose.waitForText("Sweet potatoes in on Friday")
        compose.onAllNodesWithText("Delete").onFirst().performClick() // newest first
        // Waits until the post's text is gone rather than checking once, because the removal shows
        // up only after the delete has finished.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Sweet potatoes in on Friday").fetchSemanticsNodes().isEmpty() }
        // The seeded post is still there, so Delete removed only the newest post.
        compose.onNodeWithText("New cassava harvest this week").assertExists()
    }

    @Test
    fun aFollowedSellerShowsInFollowingAndCanBeUnfollowed() {
        val uid = followFromDiscover()
        compose.openMenuLink("For you", "following")
        compose.waitForTag(TestTags.ScreenFollowing)
        compose.waitForText("Chanda Farms")
        compose.onNodeWithText("Unfollow").performClick()
        compose.waitForText("You don't follow any sellers yet.")
        // Unfollowing clears the following node; the UI message can appear before the database
        // write, so the wait polls the node.
        compose.waitUntil(5_000) { read("following/$uid/${seller.uid}") == null }
    }

    @Test
    fun theFeedShowsPostsOfFollowedSellers() {
        followFromDiscover()
        compose.openMenuLink("Community", "feed")
        compose.waitForText("New cassava harvest this week")
        compose.onNodeWithText("New cassava harvest this week").performClick()
        // Tapping a feed post leads to the storefront of the seller who wrote it.
        compose.waitForTag(TestTags.ScreenStorefront)
    }
}
