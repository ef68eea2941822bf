/*
 * Shared helpers for the account tests. They give direct database access by path and a phone
 * sign-in flow that reads back the verification code recorded by PhoneAuthProvider for the number.
 */
package com.dornedor.app.account

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.dornedor.app.waitForTag
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import kotlin.random.Random

/**
 * Every path is resolved under the root of the database instance at this fixed URL, the same
 * instance the admin helpers use.
 */
fun db(path: String): DatabaseReference =
    FirebaseDatabase.getInstance("https://marketplace-db.example").reference.child(path)

/**
 * Takes .result from the task right after get() without waiting, so it assumes the read has
 * already completed.
 */
fun dbValue(path: String): Any? = db(path).get().result.value

/** A new Zambian mobile number, local form (9 digits); the E.164 form is "+260" + it. */
fun newLocalNumber(): String = "97" + Random.nextInt(1_000_000, 9_999_999)

/**
 * On the phone section (sign-up or the sign-in screen's Phone tab): types [local] under the default
 * country (Zambia), sends the code and enters the code the stand-in "sent". With [wrongCodeFirst]
 * it first enters a wrong code and checks the section's error.
 */
fun AndroidComposeTestRule<*, *>.enterPhoneAndCode(local: String, wrongCodeFirst: Boolean = false) {
    waitForTag("phone_auth_number")
    onNodeWithTag("phone_auth_number").performTextInput(local)
    onNodeWithTag("phone_auth_send_code").performClick()
    waitForTag("phone_auth_code")
    // The full number is +260 plus the local digits, e.g. 971234567 becomes +260971234567; !!
    // fails at once if no code was recorded for that number.
    val code = PhoneAuthProvider.lastSentCodeFor("+260$local")!!
    if (wrongCodeFirst) {
        // The wrong code is chosen to differ from the real one: 222222 when the real code is
        // 111111, otherwise 111111.
        onNodeWithTag("phone_auth_code").performTextInput(if (code == "111111") "222222" else "111111")
        onNodeWithTag("phone_auth_verify").performClick()
        waitForTag("phone_auth_error")
        onNodeWithTag("phone_auth_error").assertTextContains("Invalid verification code", substring = true)
        // Cleared so that the real code entered below is not appended to the wrong one.
        onNodeWithTag("phone_auth_code").performTextClearance()
    }
    onNodeWithTag("phone_auth_code").performTextInput(code)
    onNodeWithTag("phone_auth_verify").performClick()
}
