/*
 * Drives the MoMo Pay screen through the app. It first links a wallet whose check fails, then
 * sends and requests money. The companion starts one EdgeFunctionServer for the whole class. Each
 * instance writes the server's base URL into the dornedor.supabase.url system property before the
 * activity starts. Every step is checked both on screen and in the user's database node through
 * read.
 */
package com.dornedor.app.money

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.stubs.edge.EdgeFunctionServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MoMoPayTest {
    /**
     * Kotlin runs this init before the compose property below is initialised, so the reset and the
     * property are both in place before MainActivity starts.
     */
    init {
        resetStandIns()
        System.setProperty("dornedor.supabase.url", server.baseUrl())
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun unverifiedWalletIsNotLinkedAndSendAndRequestAreQueuedAsPending() {
        // Returns the uid of the new user, which is needed for the database paths below.
        val uid = compose.signInAsNewUser("Moe Mwale")
        compose.openDrawerLink("Trade & payments", "momo_pay")
        compose.waitForText("Link wallet")
        compose.onNodeWithText("Wallet phone number").performTextInput("0961234567")
        compose.onNodeWithText("Link wallet").performClick()
        compose.waitForText("Could not validate wallet") // the MTN check answers not valid
        compose.onNodeWithText("No wallet linked yet.").assertExists()
        // After a failed check, neither wallet path exists under the user.
        assertNull(read("users/$uid/momoWallets"))
        assertNull(read("users/$uid/momoWallet"))

        // The payment fields sit below the wallet section, so each one is scrolled into view
        // before input.
        compose.onNodeWithText("Other party's phone number").performScrollTo().performTextInput("0977000111")
        compose.onNodeWithText("Amount (ZMW)").performScrollTo().performTextInput("25")
        compose.onNodeWithText("Send money").performScrollTo().performClick()
        compose.waitForText("Sent to 0977000111")
        compose.onNodeWithText("Request money").performScrollTo().performClick()
        compose.waitForText("Requested from 0977000111")
        // The cast fails if no transactions were written. The send and the request are stored as
        // separate children.
        val txs = (read("users/$uid/momoTransactions") as Map<*, *>).values.map { it as Map<*, *> }
        // The types are compared as a set, so the order of the children does not matter. The
        // status list must hold exactly two pending entries.
        assertEquals(setOf("p2p", "collect"), txs.map { it["type"] }.toSet())
        assertEquals(listOf("pending", "pending"), txs.map { it["status"] })
    }

    companion object {
        /**
         * Started once, when the class loads, and shared by every test instance.
         */
        val server = EdgeFunctionServer().apply { start(0) }
    }
}
