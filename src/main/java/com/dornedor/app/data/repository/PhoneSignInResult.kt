/*
 * Holds a phone sign-in's uid and whether the account was newly created.
 */
package com.dornedor.app.data.repository

data class PhoneSignInResult(
    val uid: String,
    val isNewAccount: Boolean,
)
