/*
 * Checks the first screen after a cold start with nobody signed in. resetStandIns runs in init,
 * before the rule launches MainActivity. The test then waits for the sign-in root and checks that
 * the email field and the register link exist.
 */
package com.dornedor.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.testing.TestTags
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityStartTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun coldStartWhenSignedOutShowsTheSignInScreen() {
        compose.waitForTag(TestTags.LoginRoot)
        compose.onNodeWithTag(TestTags.LoginEmail).assertExists()
        compose.onNodeWithTag(TestTags.LoginRegisterLink).assertExists()
    }
}
