/*
 * Holds the helpers the transport tests share. It gives a database handle and a reader for one
 * stored value, plus seeders that push request and bid records with the fields the screens read.
 * It also adds compose-rule extensions for moving around the app, waiting for text and reading
 * shown digits. The seeders return their push keys. Tests build stored() paths from these keys and
 * link a bid to its request through requestId.
 */
package com.dornedor.app.transport

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import androidx.compose.ui.semantics.SemanticsProperties
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.dornedor.app.openMenuLink

/**
 * A getter, so each use asks FirebaseDatabase.getInstance again and takes the root reference.
 */
val db: DatabaseReference get() = FirebaseDatabase.getInstance("https://marketplace-db.example").reference

/** Reads one stored value (the stand-in database answers at once). */
fun stored(path: String): Any? = db.child(path).get().result.value

/**
 * Reaches Log out through the menu tab of the bottom bar, scrolling to it first. It returns only
 * once the login screen's tag is shown.
 */
fun AndroidComposeTestRule<*, *>.logOut() {
    onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
    waitForTag(TestTags.ScreenMenu)
    onNodeWithText("Log out").performScrollTo().performClick()
    waitForTag(TestTags.LoginRoot)
}

/** The shell's Trading/Transport switch; the enable-transport dialog grants the transporter role. */
fun AndroidComposeTestRule<*, *>.switchToTransport() {
    onNodeWithTag(TestTags.TradingTransportTransport).performClick()
    onNodeWithTagOnce(TestTags.EnableTransportConfirm).performClick()
    // The load board's tag marks that the switch has finished.
    waitForTag(TestTags.ScreenLoadBoard)
}

/** A load another user posted (what RequestTransportScreen stores). */
fun seedRequest(userId: String, status: String = "submitted", commodity: String = "Maize"): String {
    // push() makes a child under a newly generated key, and setValue writes the whole record at
    // once. Quantity, unit, places and phone are fixed, and createdAt is stored as a string of
    // milliseconds.
    val ref = db.child("transportRequests").push()
    ref.setValue(
        mapOf(
            "userId" to userId, "commodityName" to commodity, "quantity" to 30.0, "unit" to "MT",
            "pickupLocationText" to "Chipata", "deliveryLocationText" to "Lusaka",
            "contactPhone" to "0977000001", "status" to status,
            "createdAt" to System.currentTimeMillis().toString(),
        ),
    )
    // A pushed child always has a key, so the !! cannot fail here.
    return ref.key!!
}

/** A quote a transporter sent (what the load board's bid sheet stores). */
fun seedBid(requestId: String, requesterId: String, transporterId: String, name: String, amount: Double, status: String = "pending"): String {
    // Every bid links to its request through requestId and also carries the requester's id. The
    // amount stays a Double, so 1200.0 is stored as a number, not text.
    val ref = db.child("transportBids").push()
    ref.setValue(
        mapOf(
            "requestId" to requestId, "requesterId" to requesterId, "transporterId" to transporterId,
            "transporterName" to name, "transporterPhone" to "0966000002", "amount" to amount,
            "currency" to "ZMW", "rateBasis" to "perTruck", "status" to status,
            "createdAt" to System.currentTimeMillis().toString(),
        ),
    )
    return ref.key!!
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String, count: Int = 1) {
    // Passes once at least count nodes show the text, not exactly count. After ten seconds
    // waitUntil throws and the test fails.
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().size >= count }
}

/** The requester opens their request: Menu -> My transport requests -> the card. */
fun AndroidComposeTestRule<*, *>.openMyRequest(commodity: String = "Maize") {
    // Takes the same steps that the detail test writes out inline, ending when the detail screen's
    // tag appears.
    openMenuLink("Trade & payments", "transport_requests")
    waitForText(commodity)
    onNodeWithText(commodity).performClick()
    waitForTag(TestTags.ScreenTransportRequestDetail)
}

/** The transporter opens the load they quoted on: Menu -> Load Board -> My bids -> the bid. */
fun AndroidComposeTestRule<*, *>.openMyBid() {
    openMenuLink("Trade & payments", "load_board")
    // Opens the My bids tab and clicks the single bid card found by its tag.
    onNodeWithTagOnce(TestTags.LoadBoardTabMyBids).performClick()
    onNodeWithTagOnce(TestTags.LoadBoardBidCard).performClick()
    waitForTag(TestTags.ScreenTransportRequestDetail)
}

/** The digits an OTP display shows ("4  8  2  1" -> "4821"). */
fun AndroidComposeTestRule<*, *>.shownCode(tag: String): String =
    onNodeWithTagOnce(tag).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("").filter(Char::isDigit)
