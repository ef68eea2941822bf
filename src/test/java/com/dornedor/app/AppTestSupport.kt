/*
 * UI-test helpers: reset shared auth and database state, make unique emails, wait for tagged
 * nodes, and drive sign-up, sign-in and menu navigation through the real screens.
 */
package com.dornedor.app

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.dornedor.app.testing.TestTags
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import java.util.concurrent.atomic.AtomicInteger

/** The in-memory stand-ins outlive one test: each test starts signed out on an empty database. */
fun resetStandIns() {
    FirebaseAuth.getInstance().signOut()
    // Writing null at the database root removes every stored value.
    FirebaseDatabase.getInstance("https://marketplace-db.example").reference.setValue(null)
}

/**
 * A process-wide counter; combined with nanoTime, it keeps emails distinct across tests and across
 * runs.
 */
private val emails = AtomicInteger()

/** Accounts outlive a test too, so every sign-up takes a new email. */
fun uniqueEmail(): String = "user${emails.incrementAndGet()}.${System.nanoTime()}@example.com"

fun AndroidComposeTestRule<*, *>.waitForTag(tag: String, timeoutMillis: Long = 10_000) {
    // Checks the unmerged semantics tree until some node has the tag; waitUntil throws once
    // timeoutMillis passes.
    waitUntil(timeoutMillis) { onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}

/**
 * Waits for the tag to appear before the returned interaction is used.
 */
fun AndroidComposeTestRule<*, *>.onNodeWithTagOnce(tag: String) =
    onNodeWithTag(tag, useUnmergedTree = true).also { waitForTag(tag) }

/**
 * Signs up on the sign-in screen's email form, as a new user would, and waits for the shell.
 * [role] is the chip's label (Buyer, Seller, Trader, Transporter). Returns the new user's uid.
 */
fun AndroidComposeTestRule<*, *>.signUpWithEmail(
    name: String,
    role: String = "Buyer",
    email: String = uniqueEmail(),
    password: String = "secret123",
): String {
    waitForTag(TestTags.LoginRoot)
    // Switches the form to sign-up before any field is filled.
    onNodeWithText("Sign up with email instead").performClick()
    onNodeWithText("Full name").performTextInput(name)
    onNodeWithTag(TestTags.LoginEmail).performTextInput(email)
    onNodeWithTag(TestTags.LoginPassword).performTextInput(password)
    // The role chip is matched by its visible label, so role must equal the chip text exactly.
    onNodeWithText(role).performClick()
    // Scrolls first, because the button may be below the visible part of the form.
    onNodeWithTag(TestTags.LoginSignIn).performScrollTo().performClick()
    waitForTag(TestTags.MainShell)
    // The current user is read only after the shell appears, which means sign-up has finished.
    return FirebaseAuth.getInstance().currentUser!!.uid
}

/** Signs in on the sign-in screen's email tab and waits for the shell. */
fun AndroidComposeTestRule<*, *>.signInWithEmail(email: String, password: String = "secret123") {
    waitForTag(TestTags.LoginRoot)
    onNodeWithTag(TestTags.LoginEmail).performTextInput(email)
    onNodeWithTag(TestTags.LoginPassword).performTextInput(password)
    onNodeWithTag(TestTags.LoginSignIn).performScrollTo().performClick()
    waitForTag(TestTags.MainShell)
}

/** Menu tab (back to the menu itself) → the drawer section [section] (opened if closed) → the link to [route]. */
fun AndroidComposeTestRule<*, *>.openMenuLink(section: String, route: String) {
    onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
    waitForIdle()
    // The Menu tab restores its own stack, so a screen opened from the menu shows again: go back.
    if (onAllNodesWithTag(TestTags.ScreenMenu).fetchSemanticsNodes().isEmpty()) {
        // The back press must run on the UI thread.
        runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
    }
    waitForTag(TestTags.menuSection(section))
    val link = TestTags.menuLink(route)
    // Clicked only when the link is not already shown, so a section that is already open is left
    // alone.
    if (onAllNodesWithTag(link).fetchSemanticsNodes().isEmpty()) {
        onNodeWithTag(TestTags.menuSection(section)).performScrollTo().performClick()
    }
    waitForTag(link)
    onNodeWithTag(link).performScrollTo().performClick()
}
