/*
 * Opens government and trade screens as a super_admin through the Menu. It covers the revenue
 * dashboard, a declaration search that finds nothing, and the permits list. The list's type and
 * stage filter chips are tagged permits_type_<type> and permits_stage_<stage>.
 */
package com.dornedor.app.admin

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.waitForTag
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class GovernmentScreensTest {
    init {
        resetStandIns()
    }

    private val admin = adminAccount("Grace Admin")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * True when no node has exactly this text; it is checked only once per call, so callers wrap
     * it in waitUntil.
     */
    private fun gone(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    @Test
    fun superAdminOpensTheZraDashboardAndSearchesAsycuda() {
        compose.signInWithEmail(admin)
        compose.openMenuLink("ZRA & Government", "zra_dashboard")
        waitForText("ZRA: Revenue Authority Dashboard")
        compose.openMenuLink("ZRA & Government", "asycuda")
        waitForText("Search importer or reference")
        // A query that matches no importer must produce the empty state.
        compose.onNodeWithText("Search importer or reference").performTextInput("zzz-no-such-importer")
        waitForText("No declarations")
    }

    @Test
    fun permitsFilterByTypeAndStage() {
        compose.signInWithEmail(admin)
        compose.openMenuLink("Trade & payments", "permits")
        compose.waitForTag("screen_permits")
        compose.onNodeWithTag("permits_type_Export").performClick()
        // Uses waitUntil's default timeout; the import permit must disappear while the export
        // permit stays.
        compose.waitUntil { gone("Copper concentrate import") }
        compose.onNodeWithText("Maize export batch Q2").assertExists()
        compose.onNodeWithTag("permits_stage_Approved").performClick()
        // After the Approved stage is also picked, the list must be empty and show this message.
        waitForText("No permits")
    }
}
