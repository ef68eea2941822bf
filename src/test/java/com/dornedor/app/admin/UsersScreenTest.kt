/*
 * Drives the admin Users screen. Two buyers are written, a search narrows the list to one, and
 * that user's role is changed from the row's role menu. The test then reads the stored role and
 * roles map and expects the new role added beside the old one rather than replacing it.
 */
package com.dornedor.app.admin

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.waitForTag
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class UsersScreenTest {
    init {
        resetStandIns()
    }

    private val admin = adminAccount("Grace Admin")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun superAdminFindsAUserAndMakesThemASupplier() {
        compose.signInWithEmail(admin)
        seed("users/u-bwalya", mapOf("displayName" to "Bwalya Phiri", "email" to "bwalya@example.com", "role" to "buyer", "roles" to mapOf("buyer" to true)))
        // Unlike u-bwalya, this profile has no roles map. The row is there only to vanish when the
        // search is typed.
        seed("users/u-chanda", mapOf("displayName" to "Chanda Mwale", "email" to "chanda@example.com", "role" to "buyer"))
        compose.openMenuLink("Management", "admin_users")
        compose.waitForTag("admin_user_row_u-chanda")
        compose.onNodeWithTag("admin_users_search").performTextInput("bwalya")
        // The search must remove the other row before the role menu is used, which proves the
        // filter applied.
        compose.waitUntil { compose.onAllNodesWithTag("admin_user_row_u-chanda").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithTag("admin_user_role_u-bwalya").performClick()
        compose.onNodeWithText("Supplier").performClick()
        // The menu label Supplier is stored as role "seller".
        compose.waitUntil(10_000) { read("users/u-bwalya/role") == "seller" }
        assertEquals(mapOf("buyer" to true, "seller" to true), read("users/u-bwalya/roles"))
    }
}
