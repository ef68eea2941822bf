/*
 * Covers phone-number authentication through the UI. Sign-up starts from the register link and
 * includes a wrong code and an empty-name error on profile setup. Sign-in uses the Phone tab, for
 * a number that already has a profile stored under its whatsapp_ key. Each test uses a random
 * number from newLocalNumber, so tests rarely share a number, and checks the resulting users/<uid>
 * fields in the database.
 */
package com.dornedor.app.account

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PhoneAuthTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun signUpByPhoneThenNameTheProfile() {
        compose.waitForTag(TestTags.LoginRoot)
        compose.onNodeWithTag(TestTags.LoginRegisterLink).performScrollTo().performClick()
        compose.enterPhoneAndCode(newLocalNumber(), wrongCodeFirst = true)

        compose.waitForTag(TestTags.PhoneProfileSetupRoot)
        // Saving with the name left empty must be refused with the message awaited below.
        compose.onNodeWithTag(TestTags.PhoneProfileSetupSave).performClick()
        compose.waitUntil(5_000) {
            compose.onAllNodesWithText("Enter your name to continue.").fetchSemanticsNodes().isNotEmpty()
        }
        // Typed in lower case; the stored display name is expected with each word capitalised.
        compose.onNodeWithTag(TestTags.PhoneProfileSetupName).performTextInput("mary phiri")
        compose.onNodeWithText("Seller").performClick()
        compose.onNodeWithTag(TestTags.PhoneProfileSetupSave).performClick()
        compose.waitForTag(TestTags.MainShell)

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals("Mary Phiri", dbValue("users/$uid/displayName"))
        // Tapping Seller stores the role in lower case.
        assertEquals("seller", dbValue("users/$uid/role"))
    }

    /** A profile made on WhatsApp is taken over at the first phone sign-in: no setup is asked. */
    @Test
    fun signInByPhoneOnTheSignInScreenThenLogOutFromTheDrawer() {
        val local = newLocalNumber()
        // The old profile's key is whatsapp_260 followed by the local digits, that is, the full
        // number without the plus sign.
        db("users/whatsapp_260$local").setValue(mapOf("displayName" to "Ben Tembo", "role" to "trader"))
        compose.waitForTag(TestTags.LoginRoot)
        compose.onNodeWithTag(TestTags.LoginPhoneTab).performClick()
        compose.enterPhoneAndCode(local)
        compose.waitForTag(TestTags.MainShell)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals("Ben Tembo", dbValue("users/$uid/displayName"))
        // After migration, the profile's fields appear under the new uid and the old record points
        // to that uid through migratedTo.
        assertEquals(uid, dbValue("users/whatsapp_260$local/migratedTo"))

        compose.onNodeWithTag(TestTags.bottomNavTab("menu")).performClick()
        compose.onNodeWithTag(TestTags.MenuLogout).performScrollTo().performClick()
        compose.waitForTag(TestTags.LoginRoot)
        // Logout must also clear the Firebase session, not only return to the sign-in screen.
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
    }
}
