/*
 * Drives the admin revenue screen. Purchases dated in January and June are written, and the From
 * and To dates are set through the date dialog's text mode. The June purchase must then drop out
 * while the January one stays. Both rows are confirmed before filtering starts.
 */
package com.dornedor.app.admin

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class RevenueScreenTest {
    init {
        resetStandIns()
    }

    private val admin = adminAccount("Grace Admin")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * True when any node's text contains text. It is used inside waitUntil, which polls it until
     * it holds or times out.
     */
    private fun AndroidComposeTestRule<*, *>.shows(text: String) =
        onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Opens the date dialog behind [button], types [mmddyyyy] in its text mode and confirms. */
    private fun pickDate(button: String, mmddyyyy: String) {
        compose.onNodeWithText(button, substring = true).performClick()
        // Switches the dialog to a typed field labelled Date, so the date can be entered as digits
        // instead of picked on a calendar.
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        // Digits only, month first: 01012026 is Jan 1, 2026, and 01312026 is Jan 31, 2026.
        compose.onNodeWithText("Date").performTextInput(mmddyyyy)
        compose.onNodeWithText("OK").performClick()
    }

    @Test
    fun adminFiltersRevenueToOneMonth() {
        compose.signInWithEmail(admin)
        seed("purchases/p-jan", mapOf("listingTitle" to "Maize 10 t", "totalAmount" to 5000, "paymentMethod" to "mtn momo", "createdAt" to "2026-01-15T09:00:00Z"))
        seed("purchases/p-jun", mapOf("listingTitle" to "Soya 4 t", "totalAmount" to 3000, "paymentMethod" to "card", "createdAt" to "2026-06-15T09:00:00Z"))
        compose.openMenuLink("Management", "admin_revenue")
        // Both rows must be loaded first, or the later disappearance of the June row would prove
        // nothing.
        compose.waitUntil(10_000) { compose.shows("Maize 10 t") && compose.shows("Soya 4 t") }
        pickDate("From:", "01012026")
        pickDate("To:", "01312026")
        compose.waitUntil(10_000) { !compose.shows("Soya 4 t") }
        compose.onNodeWithText("Maize 10 t", substring = true).assertExists()
        // The From button's label shows the chosen date formatted, which confirms the dialog's
        // result was taken.
        compose.onNodeWithText("From: Jan 1, 2026").assertExists()
    }
}
