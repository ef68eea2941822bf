/*
 * Checks the storefront settings screen, reached through the menu. In the first test a seller
 * saves a store name and URL; in the second, a URL already held by another seller is refused. Both
 * tests reach the screen through tab, section and link tags, fill fields found by their labels,
 * and press Save. They then check what dbNode reads under storefronts/<uid>.
 */
package com.dornedor.app.selling

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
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
class StorefrontSettingsTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun sellerSetsUpTheStorefrontFromTheMenu() {
        val uid = compose.signUpWithEmail("Ruth Tembo", role = "Seller")
        compose.onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
        compose.waitForTag(TestTags.ScreenMenu)
        // The section has to be opened before its storefront settings link can be found.
        compose.onNodeWithTag(TestTags.menuSection("Trade & payments")).performScrollTo().performClick()
        compose.onNodeWithTag(TestTags.menuLink("storefront_settings")).performScrollTo().performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Store name").fetchSemanticsNodes().isNotEmpty() }
        // Uses replacement rather than input, since the store name field may already hold text.
        compose.onNodeWithText("Store name").performTextReplacement("Ruth's Farm Shop")
        compose.onNodeWithText("Storefront URL").performScrollTo().performTextInput("ruths-farm")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // Waits for the username to be stored before checking the store name saved with it.
        compose.waitUntil(10_000) { dbNode("storefronts/$uid")["username"] == "ruths-farm" }
        assertEquals("Ruth's Farm Shop", dbNode("storefronts/$uid")["storeName"])
    }

    @Test
    fun aStorefrontUrlAnotherSellerHoldsIsRefused() {
        // Seeded before sign-up, so another seller already holds farm-shop when the form is saved.
        dbSet("storefronts/other", mapOf("userId" to "other", "username" to "farm-shop", "storeName" to "Other"))
        val uid = compose.signUpWithEmail("Tom Phiri", role = "Seller")
        compose.onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
        compose.onNodeWithTag(TestTags.menuSection("Trade & payments")).performScrollTo().performClick()
        compose.onNodeWithTag(TestTags.menuLink("storefront_settings")).performScrollTo().performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Storefront URL").fetchSemanticsNodes().isNotEmpty() }
        // This URL differs from the held farm-shop only in letter case, and it must still be
        // refused.
        compose.onNodeWithText("Storefront URL").performScrollTo().performTextInput("Farm-Shop")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("That storefront URL is already taken").fetchSemanticsNodes().isNotEmpty()
        }
        // Nothing may be saved as the new seller's storefront username after the refusal.
        assertEquals(null, dbNode("storefronts/$uid")["username"])
    }
}
