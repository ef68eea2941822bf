/*
 * Helpers for the money tests. They provide one shared database source, a new PurchaseRepository
 * on each call, account creation through AuthRepository, and Compose navigation steps.
 * createAccount always signs the new user out again, so a test picks the acting user by signing in
 * afterwards, and createPendingPurchase then writes as that user. read blocks on a raw database
 * value, so assertions can check exactly what was stored.
 */
package com.dornedor.app.money

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.AuthRepository
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.signInWithEmail
import com.dornedor.app.uniqueEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * A top-level value, created once per process and shared by purchases and read.
 */
val db = FirebaseDbDataSource(FirebaseDatabase.getInstance("https://marketplace-db.example"))

/**
 * Builds a new repository on each call. Its scope uses Dispatchers.Default and is never cancelled.
 */
fun purchases() = PurchaseRepository(db, FirebaseAuth.getInstance(), CoroutineScope(Dispatchers.Default))

/** What the buy-now sheet does: a pending purchase created by the signed-in user (buyer by default). */
fun createPendingPurchase(
    sellerId: String,
    title: String = "Maize 50kg",
    buyerId: String = FirebaseAuth.getInstance().currentUser!!.uid,
): String = runBlocking {
    // Quantity 2, total 300.0, status pending and method mtn are fixed, and createdAt is the
    // current epoch millis as a string. Returns whatever createPurchase returns, which the tests
    // use as the purchase id.
    purchases().createPurchase(
        Purchase(
            listingTitle = title, buyerId = buyerId, buyerName = "Bea Buyer", sellerId = sellerId,
            sellerName = "Sam Seller", quantity = 2, totalAmount = 300.0, status = "pending", paymentMethod = "mtn",
            createdAt = System.currentTimeMillis().toString(),
        ),
    )
}

/**
 * Null when nothing is stored at path.
 */
fun read(path: String): Any? = runBlocking { db.getValue(path).value }

fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
}

/** Bottom tab "Menu", then a drawer section and one of its links. */
fun AndroidComposeTestRule<*, *>.openDrawerLink(section: String, route: String) {
    onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
    // Unlike the marketplace helper of the same name, this one clicks the section header every
    // time.
    onNodeWithTagOnce(TestTags.menuSection(section)).performClick()
    onNodeWithTagOnce(TestTags.menuLink(route)).performScrollTo().performClick()
}

fun AndroidComposeTestRule<*, *>.logOut() {
    onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
    // Uses the literal tag string here rather than a TestTags constant.
    onNodeWithTagOnce("menu_logout").performScrollTo().performClick()
    waitForTag(TestTags.LoginRoot)
}

/**
 * The other party's account, made as the sign-up form makes it (AuthRepository.createUser), then
 * signed out again. Returns its uid.
 */
fun createAccount(email: String, name: String, role: UserRole): String = runBlocking {
    AuthRepository(FirebaseAuthDataSource(FirebaseAuth.getInstance()), db)
        .createUser(email, "secret123", name, role)
    // Reading currentUser right after createUser relies on that call leaving the new user signed
    // in. The uid is taken before the sign-out.
    FirebaseAuth.getInstance().currentUser!!.uid.also { FirebaseAuth.getInstance().signOut() }
}

/**
 * A new account, then a sign-in through the sign-in screen. (Signing up through the form shows a
 * welcome Toast from AppNavigation that, under the Compose test clock, at times resumes off the main
 * thread and fails the test: "Can't toast on a thread that has not called Looper.prepare()".)
 */
fun AndroidComposeTestRule<*, *>.signInAsNewUser(name: String, role: UserRole = UserRole.BUYER): String {
    val email = uniqueEmail()
    // The account is created and signed out first, and only then signed in through the screen.
    // Returns its uid.
    return createAccount(email, name, role).also { signInWithEmail(email) }
}
