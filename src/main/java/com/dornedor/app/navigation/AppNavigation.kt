/*
 * Picks the top-level screen from the auth view model's state and checks the conditions in order,
 * so a pending auth check outranks everything else and a signed-out user never reaches the profile
 * setup or the shell. The signed-out screens share one AuthViewModel through their own NavHost,
 * and the phone profile setup can be skipped for the rest of this composition.
 */
package com.dornedor.app.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.auth.AuthViewModel
import com.dornedor.app.ui.auth.ForgotPasswordScreen
import com.dornedor.app.ui.auth.LoginScreen
import com.dornedor.app.ui.auth.PhoneProfileSetupScreen
import com.dornedor.app.ui.auth.RegisterScreen
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.screens.PhoneAuthScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The auth gate: a splash while the first auth state is checked, the sign-in graph when signed
 * out, the phone profile setup after a first phone sign-in, else the main shell.
 */
@Composable
fun DorneDorAppRoot(authViewModel: AuthViewModel = hiltViewModel()) {
    val state by authViewModel.uiState.collectAsStateWithLifecycle()
    // Saved across configuration changes. DorneDorAppRoot stays composed while its branches swap,
    // so a skip still holds after signing out and back in.
    var setupSkipped by rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current
    when {
        state.isCheckingAuth -> ColdStartSplash()
        !state.isLoggedIn -> AuthNavHost(authViewModel)
        state.needsPhoneProfileSetup && !setupSkipped ->
            PhoneProfileSetupScreen(onSkip = { setupSkipped = true }, viewModel = authViewModel)
        else -> {
            // Keyed on the user id and the setup flag, so the welcome toast shows again when
            // another user signs in or the flag changes, but not on every recomposition.
            LaunchedEffect(state.currentUser?.uid, state.needsPhoneProfileSetup) {
                // On the main thread: the toast is shown after a DataStore read.
                withContext(Dispatchers.Main) { showWelcomeToast(authViewModel, context) }
            }
            MainShell(onLogout = authViewModel::signOut)
        }
    }
}

@Composable
private fun ColdStartSplash() {
    // Tagged so tests can find the splash shown during the first auth check.
    Box(Modifier.fillMaxSize().testTag(TestTags.ColdStartSplash), contentAlignment = Alignment.Center) {
        ZLoadingWheelOnSurface()
    }
}

@Composable
private fun AuthNavHost(authViewModel: AuthViewModel) {
    // A controller separate from MainShell's; it is dropped once sign-in swaps this branch out.
    val nav = rememberNavController()
    NavHost(navController = nav, startDestination = Routes.Login) {
        composable(Routes.Login) {
            LoginScreen(
                onNavigateToRegister = { nav.navigate(Routes.Register) },
                onForgotPassword = { nav.navigate(Routes.ForgotPassword) },
                viewModel = authViewModel,
            )
        }
        composable(Routes.Register) {
            RegisterScreen(
                onNavigateToLogin = {
                    if (!nav.popBackStack(Routes.Login, inclusive = false)) nav.navigate(Routes.Login)
                },
                viewModel = authViewModel,
            )
        }
        composable(Routes.ForgotPassword) {
            ForgotPasswordScreen(onBack = { nav.popBackStack() }, viewModel = authViewModel)
        }
        composable(Routes.PhoneAuth) { PhoneAuthScreen() }
    }
}
