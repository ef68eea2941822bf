/*
 * Runs the real MainActivity against a fresh EdgeFunctionServer so a person can inspect the
 * result; it makes no assertions. It waits for the cold-start splash to go. Then, as system
 * properties ask, it signs in, signs up or taps a bottom tab. It waits for the screen's data,
 * prints the merged semantics tree and draws the decor view into target/start.png. The server's
 * base URL is published as a system property in init, so it is set before the rule launches the
 * activity. Native graphics mode lets the decor view draw real pixels into the bitmap.
 */
package com.dornedor.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.testing.TestTags
import com.dornedor.stubs.edge.EdgeFunctionServer
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn test -Pstart`): starts the edge-function stand-in, runs the real
 * MainActivity and prints what the screen holds, then saves a screenshot to target/start.png.
 * With -Dstart.email and -Dstart.password it signs in first (through the sign-in screen); with
 * -Dstart.signup=<name> (and -Dstart.role=Seller...) it signs up a new user by email; with
 * -Dstart.route=<tab route> it then taps that bottom tab.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    init {
        System.setProperty("dornedor.supabase.url", EdgeFunctionServer().apply { start(0) }.baseUrl())
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The splash must be gone before anything else; after 10 s waitUntil throws and the run
        // fails, since this wait is not wrapped in runCatching.
        compose.waitUntil(10_000) {
            compose.onAllNodesWithTag(TestTags.ColdStartSplash).fetchSemanticsNodes().isEmpty()
        }
        val email = System.getProperty("start.email")
        val password = System.getProperty("start.password")
        val newUser = System.getProperty("start.signup")
        // An email and password given together take precedence over start.signup; when neither is
        // given, the app stays on whatever screen follows the splash.
        if (!email.isNullOrBlank() && !password.isNullOrBlank()) {
            compose.signInWithEmail(email, password)
        } else if (!newUser.isNullOrBlank()) {
            compose.signUpWithEmail(newUser, role = System.getProperty("start.role") ?: "Buyer")
        }
        val route = System.getProperty("start.route")
        // The route is used as given, e.g. start.route=menu taps the tab tagged
        // bottomNavTab("menu"); if no node has that tag, performClick throws and the run fails.
        route?.let { compose.onNodeWithTag(TestTags.bottomNavTab(it)).performClick() }
        compose.waitForIdle()
        // The screen's data arrives from the stand-ins after Compose is idle: wait (10 s at most)
        // until the shown screen (tagged screen_<route>) holds text and no spinner turns.
        if (route != null || FirebaseAuth.getInstance().currentUser != null) runCatching {
            // A node counts only if some ancestor, not the node itself, carries a test tag
            // starting with screen_.
            val inScreen = SemanticsMatcher("in a screen") { node ->
                generateSequence(node.parent) { it.parent }.any { it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("screen_") == true }
            }
            compose.waitUntil(10_000) {
                compose.onAllNodes(inScreen and hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() &&
                    compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty()
            }
        }
        println("=== What the screen holds ===")
        println(compose.onRoot(useUnmergedTree = false).printToString(maxDepth = Int.MAX_VALUE))
        runCatching {
            val png = File("target/start.png")
            val view = compose.activity.window.decorView
            // The bitmap takes the decor view's laid-out size; if that size is zero, createBitmap
            // throws and the failure is printed as "No screenshot" instead of failing the test.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            compose.runOnUiThread { view.draw(Canvas(bitmap)) }
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${png.absolutePath}")
        }.onFailure { println("No screenshot: $it") }
    }
}
