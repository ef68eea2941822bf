/*
 * Shared helpers for the marketplace tests. Repos wires the app's repositories over one database
 * source, and the seeding helpers create accounts and listings and leave the auth state in a known
 * shape. The Compose extensions move through the UI by test tag and visible text. FirebaseAuth is
 * a process-wide singleton, so the order of sign-ins, sign-outs and repository calls decides which
 * user each write is made as. Repository tests read results back through Repos.value and children,
 * while UI tests use openListing, openDrawerLink, waitForText and logOut.
 */
package com.dornedor.app.marketplace

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.repository.AuctionRepository
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.OfferRepository
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.data.repository.StorefrontRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.testing.TestTags
import com.dornedor.app.uniqueEmail
import com.dornedor.app.waitForTag
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

/** The app's own repositories over the stand-ins, as the Hilt graph builds them. */
object Repos {
    /**
     * This is a getter, so each read asks FirebaseAuth.getInstance() again rather than keeping a
     * stored reference.
     */
    val auth: FirebaseAuth get() = FirebaseAuth.getInstance()
    val db = FirebaseDbDataSource(FirebaseDatabase.getInstance("https://marketplace-db.example"))
    /**
     * SupervisorJob stops one failing child coroutine from cancelling the others launched in this
     * scope. The scope is never cancelled, so it lasts as long as the process.
     */
    private val scope = CoroutineScope(SupervisorJob())
    private val users = UserRepository(db, auth, scope)
    /**
     * ListingRepository and AuctionRepository each get their own StorefrontRepository, both built
     * over the same db and users.
     */
    val listings = ListingRepository(db, StorefrontRepository(db, users), users, auth, scope)
    val purchases = PurchaseRepository(db, auth, scope)
    /**
     * OfferRepository receives purchases, so an accepted offer can produce the purchase record
     * that BuyingRulesTest counts.
     */
    val offers = OfferRepository(db, purchases, auth)
    val auctions = AuctionRepository(db, StorefrontRepository(db, users), purchases, auth, scope)

    /**
     * Blocks the calling thread until the read completes. Returns the raw stored value, or null
     * when nothing is stored at path.
     */
    fun value(path: String): Any? = runBlocking { db.getValue(path).value }
}

/**
 * Keeps the email next to the uid so a test can sign the account in again later.
 */
class Account(val uid: String, val email: String)

/** A user made another way than through this test's screens: an account, signed in. */
fun newAccount(): Account {
    val email = uniqueEmail()
    /**
     * Creating a Firebase Auth user also signs that user in. Reading .result assumes the Task has
     * already finished.
     */
    val user = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123").result.user!!
    return Account(user.uid, email)
}

/** A seller's listings, written by the seller through ListingRepository; returns their ids. */
fun seedSellerListings(vararg listings: Listing): Pair<Account, List<String>> {
    val seller = newAccount()
    // The seller is still signed in from newAccount, so every createListing call runs as that
    // seller. sellerId and sellerName are overwritten on each listing that is passed in.
    val ids = runBlocking {
        listings.map { Repos.listings.createListing(it.copy(sellerId = seller.uid, sellerName = "Seller Co")) }
    }
    // Signs out, so the caller starts with no user and must sign in whoever acts next.
    FirebaseAuth.getInstance().signOut()
    return seller to ids
}

/**
 * Defaults are quantity 10 and category Agriculture, and currency is always ZMW. All other Listing
 * fields keep the model's defaults.
 */
fun listing(title: String, price: Double, quantity: Int = 10, category: String = "Agriculture") =
    Listing(title = title, price = price, quantity = quantity, category = category, currency = "ZMW")

/** From the marketplace tab, opens the listing card with [title]. */
fun AndroidComposeTestRule<*, *>.openListing(title: String) {
    // Waits for at least one listing card before searching by title, so the list has started to
    // render.
    waitForTag(TestTags.MarketplaceListingCard)
    waitUntil(10_000) { onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText(title).performClick()
    waitForTag(TestTags.ScreenListingDetail)
    // Waits until either a Buy now or an Edit button is shown, so the detail screen's actions have
    // rendered.
    waitUntil(10_000) { onAllNodesWithText("Buy now").fetchSemanticsNodes().isNotEmpty() || onAllNodesWithText("Edit").fetchSemanticsNodes().isNotEmpty() }
}

/** Opens a drawer link (Menu tab, section, link). */
fun AndroidComposeTestRule<*, *>.openDrawerLink(section: String, route: String) {
    onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
    waitForTag(TestTags.menuSection(section))
    // The section header is clicked only when the link is not yet in the tree, so a section that
    // is already open is not clicked again.
    if (onAllNodesWithTag(TestTags.menuLink(route)).fetchSemanticsNodes().isEmpty()) {
        onNodeWithTag(TestTags.menuSection(section)).performScrollTo().performClick()
    }
    waitForTag(TestTags.menuLink(route))
    onNodeWithTag(TestTags.menuLink(route)).performScrollTo().performClick()
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeoutMillis: Long = 10_000) {
    // substring = true, so waiting for "Sent to" also matches a text such as "Sent to 0977000111".
    waitUntil(timeoutMillis) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
}

/** The values stored under [path] (e.g. every purchase), as maps. */
@Suppress("UNCHECKED_CAST")
fun children(path: String): List<Map<String, Any?>> =
    (Repos.value(path) as? Map<String, Any?>).orEmpty().values.map { it as Map<String, Any?> }

fun AndroidComposeTestRule<*, *>.logOut() {
    onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
    waitForTag(TestTags.MenuLogout)
    onNodeWithTag(TestTags.MenuLogout).performScrollTo().performClick()
    // Returns only after the login screen's root is shown.
    waitForTag(TestTags.LoginRoot)
}
