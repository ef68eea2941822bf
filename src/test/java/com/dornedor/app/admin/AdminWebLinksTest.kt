/*
 * Checks two Management menu links for a super_admin account. The documentation link loads in an
 * in-app WebView. The atom_tree link leaves the app on the Menu screen and starts an ACTION_VIEW
 * intent for its address.
 */
package com.dornedor.app.admin

import android.content.Intent
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import com.dornedor.app.openMenuLink

@RunWith(AndroidJUnit4::class)
class AdminWebLinksTest {
    init {
        resetStandIns()
    }

    /**
     * A property initializer runs after init, so the account is made after the reset and before
     * the rule launches the activity.
     */
    private val admin = adminAccount("Grace Admin")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun documentationLoadsSignedInAndAtomTreeOpensACustomTab() {
        compose.signInWithEmail(admin)
        compose.openMenuLink("Management", "documentation")
        var web: WebView? = null
        compose.waitUntil(10_000) {
            // The WebView is looked up again on each poll, since it exists only once the
            // documentation screen is shown.
            web = compose.activity.window.decorView.findWebView()
            web?.let { shadowOf(it).lastLoadedUrl } != null
        }
        // The docs host is on the allowlist, so the user's ID token rides in the fragment.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://portal.example/docs#webauth="))

        compose.openMenuLink("Management", "atom_tree")
        compose.waitForTag(TestTags.ScreenMenu)
        // nextStartedActivity returns the intent Robolectric recorded when the activity was
        // started, while the app itself stays on the Menu screen.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://portal.example/atom-tree", intent.dataString)
    }

    /**
     * Searches the view tree depth-first and returns the first WebView in child order, or null
     * when there is none.
     */
    private fun android.view.View.findWebView(): WebView? = when (this) {
        is WebView -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findWebView() }
        else -> null
    }
}
