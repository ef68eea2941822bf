/*
 * Exercises moderation of a reported listing with an admin account rather than super_admin.
 * reportedListing seeds a public, active listing owned by another user. It pushes a report built
 * by ModerationRepository.buildReportPayload, so the report has the shape the app writes. One test
 * takes the listing down from the reports list and checks the report and listing fields in the
 * database. The other opens the listing from the report, then takes it down and restores it from
 * the listing detail screen.
 */
package com.dornedor.app.admin

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.data.repository.ModerationRepository
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class ContentReportsScreenTest {
    init {
        resetStandIns()
    }

    private val admin = adminAccount("Grace Admin", role = "admin")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Another user's listing `l-fake`, reported by a buyer; returns the report's id. */
    private fun reportedListing(): String {
        // The listing starts active and public, so the takedown's changes to status and isPublic
        // can be seen below.
        seed("listings/l-fake", mapOf("title" to "Fake fertiliser", "sellerId" to "u-seller", "isPublic" to true, "status" to "active"))
        return runBlocking {
            // pushValue stores the report under a new child of contentReports, and its result is
            // returned as the report id.
            db.pushValue(
                "contentReports",
                ModerationRepository.buildReportPayload(
                    "u-buyer", ReportTargetType.LISTING, "l-fake", "u-seller", ReportReason.SCAM_FRAUD,
                    "Took payment, never shipped", "", "2026-12-01T10:00:00Z",
                ),
            )
        }
    }

    @Test
    fun moderatorTakesDownAReportedListing() {
        compose.signInWithEmail(admin)
        // The report is seeded after sign-in but before the reports screen is opened.
        val reportId = reportedListing()
        compose.openMenuLink("Management", "admin_reports")
        compose.waitForTag(TestTags.ScreenContentReports)
        // The action button only appears once the report has loaded.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Take down listing").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Take down listing").performClick()
        // Polls the database until the report is marked actioned; only then are the listing's
        // fields checked.
        compose.waitUntil(10_000) { read("contentReports/$reportId/status") == "actioned" }
        assertEquals("removed", read("listings/l-fake/status"))
        assertEquals(false, read("listings/l-fake/isPublic"))
        // moderatedBy must be the uid of the signed-in admin.
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, read("listings/l-fake/moderatedBy"))
        // Tapping Actioned shows handled reports; the report's details text confirms it is listed
        // there.
        compose.onNodeWithText("Actioned").performClick()
        compose.onNodeWithText("Took payment, never shipped").assertExists()
    }

    @Test
    fun moderatorTakesDownAndRestoresTheOpenListing() {
        compose.signInWithEmail(admin)
        reportedListing()
        compose.openMenuLink("Management", "admin_reports")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Open listing").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Open listing").performClick()
        compose.waitForTag(TestTags.ListingDetailTakeDown)
        compose.onNodeWithTag(TestTags.ListingDetailTakeDown).performScrollTo().performClick()
        compose.onNodeWithTag(TestTags.ListingDetailTakeDownConfirm).performClick()
        // After the confirm, the detail screen swaps the take-down control for Restore and shows
        // the moderator notice.
        compose.waitForTag(TestTags.ListingDetailRestore)
        compose.onNodeWithText("This listing was taken down by a moderator.").assertExists()
        assertEquals("removed", read("listings/l-fake/status"))
        compose.onNodeWithTag(TestTags.ListingDetailRestore).performScrollTo().performClick()
        // Restoring brings back the take-down control, removes the notice and sets the status back
        // to active.
        compose.waitForTag(TestTags.ListingDetailTakeDown)
        compose.onNodeWithText("This listing was taken down by a moderator.").assertDoesNotExist()
        assertEquals("active", read("listings/l-fake/status"))
    }
}
