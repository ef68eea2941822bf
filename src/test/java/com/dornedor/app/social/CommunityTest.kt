/*
 * Tests the community screens as a signed-in member: liking, reporting and commenting on a
 * seller's post, opening the author's storefront, and writing in the community chat room. A seller
 * with a storefront and one post, plus two plain members, are set up as properties, so this
 * happens after the init block has reset shared state. Each test signs in and reaches its screen
 * by tab or menu link. It then checks both the screen and what read finds in the database.
 */
package com.dornedor.app.social

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class CommunityTest {
    init {
        resetStandIns()
    }

    private val seller = seedSeller("Chanda Mwale", "Chanda Farms", post = "New cassava harvest this week")

    private val ada = member("Ada Banda")

    private val kalo = member("Kalo Phiri") // no storefront and no public profile

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits for the seeded post's text, so that later clicks can find the post's buttons.
     */
    private fun openCommunity() {
        compose.onNodeWithTag(TestTags.bottomNavTab("community")).performClick()
        compose.waitForTag(TestTags.ScreenCommunity)
        compose.waitForText("New cassava harvest this week")
    }

    @Test
    fun aCommunityPostIsLikedCommentedAndReported() {
        compose.signInWithEmail(ada.email)
        val uid = ada.uid
        openCommunity()
        compose.onNodeWithContentDescription("Like").performClick()
        // The like must show up as a storefrontPostLikes node in the database.
        compose.waitUntil(10_000) { read("storefrontPostLikes") != null }

        compose.onNodeWithContentDescription("Post options").performClick()
        compose.onNodeWithText("Report post").performClick()
        compose.onNodeWithText("Spam or misleading").performClick()
        compose.onNodeWithText("Submit report").performClick()
        compose.waitUntil(10_000) { read("contentReports") != null }
        // Exactly one report must have been written.
        val report = (read("contentReports") as Map<*, *>).values.single() as Map<*, *>
        // Either field name for the reporter is accepted.
        assertEquals(uid, report["reporterId"] ?: report["reporterUid"])
        // The report must name the post's author somewhere in its contents.
        assertTrue(report.toString().contains(seller.uid))
        compose.onNodeWithContentDescription("Comments").performClick()
        compose.waitForText("Write a comment")
        compose.onNodeWithText("Write a comment").performTextInput("How much per bag?")
        compose.onNodeWithContentDescription("Send comment").performClick()
        // The comment must appear on screen after it is sent.
        compose.waitForText("How much per bag?")
    }

    @Test
    fun theAuthorsStorefrontOpensFromTheCommunity() {
        compose.signInWithEmail(ada.email)
        openCommunity()
        // The author's name can show more than once, so the first match is clicked.
        compose.onAllNodesWithText("Chanda Mwale").onFirst().performClick()
        compose.waitForTag(TestTags.ScreenStorefront)
        compose.waitForText("Chanda Farms")
        compose.waitForText("New cassava harvest this week")
    }

    @Test
    fun aMemberWritesInTheCommunityChatRoom() {
        runBlocking {
            // A message from the other member is written before sign-in, so the room already holds
            // someone to open and report.
            db.setValue(
                "communityChatroom/messages/m1",
                mapOf("senderId" to kalo.uid, "senderName" to "Kalo Phiri", "text" to "Maize for sale", "createdAt" to "2026-01-05T08:00:00Z"),
            )
        }
        compose.signInWithEmail(ada.email)
        compose.openMenuLink("Community", "community_chat")
        compose.waitForText("Message")
        compose.onNodeWithText("Message").performTextInput("Good morning traders")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.waitForText("Good morning traders")
        // The room must hold the seeded message and the new one, two in all.
        compose.waitUntil(10_000) { (read("communityChatroom/messages") as Map<*, *>).size == 2 }

        // Kalo's profile sheet and a report on him keep the name the chat shows.
        compose.onNodeWithContentDescription("Kalo Phiri").performClick()
        // Tapping the sender's avatar opens the profile sheet with its Report action.
        compose.waitForText("Report")
        compose.onAllNodesWithContentDescription("Kalo Phiri").assertCountEquals(2) // chat avatar, sheet avatar
        compose.onNodeWithText("Report").performClick()
        compose.onNodeWithText("Spam or misleading").performClick()
        compose.onNodeWithText("Submit report").performClick()
        compose.waitUntil(10_000) { read("contentReports") != null }
        // The report must carry the profile label with the same name the chat shows.
        assertTrue(read("contentReports").toString().contains("Member profile: Kalo Phiri"))
    }
}
