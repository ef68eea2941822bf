/*
 * Checks that the notifications screen marks a notification as read when it is opened and removes
 * it when it is deleted. The test writes the notification straight into the database under the
 * signed-in user's uid. It then walks bell → See all → the row and checks both the UI and the
 * stored node after each step.
 */
package com.dornedor.app.social

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NotificationsTest {
    init {
        resetStandIns()
    }

    private val ada = member("Ada Banda")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun aNotificationIsReadThenDeleted() {
        compose.signInWithEmail(ada.email)
        // Notifications are keyed by the recipient's uid, so the written node only appears for
        // Ada.
        val uid = ada.uid
        // As the seller's side writes it when an order changes.
        runBlocking {
            db.setValue(
                "notifications/$uid/n1",
                mapOf("type" to "order", "title" to "Order shipped", "message" to "Your maize is on its way", "read" to false, "createdAt" to "2026-12-15T09:00:00Z"),
            )
        }
        compose.onNodeWithTag(TestTags.NotificationsBell).performClick()
        compose.waitForText("See all")
        compose.onNodeWithText("See all").performClick()
        compose.waitForTag(TestTags.ScreenNotifications)
        compose.waitForText("Your maize is on its way")
        compose.onNodeWithText("Your maize is on its way").performClick()
        // Opening the row is expected to set the stored read flag to true; the wait polls the
        // database for up to five seconds.
        compose.waitUntil(5_000) { read("notifications/$uid/n1/read") == true }
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.waitForText("No notifications")
        // Delete removes the whole n1 node, not only its fields, so read returns null.
        assertEquals(null, read("notifications/$uid/n1"))
    }
}
