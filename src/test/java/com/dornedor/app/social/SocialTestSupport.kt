/*
 * Gives the social tests a shared database handle and helpers that seed accounts, storefronts and
 * listings before the activity starts, plus UI waits. Each seeding helper creates an account,
 * which signs it in, writes through db or a repository while that session is active, and signs out
 * before returning. As a result a test always begins with no session and signs in through the UI.
 * read is the synchronous way tests inspect what the app wrote.
 */
package com.dornedor.app.social

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.StorefrontPostRepository
import com.dornedor.app.data.repository.StorefrontRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Listing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import com.dornedor.app.testing.TestTags
import com.dornedor.app.uniqueEmail
import com.dornedor.app.waitForTag
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.runBlocking

/**
 * One top-level instance shared by the seeding helpers, read, and the tests that write
 * notifications directly.
 */
val db = FirebaseDbDataSource(FirebaseDatabase.getInstance("https://marketplace-db.example"))

/**
 * Blocks the test thread until the get finishes and returns the raw value, which is null when
 * nothing is stored at path.
 */
fun read(path: String): Any? = runBlocking { db.getValue(path).value }

class Member(val uid: String, val email: String)

/**
 * An account with its `users/` profile, made before the activity starts and signed out; the test
 * signs in through the sign-in screen. (Signing up through the UI races the shell's welcome toast
 * onto a DataStore thread under the Compose test dispatcher.)
 */
fun member(name: String): Member {
    val email = uniqueEmail()
    val auth = FirebaseAuth.getInstance()
    /**
     * Task.result throws if the task has not finished, so this relies on account creation having
     * completed by the time the call returns.
     */
    val uid = auth.createUserWithEmailAndPassword(email, "secret123").result.user!!.uid
    runBlocking { db.setValue("users/$uid", mapOf("uid" to uid, "email" to email, "displayName" to name, "role" to "buyer")) }
    /**
     * Signing out keeps the new account from leaving a session that the activity would start in.
     */
    auth.signOut()
    return Member(uid, email)
}

class Seller(val uid: String, val email: String, val storeName: String)

/**
 * A seller made before the activity starts, as their own sessions would have: an account, a
 * profile, a storefront and (when [post] is given) a post through StorefrontPostRepository; then
 * signed out.
 */
fun seedSeller(name: String, storeName: String, post: String? = null): Seller {
    val email = uniqueEmail()
    val auth = FirebaseAuth.getInstance()
    val uid = auth.createUserWithEmailAndPassword(email, "secret123").result.user!!.uid
    runBlocking {
        db.setValue("users/$uid", mapOf("uid" to uid, "email" to email, "displayName" to name, "role" to "seller"))
        db.setValue(
            "storefronts/$uid",
            mapOf("userId" to uid, "storeName" to storeName, "username" to storeName.lowercase().replace(" ", ""), "description" to "Fresh produce"),
        )
        // The post is written while the seller is still signed in, as it would be from their own
        // session.
        if (post != null) StorefrontPostRepository(db).createCommunityPost(uid, name, null, post)
    }
    auth.signOut()
    return Seller(uid, email, storeName)
}

/** Signs the current user out through the auth stand-in and waits for the sign-in screen. */
fun AndroidComposeTestRule<*, *>.signOutThroughStandIn() {
    FirebaseAuth.getInstance().signOut()
    waitForTag(TestTags.LoginRoot)
}

/**
 * Polls every node in the unmerged tree, so text inside a merged row still counts; with substring
 * false the whole text must match.
 */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) {
        onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }
}

/** A listing of [seller], written by the seller through ListingRepository; returns its id. */
fun listingOf(seller: Member, title: String, price: Double): String {
    val auth = FirebaseAuth.getInstance()
    // The seller is signed in so the repositories below write the listing as that seller.
    auth.signInWithEmailAndPassword(seller.email, "secret123")
    val scope = CoroutineScope(SupervisorJob())
    val users = UserRepository(db, auth, scope)
    val id = runBlocking {
        // createListing returns the new listing's id, which the caller passes on to open a chat
        // about it.
        ListingRepository(db, StorefrontRepository(db, users), users, auth, scope).createListing(
            Listing(title = title, price = price, quantity = 10, category = "Grains", currency = "ZMW", sellerId = seller.uid, sellerName = "Bwalya Phiri"),
        )
    }
    auth.signOut()
    return id
}
