package com.dornedor.app.navigation

import android.content.Context
import android.widget.Toast

import com.dornedor.app.ui.auth.AuthViewModel

/**
 * Consume [AuthViewModel.consumePendingWelcomeName] and show a "welcome" toast when
 * a new account has been created and a pending name is available.
 */
suspend fun showWelcomeToast(authViewModel: AuthViewModel, welcomeContext: Context) {
    // A null result shows nothing; otherwise the returned name is placed directly into the toast
    // text.
    authViewModel.consumePendingWelcomeName().takeIf { it.isNotBlank() }?.let { name ->
        Toast
            .makeText(welcomeContext, "Account created — welcome, $name!", Toast.LENGTH_LONG)
            .show()
    }
}
