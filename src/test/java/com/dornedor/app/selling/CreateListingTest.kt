/*
 * Covers the create-listing flow in three UI tests: listing from a photo through to the
 * marketplace, keeping and restoring an unfinished draft across an activity recreation, and
 * reporting a photo that cannot be read. Each test signs up a fresh seller and opens the form from
 * the shell create menu. Results are checked on screen and, in the first test, also in the
 * listings node.
 */
package com.dornedor.app.selling

import android.net.Uri
import androidx.compose.ui.test.assertTextContains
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
import com.dornedor.app.waitForTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

@RunWith(AndroidJUnit4::class)
class CreateListingTest {
    /**
     * Runs before the compose rule launches MainActivity, so every test starts from the state
     * these two calls set.
     */
    init {
        resetStandIns()
        useEdgeStandIn()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun sellerListsFromAPhotoIsAskedToSetUpTheStorefrontAndSeesTheListing() {
        val uid = compose.signUpWithEmail("Mary Phiri", role = "Seller")
        compose.onNodeWithTag(TestTags.ShellCreateMenu).performClick()
        compose.onAllNodesWithText("Create listing").onLast().performClick()
        compose.waitForTag(TestTags.ScreenCreateListing)
        compose.pickFile("Choose a photo")
        // The analysis stand-in names the product and grades the small photo D; the photo is then uploaded.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Unidentified product · Grade D").fetchSemanticsNodes().isNotEmpty() }
        // Waits for the upload to appear as a Photo 1 entry; the substring match allows other text
        // in the same label.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Photo 1", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag(TestTags.CreateListingPrice).performScrollTo().performTextInput("250")
        // Next has to be clicked before Submit can be reached, and each control is scrolled into
        // view before its click.
        compose.onNodeWithTag(TestTags.CreateListingNext).performScrollTo().performClick()
        compose.onNodeWithTag(TestTags.CreateListingSubmit).performScrollTo().performClick()
        // The first listing leads to the storefront setup.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Save and continue").fetchSemanticsNodes().isNotEmpty() }

        // Read only after the setup screen shows, so the listing has been written; single()
        // asserts there is exactly one.
        val listing = dbNode("listings").values.single() as Map<*, *>
        assertEquals("Unidentified product · Grade D", listing["title"])
        assertEquals(uid, listing["sellerId"])
        assertEquals(250.0, (listing["price"] as Number).toDouble(), 0.0)
        // Exactly one image reference, and it is not blank.
        assertTrue((listing["images"] as List<*>).single().toString().isNotBlank())

        compose.onNodeWithTag(TestTags.bottomNavTab("marketplace")).performClick()
        // The marketplace must show at least one listing card before the title is looked up.
        compose.waitForTag(TestTags.MarketplaceListingCard)
        compose.onNodeWithText("Unidentified product · Grade D").assertExists()
    }

    @Test
    fun anUnfinishedListingIsKeptAsADraftAndCanBeRestored() {
        compose.signUpWithEmail("Eva Mumba", role = "Seller")
        compose.onNodeWithTag(TestTags.ShellCreateMenu).performClick()
        compose.onAllNodesWithText("Create listing").onLast().performClick()
        compose.onNodeWithTag(TestTags.CreateListingManualMode).performClick()
        compose.onNodeWithTag(TestTags.CreateListingTitle).performTextInput("Groundnuts")
        // Moves the test clock one second and waits for idle before leaving the form, giving
        // time-driven work after typing a chance to run; the draft offer checked below depends on
        // the title being kept.
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForIdle()
        compose.onNodeWithTag(TestTags.bottomNavTab("dashboard")).performClick()
        compose.onNodeWithTag(TestTags.ShellCreateMenu).performClick()
        compose.onAllNodesWithText("Create listing").onLast().performClick()
        // Reopening the form must offer the kept draft.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Restore draft").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Restore draft").performClick()
        compose.onNodeWithTag(TestTags.CreateListingTitle).assertTextContains("Groundnuts")
        // The restored form outlives the activity being recreated (a rotation).
        compose.activityRule.scenario.recreate()
        // The new activity composes afresh, so the test waits for the field before checking it.
        compose.waitForTag(TestTags.CreateListingTitle)
        compose.onNodeWithTag(TestTags.CreateListingTitle).assertTextContains("Groundnuts")
    }

    @Test
    fun aPhotoThatCannotBeReadIsReportedUntilTheMessageTimesOut() {
        compose.signUpWithEmail("Joy Tembo", role = "Seller")
        compose.onNodeWithTag(TestTags.ShellCreateMenu).performClick()
        compose.onAllNodesWithText("Create listing").onLast().performClick()
        // The temp file is deleted right after it is created, so the Uri points at a file that no
        // longer exists.
        compose.pickFile("Choose a photo", Uri.fromFile(File.createTempFile("gone", ".jpg").apply { delete() }))
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Could not read that photo", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // After 1,000 ms on the test clock the message must still show, so it lasts longer than
        // one second.
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Could not read that photo", substring = true).assertExists()
    }
}
