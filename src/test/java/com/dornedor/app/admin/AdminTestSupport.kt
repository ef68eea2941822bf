package com.dornedor.app.admin

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.uniqueEmail
import com.google.firebase.auth.FirebaseAuth
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.runBlocking

/** The app's own data source over the stand-in database (its tasks complete at once). */
val db = FirebaseDbDataSource(FirebaseDatabase.getInstance("https://marketplace-db.example"))

fun seed(path: String, value: Any) = runBlocking { db.setValue(path, value) }

fun read(path: String): Any? = runBlocking { db.getValue(path).value }

/**
 * Makes an account as a console would (an auth account and a `users/<uid>` profile holding
 * [role]; self-service updates refuse admin roles), signed out again, and returns its email.
 * Call before the activity starts (in `init`), then sign in through the sign-in screen.
 * (Signing up through the UI instead races the shell's welcome toast onto a DataStore thread
 * under the Compose test dispatcher.)
 */
fun adminAccount(name: String, role: String = "super_admin"): String {
    val email = uniqueEmail()
    val auth = FirebaseAuth.getInstance()
    val uid = auth.createUserWithEmailAndPassword(email, "secret123").result.user!!.uid
    auth.signOut()
    seed("users/$uid", mapOf("email" to email, "displayName" to name, "role" to role, "roles" to mapOf(role to true)))
    return email
}

/** Menu tab (back to the menu itself) → the drawer section [section] (opened if closed) → the link to [route]. */
fun AndroidComposeTestRule<*, *>.openMenuLink(section: String, route: String) {
    onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
    waitForIdle()
    // The Menu tab restores its own stack, so a screen opened from the menu shows again: go back.
    if (onAllNodesWithTag(TestTags.ScreenMenu).fetchSemanticsNodes().isEmpty()) {
        runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
    }
    waitForTag(TestTags.menuSection(section))
    val link = TestTags.menuLink(route)
    if (onAllNodesWithTag(link).fetchSemanticsNodes().isEmpty()) {
        onNodeWithTag(TestTags.menuSection(section)).performScrollTo().performClick()
    }
    waitForTag(link)
    onNodeWithTag(link).performScrollTo().performClick()
}
