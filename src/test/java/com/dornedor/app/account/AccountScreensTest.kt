/*
 * Drives MainActivity through Compose UI tests on Robolectric for the profile, settings and buyer
 * KYC screens. Each test signs up a fresh user by email and reaches its screen from the bottom-nav
 * menu tab. It then acts on the screen and waits for on-screen text, because results appear
 * asynchronously. Finally it checks the values the screen wrote to the database or to the
 * DataStore preferences. The class shares one EdgeFunctionServer, and each instance points the
 * app's base URL at it before the compose rule launches the activity.
 */
package com.dornedor.app.account

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.data.local.DataStorePrefs
import com.dornedor.app.data.local.ThemePreference
import com.dornedor.app.di.dataStore
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.resetStandIns
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import com.dornedor.stubs.edge.EdgeFunctionServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
class AccountScreensTest {
    /**
     * Runs once per test instance, before the compose rule starts MainActivity, so the app reads
     * this base URL at startup. Reading `edge` here also initialises the companion object, which
     * starts the server first.
     */
    init {
        resetStandIns()
        System.setProperty("dornedor.supabase.url", edge.baseUrl())
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use fetches the application context's DataStore again.
     */
    private val dataStore get() = ApplicationProvider.getApplicationContext<android.content.Context>().dataStore

    /** The DataStore outlives a test: settings go back to their defaults. */
    @After
    fun clearSettings() = runBlocking<Unit> { dataStore.edit { it.clear() } }

    /**
     * Scrolls the menu item into view before clicking, since it may sit below the visible part of
     * the menu list.
     */
    private fun openFromMenu(tag: String) {
        compose.onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
        compose.onNodeWithTagOnce(tag).performScrollTo().performClick()
    }

    /**
     * Matches by substring, so a wait for "Pending review" also passes on a longer label
     * containing it; it gives up after 10 seconds.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun profileRefusesMismatchedPasswordsSavesNewNameThenLogsOut() {
        // The returned uid builds the database paths checked below.
        val uid = compose.signUpWithEmail("Ada Banda")
        openFromMenu(TestTags.MenuProfileItem)
        compose.waitForTag(TestTags.ScreenProfile)
        // A drag after a saved framing still moves the photo, and the next save keeps it.
        db("users/$uid/photoUrl").setValue("https://photos.example/ada.jpg")
        compose.onNodeWithContentDescription("Profile photo").performTouchInput { swipeLeft() }
        compose.onNodeWithText("Save framing").performClick()
        // The first save must reach the database before its value is kept, or the later comparison
        // could start from null.
        compose.waitUntil(10_000) { dbValue("users/$uid/photoObjectPosition") != null }
        val firstFraming = dbValue("users/$uid/photoObjectPosition")
        compose.onNodeWithContentDescription("Profile photo").performTouchInput { swipeLeft() }
        compose.onNodeWithText("Save framing").performClick()
        // Passes only once the stored position differs from the first save, proving the second
        // drag moved the photo.
        compose.waitUntil(10_000) { dbValue("users/$uid/photoObjectPosition") != firstFraming }
        // Waits up to 20 seconds for the confirmation message to disappear so it does not cover
        // the password fields used next.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Photo framing saved").fetchSemanticsNodes().isEmpty() }
        // The mistake: the two new passwords differ.
        compose.onNodeWithText("Current password").performScrollTo().performTextInput("secret123")
        compose.onNodeWithText("New password").performTextInput("newsecret1")
        compose.onNodeWithText("Confirm new password").performTextInput("newsecret2")
        compose.onNodeWithText("Change password").performScrollTo().performClick()
        waitForText("New passwords do not match")

        compose.onNodeWithTag(TestTags.ProfileEditButton).performScrollTo().performClick()
        compose.onNodeWithText("First name").performTextClearance()
        compose.onNodeWithText("First name").performTextInput("Adaeze")
        compose.onNodeWithTag(TestTags.ProfileSaveButton).performScrollTo().performClick()
        waitForText("Profile updated")
        compose.onNodeWithText("Adaeze Banda").assertExists()
        // The stored name joins the edited first name with the unchanged last name from sign-up.
        assertEquals("Adaeze Banda", dbValue("users/$uid/displayName"))

        // A link asked for another address is the one that Resend sends again.
        compose.onNodeWithText("Use another email").performScrollTo().performTextInput("ada.new@example.com")
        compose.onNodeWithText("Send verification link").performClick()
        waitForText("Verification link sent to ada.new@example.com")
        // Resend must report the newly requested address, not the sign-up address.
        compose.onNodeWithText("Resend").performClick()
        waitForText("Verification email resent to ada.new@example.com")

        // The snackbar covers the Log out button (a tap there hits the snackbar): wait until it is gone.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("resent to", substring = true).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Log out").performScrollTo().performClick()
        compose.waitForTag(TestTags.LoginRoot)
    }

    @Test
    fun settingsKeepCurrencyThemeNotificationsAndTranslateTheApp() {
        compose.signUpWithEmail("Chanda Mwale")
        openFromMenu(TestTags.MenuSettingsItem)
        compose.waitForTag(TestTags.ScreenSettings)
        compose.onNodeWithText("USD · US Dollar").performScrollTo().performClick()
        compose.onNodeWithText("Dark").performScrollTo().performClick()
        compose.onNodeWithText("News and offers").performScrollTo().performClick()
        // assertIsSelected throws when the node is not selected. runCatching turns that into a
        // boolean, so waitUntil keeps polling until both clicked options show as selected.
        compose.waitUntil(5_000) {
            listOf("USD · US Dollar", "Dark").all { runCatching { compose.onNodeWithText(it).assertIsSelected() }.isSuccess }
        }
        compose.waitUntil(5_000) { runCatching { compose.onNodeWithText("News and offers").assertIsOn() }.isSuccess }
        // Reads the theme back through DataStorePrefs, so the check covers the saved preference
        // and not only the UI.
        assertEquals(ThemePreference.Dark, runBlocking { DataStorePrefs(dataStore).theme.first() })

        compose.onNodeWithContentDescription("Select language").performScrollTo().performClick()
        compose.onNodeWithText("Français").performScrollTo().performClick()
        // The selected tab's label goes through TranslationViewModel and the ai-translate stand-in;
        // its batch waits a short debounce on the main looper, whose clock the test moves on.
        compose.onNodeWithTag(TestTags.bottomNavTab("marketplace")).performClick()
        // Each poll moves the main looper's clock on by 200 ms so the debounced translation batch
        // can run. "[fr] Marketplace" is the label returned for French.
        compose.waitUntil(10_000) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            compose.onAllNodesWithText("[fr] Marketplace").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun buyerKycIsSubmittedAndShowsPending() {
        val uid = compose.signUpWithEmail("Ruth Zulu")
        compose.onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
        // The buyer KYC link only appears after the Verification section is expanded.
        compose.onNodeWithTagOnce(TestTags.menuSection("Verification")).performScrollTo().performClick()
        compose.onNodeWithTagOnce(TestTags.menuLink("buyer_kyc")).performScrollTo().performClick()
        compose.onNodeWithText("Status").assertExists()
        compose.onNodeWithText("National ID / NRC").performTextInput("123456/10/1")
        // The mistake: no address.
        compose.onNodeWithText("Submit for manual review").performScrollTo().performClick()
        waitForText("Enter your residential address")
        compose.onNodeWithText("Residential address").performScrollTo().performTextInput("Plot 5, Kabulonga, Lusaka")
        compose.onNodeWithText("Submit for manual review").performScrollTo().performClick()
        waitForText("Pending review")
        // The screen stores the status as the lowercase "pending" and keeps the national ID
        // exactly as typed.
        assertEquals("pending", dbValue("users/$uid/kycStatus"))
        assertEquals("123456/10/1", dbValue("users/$uid/kycNationalId"))
    }

    companion object {
        /**
         * A single server serves every test in the class and is started when the companion object
         * is first used.
         */
        val edge = EdgeFunctionServer().apply { start(0) }
    }
}
