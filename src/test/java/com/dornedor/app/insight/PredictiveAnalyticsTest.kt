/*
 * Drives the predictive analytics screen as a newly signed-in seller: choose an optional region
 * and a crop from dropdowns, generate, and wait for the result text. One test also refreshes live
 * prices. The other picks a crop the edge function answers 404 for and expects its message after
 * the app's prefix.
 */
package com.dornedor.app.insight

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.resetStandIns
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.testing.TestTags
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PredictiveAnalyticsTest {
    init {
        resetStandIns()
        edgeServer
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun choose(dropdownTag: String, option: String) {
        // Opens the dropdown, then clicks the option by its visible text. onNodeWithText fails if
        // that text matches more than one node.
        compose.onNodeWithTagOnce(dropdownTag).performScrollTo().performClick()
        compose.onNodeWithText(option).performScrollTo().performClick()
    }

    /**
     * Polls for up to 20 000 ms. With substring false, a node's whole text must match.
     */
    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun openAndGenerate(region: String?, crop: String) {
        compose.signInAsNew("Lu Farmer", UserRole.SELLER)
        compose.openInsight("predictive_analytics")
        // With a null region the region dropdown is left untouched, and only the crop is chosen.
        region?.let { choose(TestTags.PredictiveAnalyticsRegion, it) }
        choose(TestTags.PredictiveAnalyticsCrop, crop)
        compose.onNodeWithTag(TestTags.PredictiveAnalyticsGenerate).performScrollTo().performClick()
    }

    @Test
    fun sellerGeneratesInsightsForARegionAndCropAndRefreshesLivePrices() {
        openAndGenerate("Lusaka Province", "Maize")
        waitForText("All insights generated")
        // The Crops tab shows the stand-in's recommendation for the chosen crop and region.
        compose.onNodeWithText("in Lusaka Province", substring = true).assertExists()
        compose.onNodeWithTag(TestTags.PredictiveAnalyticsRefreshPrices).performScrollTo().performClick()
        waitForText("Live prices updated")
        // The refreshed price list includes a crop other than the Maize that was chosen.
        compose.onNodeWithText("Sorghum").assertExists()
    }

    @Test
    fun anUnknownCropAnswered404ShowsTheEdgeFunctionsMessage() {
        openAndGenerate(region = null, crop = "Honey")
        // The whole line must match: the app's failure prefix followed by the message the edge
        // function returned.
        waitForText("Failed to generate insights: No data for crop: Honey")
    }
}
