/*
 * Checks that a seller can edit their own listing from its detail page. The listing is written
 * into the database first, and then the marketplace card opens the detail screen. The fields of
 * the Edit form are found by the values they already hold, replaced, and saved. The test then
 * reads the saved title and price back with dbNode.
 */
package com.dornedor.app.selling

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class EditListingTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun sellerEditsTheirListingFromItsDetailPage() {
        val uid = compose.signUpWithEmail("Ben Mwale", role = "Seller")
        // The sellerId is the new seller's uid, so this listing is their own.
        dbSet(
            "listings/l1",
            mapOf(
                "id" to "l1", "title" to "White maize", "price" to 300, "currency" to "ZMW", "quantity" to 10,
                "unit" to "bags", "sellerId" to uid, "status" to "active", "createdAt" to "2026-12-01T10:00:00Z",
            ),
        )
        compose.waitForTag(TestTags.MarketplaceListingCard)
        compose.onNodeWithTag(TestTags.MarketplaceListingCard).performClick()
        compose.waitForTag(TestTags.ScreenListingDetail)
        compose.onNodeWithText("Edit").performScrollTo().performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Save changes").fetchSemanticsNodes().isNotEmpty() }
        // The fields are matched by their current text, so these seeded values must not appear
        // anywhere else on the form.
        compose.onNodeWithText("White maize").performTextReplacement("Yellow maize")
        compose.onNodeWithText("300").performTextReplacement("280")
        compose.onNodeWithText("Save changes").performScrollTo().performClick()
        // Polls the database until the new title is written, and only then checks the price.
        compose.waitUntil(10_000) { dbNode("listings/l1")["title"] == "Yellow maize" }
        assertEquals(280.0, (dbNode("listings/l1")["price"] as Number).toDouble(), 0.0)
        // After saving, the detail screen is shown again.
        compose.waitForTag(TestTags.ScreenListingDetail)
    }
}
