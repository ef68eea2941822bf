/*
 * Checks the support screen's assistant reply and ticket creation against a local edge-function
 * server. The server is started in init and its address stored in a system property before the
 * activity rule runs. The test then sends one question, checks the reply text, and submits a
 * ticket until a reference is shown.
 */
package com.dornedor.app.social

import androidx.compose.ui.test.junit4.createAndroidComposeRule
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
import com.dornedor.stubs.edge.EdgeFunctionServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SupportTest {
    init {
        resetStandIns()
        // start(0) binds any free port, and baseUrl reports it. The property is set in init so it
        // is in place before the activity starts and reads it.
        System.setProperty("dornedor.supabase.url", EdgeFunctionServer().apply { start(0) }.baseUrl())
    }

    private val ada = member("Ada Banda")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun zariaAnswersAndATicketGetsItsReference() {
        compose.signInWithEmail(ada.email)
        compose.onNodeWithTag(TestTags.bottomNavTab("support")).performClick()
        compose.waitForTag(TestTags.ScreenSupport)
        compose.onNodeWithText("Ask Zaria").performTextInput("My payment is stuck")
        compose.onNodeWithContentDescription("Send").performClick()
        // A substring match is used because the reply text contains this phrase within a longer
        // message.
        compose.waitForText("support team will follow up", substring = true)

        compose.onNodeWithText("Create ticket").performClick()
        compose.waitForText("Create a support ticket")
        compose.onNodeWithText("Description").performTextInput("Paid by MoMo, order still pending")
        compose.onNodeWithText("Submit").performClick()
        // Only the TKT- prefix is checked, since the rest of the reference differs from run to
        // run.
        compose.waitForText("Reference: TKT-", substring = true)
    }
}
