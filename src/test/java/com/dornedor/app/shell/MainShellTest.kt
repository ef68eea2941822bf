/*
 * Tests the app shell: the bottom tabs, every menu section and link, logging out, and the switch
 * between trading and transport. The helpers find nodes in the unmerged semantics tree, where tags
 * on inner nodes can be seen, and click tabs by route, waiting for idle after each click. The
 * first test walks every tab and menu link, then logs out. The second grants the transport role
 * from the dashboard switch, then checks that switching back leaves no trace of the Loads tab or
 * the load board.
 */
package com.dornedor.app.shell

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.navigation.bottomTabsFor
import com.dornedor.app.resetStandIns
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainShellTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Collects the test tags of every node whose tag begins with prefix, in the order the tree
     * returns them. Reading config[TestTag] cannot fail here, because the matcher only passes
     * nodes that have a tag.
     */
    private fun tagsStartingWith(prefix: String): List<String> =
        compose.onAllNodes(
            SemanticsMatcher("tag starts with $prefix") {
                it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(prefix) == true
            },
            useUnmergedTree = true,
        ).fetchSemanticsNodes().map { it.config[SemanticsProperties.TestTag] }

    private fun tab(route: String) {
        compose.onNodeWithTag(TestTags.bottomNavTab(route), useUnmergedTree = true).performClick()
        compose.waitForIdle()
    }

    @Test
    fun everyTabAndDrawerLinkOpensThenLogOutReturnsToSignIn() {
        compose.signUpWithEmail("Ada Banda", role = "Seller")
        compose.waitForTag(TestTags.ScreenMarketplace)
        // Visits each bottom tab that a non-transporter account gets.
        bottomTabsFor(isTransporter = false).forEach { tab(it.route) }

        tab("menu")
        compose.waitForTag(TestTags.ScreenMenu)
        val sections = tagsStartingWith("menu_section_")
        // A menu with fewer than three sections fails the test.
        assertTrue(sections.size >= 3)
        for (section in sections) {
            // The menu is reopened before each section, so a screen opened by an earlier link is
            // not left on top.
            tab("menu")
            compose.onNodeWithTag(section, useUnmergedTree = true).performScrollTo().performClick()
            compose.waitForIdle()
            // Link tags are gathered once per section, after that section is opened.
            for (link in tagsStartingWith("menu_link_")) {
                tab("menu")
                // If the link is no longer shown after returning to the menu, the section is
                // opened again before the click.
                if (compose.onAllNodesWithTag(link, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()) {
                    compose.onNodeWithTag(section, useUnmergedTree = true).performScrollTo().performClick()
                }
                compose.onNodeWithTag(link, useUnmergedTree = true).performScrollTo().performClick()
                compose.waitForIdle()
                // Every link must leave the main shell in place.
                compose.onNodeWithTag(TestTags.MainShell).assertExists()
            }
        }

        tab("menu")
        compose.onNodeWithTag(TestTags.MenuLogout, useUnmergedTree = true).performScrollTo().performClick()
        compose.waitForTag(TestTags.LoginRoot)
        // Logging out must also clear the signed-in Firebase user.
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun switchingToTransportGrantsTheRoleAndBackToTradingShowsTheMarketplace() {
        compose.signUpWithEmail("Bo Phiri")
        tab("dashboard")
        compose.onNodeWithTag(TestTags.TradingTransportTransport, useUnmergedTree = true).performClick()
        // Confirming enables transport, after which the Loads tab appears.
        compose.onNodeWithTag(TestTags.EnableTransportConfirm).performClick()
        compose.waitForTag(TestTags.bottomNavTab("load_board"))
        // The switch stays disabled until the grant is saved; the Loads tab may show before that.
        compose.waitUntil(10_000) {
            // assertIsEnabled throws while the switch is disabled, so runCatching lets waitUntil
            // poll for up to 10 seconds.
            runCatching { compose.onNodeWithTag(TestTags.TradingTransportTrading, useUnmergedTree = true).assertIsEnabled() }.isSuccess
        }
        tab("load_board")
        compose.waitForTag(TestTags.ScreenLoadBoard)
        compose.onNodeWithTag(TestTags.TradingTransportTrading, useUnmergedTree = true).performClick()
        compose.waitForTag(TestTags.bottomNavTab("marketplace"))
        // The second argument is useUnmergedTree; the Loads tab must be gone from the bar.
        assertEquals(0, compose.onAllNodesWithTag(TestTags.bottomNavTab("load_board"), true).fetchSemanticsNodes().size)
        // Waits for idle so the load board screen has been removed before it is counted.
        compose.waitForIdle()
        assertEquals(0, compose.onAllNodesWithTag(TestTags.ScreenLoadBoard, true).fetchSemanticsNodes().size)
        compose.onNodeWithTag(TestTags.ScreenMarketplace, useUnmergedTree = true).assertExists()
        // The marketplace tab must report itself as Selected through its state description.
        compose.onNodeWithTag(TestTags.bottomNavTab("marketplace"), useUnmergedTree = true)
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Selected"))
    }
}
