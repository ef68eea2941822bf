/*
 * Checks that a super_admin can edit an email template's subject from Management. The test opens
 * the first template's editor and replaces its subject. A test send must report that delivery is
 * not connected, and after saving, the new subject appears on screen.
 */
package com.dornedor.app.admin

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class EmailManagementScreenTest {
    init {
        resetStandIns()
    }

    private val admin = adminAccount("Grace Admin")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Matches the exact text, unlike the substring helper in the account tests.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun adminEditsATemplateSubject() {
        compose.signInWithEmail(admin)
        compose.openMenuLink("Management", "admin_email_management")
        waitForText("Order confirmation")
        compose.onAllNodesWithText("Edit").onFirst().performClick()
        // performTextReplacement replaces the whole subject; the {{orderId}} placeholder is typed
        // literally and is expected back unchanged.
        compose.onNodeWithText("Subject").performTextReplacement("Order {{orderId}} confirmed")
        // Delivery is not connected: a test send must not be reported as sent.
        compose.onNodeWithText("Send test").performClick()
        waitForText("Email delivery is not connected")
        compose.onNodeWithText("Save").performClick()
        waitForText("Order {{orderId}} confirmed")
    }
}
