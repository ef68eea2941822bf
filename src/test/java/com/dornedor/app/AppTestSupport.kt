package com.dornedor.app

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

/** The in-memory stand-ins outlive one test: each test starts signed out on an empty database. */
fun resetStandIns() {
    FirebaseAuth.getInstance().signOut()
    FirebaseDatabase.getInstance("https://marketplace-db.example").reference.setValue(null)
}

fun AndroidComposeTestRule<*, *>.waitForTag(tag: String, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) { onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}

fun AndroidComposeTestRule<*, *>.onNodeWithTagOnce(tag: String) =
    onNodeWithTag(tag, useUnmergedTree = true).also { waitForTag(tag) }
