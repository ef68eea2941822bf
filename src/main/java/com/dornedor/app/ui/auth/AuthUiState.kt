package com.dornedor.app.ui.auth

import com.dornedor.app.domain.model.User

/**
 * Shared sign-in state for the email, Google and password-reset flows; the phone flow keeps its
 * own [PhoneAuthUiState]. Defaults describe a signed-out user with nothing in progress.
 */
data class AuthUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val successMessage: String? = null,
    val isLoggedIn: Boolean = false,
    val currentUser: User? = null,
    val isCheckingAuth: Boolean = false,
    val hasSignedInBefore: Boolean = false,
    val needsPhoneProfileSetup: Boolean = false,
)
