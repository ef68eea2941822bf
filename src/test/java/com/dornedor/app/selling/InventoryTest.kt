/*
 * Exercises a seller's commodity inventory: adding a commodity with a warehouse receipt and an
 * image, marking it sold out, archiving it, and exporting a selection. The first test drives the
 * commodity editor, then reads the written commodity back with dbNode and follows it through its
 * quantity and archived changes. The second test seeds two commodities in different categories
 * with dbSet, selects both, and filters by category. It then catches the share intent that
 * Robolectric records when Export is tapped.
 */
package com.dornedor.app.selling

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class InventoryTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun sellerAddsACommodityWithAReceiptThenMarksItSoldOutAndArchivesIt() {
        val uid = compose.signUpWithEmail("Paul Banda", role = "Seller")
        compose.onNodeWithTag(TestTags.ShellCreateMenu).performClick()
        compose.onNodeWithTag(TestTags.ShellCreateAddCommodity).performClick()
        compose.waitForTag(TestTags.ScreenCommodityEditor)
        compose.onNodeWithText("Title").performTextInput("Soya beans")
        // The quantity field starts out showing 0 and is found by that text.
        compose.onNodeWithText("0").performTextReplacement("20")
        // Choosing Yes for a warehouse receipt brings up the receipt number field used in the next
        // step.
        compose.onNodeWithTag(TestTags.CommodityEditorWarehouseReceiptYes).performScrollTo().performClick()
        compose.onNodeWithTag(TestTags.CommodityEditorReceiptNumber).performScrollTo().performTextInput("WR-77")
        // The button's text holds a line break, so the label passed to pickFile must contain it to
        // match.
        compose.pickFile("Choose\nimage")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Attached:", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Save").performScrollTo().performClick()
        compose.waitUntil(10_000) { dbNode("commodities").isNotEmpty() }
        // entries.single() fails unless exactly one commodity was saved; it yields the commodity's
        // key, used in the later paths, and its map.
        val (id, c) = dbNode("commodities").entries.single()
        val receipt = (c as Map<*, *>)["warehouseReceipt"] as Map<*, *>
        assertEquals(uid, c["sellerId"])
        assertEquals("WR-77", receipt["receiptNumber"])
        // A non-blank document URL shows that the picked image was stored with the receipt.
        assertTrue(receipt["documentUrl"].toString().isNotBlank())

        // The hub's Inventory tab lists it; its detail page marks it sold out, then archives it.
        compose.onNodeWithTag(TestTags.bottomNavTab("marketplace")).performClick()
        compose.onNodeWithTag(TestTags.marketplaceHubTab("inventory")).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Soya beans").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Soya beans").performClick()
        compose.onNodeWithText("Mark as sold out").performScrollTo().performClick()
        compose.onNodeWithText("Confirm").performClick()
        // Marking the commodity sold out must set its stored quantity to 0.
        compose.waitUntil(10_000) { (dbNode("commodities/$id")["quantity"] as Number).toDouble() == 0.0 }
        compose.onNodeWithText("Archive").performScrollTo().performClick()
        // Two nodes now read Archive, the button and the dialog's confirm, and the last one
        // confirms.
        compose.onAllNodesWithText("Archive").onLast().performClick()
        compose.waitUntil(10_000) { dbNode("commodities/$id")["archived"] == true }
    }

    @Test
    fun exportTakesEverySelectedCommodityWhicheverCategoryIsShown() {
        val uid = compose.signUpWithEmail("Mary Phiri", role = "Seller")
        dbSet("commodities/c1", mapOf("id" to "c1", "name" to "Maize", "category" to "Grains", "quantity" to 10, "unit" to "kg", "sellerId" to uid, "userId" to uid))
        dbSet("commodities/c2", mapOf("id" to "c2", "name" to "Beans", "category" to "Legumes", "quantity" to 5, "unit" to "kg", "sellerId" to uid, "userId" to uid))
        compose.onNodeWithTag(TestTags.bottomNavTab("marketplace")).performClick()
        compose.onNodeWithTag(TestTags.marketplaceHubTab("inventory")).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Maize").fetchSemanticsNodes().isNotEmpty() }
        // A long press starts selection with the first item, and a plain tap then adds the second,
        // giving 2 selected.
        compose.onNodeWithText("Maize").performTouchInput { longClick() }
        compose.onNodeWithText("Beans").performClick()
        compose.onNodeWithText("2 selected").assertExists()
        // The Legumes chip hides Maize, which stays selected and is exported too.
        compose.onAllNodesWithText("Legumes").onFirst().performClick()
        compose.onNodeWithText("Export").performClick()
        // Robolectric records the chooser that Export started; its EXTRA_INTENT is the share
        // intent carrying the text.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)
        // The export holds one line per selected commodity, with Beans before Maize. Quantities
        // are printed as doubles, and the grade shows as - when none was stored.
        assertEquals("Beans | qty=5.0 kg | grade=-\nMaize | qty=10.0 kg | grade=-", text)
    }
}
