package com.dornedor.app.shell

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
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

    @Test
    fun signUpWithEmailOpensTheShellOnTheMarketplace() {
        compose.signUpWithEmail("Ada Banda")
        compose.waitForTag(TestTags.ScreenMarketplace)
        compose.onNodeWithTag(TestTags.bottomNavTab("community")).performClick()
        compose.waitForTag(TestTags.ScreenCommunity)
    }
}
