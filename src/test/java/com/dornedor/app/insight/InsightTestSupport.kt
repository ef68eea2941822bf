/*
 * Shared helpers for the insight and request tests. They run one edge-function server per JVM,
 * hold a database source, create and sign in accounts, walk the menu to an insight link or to log
 * out, and read or write database paths directly. edgeServer is lazy, so tests touch it in init to
 * start it and set the system property before the activity starts. createAccount signs out after
 * creating the account, so signInAsNew can then go through the sign-in screen.
 */
package com.dornedor.app.insight

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.AuthRepository
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.signInWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.uniqueEmail
import com.dornedor.app.waitForTag
import com.dornedor.stubs.edge.EdgeFunctionServer
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.runBlocking

/** One edge-function stand-in for the test JVM, with the app's setting pointed at it. */
val edgeServer: EdgeFunctionServer by lazy {
    EdgeFunctionServer().apply {
        start(0)
        // Sets the setting the app uses for its edge-function base URL. A test that changes it
        // must restore this value afterwards.
        System.setProperty("dornedor.supabase.url", baseUrl())
    }
}

/**
 * One data source shared by every helper and test in this package, with its calls wrapped in
 * runBlocking.
 */
val db = FirebaseDbDataSource(FirebaseDatabase.getInstance("https://marketplace-db.example"))

/**
 * An account made as the sign-up form makes it (AuthRepository.createUser), signed out again;
 * returns its email. (Signing up through the form races AppNavigation's welcome Toast onto a
 * DataStore thread under the Compose test dispatcher: "Can't toast on a thread that has not called
 * Looper.prepare()".)
 */
fun createAccount(name: String, role: UserRole): String = uniqueEmail().also { email ->
    runBlocking {
        AuthRepository(FirebaseAuthDataSource(FirebaseAuth.getInstance()), db).createUser(email, "secret123", name, role)
    }
    // Signing out leaves the next sign-in to go through the screen.
    FirebaseAuth.getInstance().signOut()
}

/** A new account, signed in through the sign-in screen; returns its email. */
fun AndroidComposeTestRule<*, *>.signInAsNew(name: String, role: UserRole): String =
    createAccount(name, role).also { signInWithEmail(it) }

/** Menu tab → "Insights & requests" (opened if closed) → the link to [route], as a seller reaches it. */
fun AndroidComposeTestRule<*, *>.openInsight(route: String) {
    onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
    waitForTag(TestTags.menuSection("Insights & requests"))
    val link = TestTags.menuLink(route)
    // The section is clicked only when the link is absent from the tree, so an already open
    // section stays open.
    if (onAllNodesWithTag(link).fetchSemanticsNodes().isEmpty()) {
        onNodeWithTag(TestTags.menuSection("Insights & requests")).performScrollTo().performClick()
    }
    onNodeWithTagOnce(link).performScrollTo().performClick()
}

/** Menu tab → Log out, back to the sign-in screen. */
fun AndroidComposeTestRule<*, *>.logOut() {
    onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
    onNodeWithTagOnce(TestTags.MenuLogout).performScrollTo().performClick()
    // Waits for the login screen, so the next sign-in starts from it.
    waitForTag(TestTags.LoginRoot)
}

/** The value the app stored at [path] in the database stand-in. */
fun dbValue(path: String): Any? = runBlocking { db.getValue(path).value }

/** Writes what another user would have made, as the app's data source writes it. */
fun seed(path: String, value: Any) = runBlocking { db.setValue(path, value) }
