/*
 * Checks Google sign-in from the sign-in screen. Whether an account is available is set by the
 * dornedor.google.account system property, which is changed between taps on the same running
 * activity. Without the property, the screen shows a token error. With it, the app reaches the
 * main shell as a user whose only provider is google.com, and Profile and Log out still work
 * although no users/ profile was written.
 */
package com.dornedor.app.account

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.resetStandIns
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class GoogleSignInTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun googleSignInNeedsAnAccountOnTheDeviceThenReachesTheShell() {
        compose.waitForTag(TestTags.LoginRoot)
        // No Google account on the device: the picker gives no token and the screen says so.
        System.clearProperty("dornedor.google.account")
        compose.onNodeWithText("Sign in with Google").performClick()
        compose.waitForTag(TestTags.LoginAuthError)
        compose.onNodeWithTag(TestTags.LoginAuthError).assertTextContains("did not return a token", substring = true)

        // try/finally clears the property even if the wait fails, so later tests in the same JVM
        // start with no account.
        System.setProperty("dornedor.google.account", "mwila@example.com")
        try {
            compose.onNodeWithText("Sign in with Google").performClick()
            compose.waitForTag("main_shell")
        } finally {
            System.clearProperty("dornedor.google.account")
        }
        // The provider list must be exactly google.com, with no email or phone provider linked.
        assertEquals(listOf("google.com"), FirebaseAuth.getInstance().currentUser!!.providerData.map { it.providerId })

        // No users/ profile is written for a Google user: the Menu still leads to Profile and Log out.
        compose.onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
        compose.onNodeWithTagOnce(TestTags.MenuProfileItem).performScrollTo().performClick()
        compose.waitForTag(TestTags.ScreenProfile)
        // The account's email is still shown on Profile, although no profile exists in the
        // database.
        compose.onNodeWithText("mwila@example.com").assertExists()
        compose.onNodeWithText("Log out").performScrollTo().performClick()
        compose.waitForTag(TestTags.LoginRoot)
    }
}
