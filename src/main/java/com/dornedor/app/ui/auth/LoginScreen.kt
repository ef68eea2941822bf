/*
 * Lays out the sign-in screen: a header, then a card with an Email tab and a Phone tab, both
 * driven by one AuthViewModel. EmailForm keeps its own field state and switches between signing in
 * and creating an account. It passes the typed values to signInWithEmail or createUser, and its
 * Google button passes the picked ID token to onGoogleSignInResult. The phone tab hands the same
 * view model to PhoneAuthSection. Loading and error come from uiState, so buttons are disabled
 * while any request runs.
 */
package com.dornedor.app.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.R
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.MarketingBrushes
import com.dornedor.app.ui.common.authContentMaxWidth
import com.dornedor.app.ui.theme.eyebrowAllCaps
import com.dornedor.stubs.google.GoogleAccountPicker

/** Roles a new account may choose for itself (the rest are granted by admins). */
internal val SignUpRoles = listOf(UserRole.BUYER, UserRole.SELLER, UserRole.TRADER, UserRole.LOGISTICS_PROVIDER)

/**
 * Sign-in: email and password, Google, or the phone code flow; the email tab also creates an
 * account with email or Google, for users who don't sign up by phone.
 */
@Composable
fun LoginScreen(
    onNavigateToRegister: () -> Unit,
    onForgotPassword: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // 0 is the email tab and 1 the phone tab; it is saveable, so rotation keeps the chosen tab.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // Read during composition because stringResource can only be called from a composable, not
    // from inside the onGoogle click lambda.
    val webClientId = stringResource(R.string.default_web_client_id)
    Box(
        modifier = modifier
            .fillMaxSize()
            .testTag(TestTags.LoginRoot)
            .background(MarketingBrushes.emerald)
            .imePadding(),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = authContentMaxWidth)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .statusBarsPadding(),
        ) {
            Column(Modifier.padding(horizontal = 24.dp, vertical = 16.dp)) {
                // The eyebrow changes to a welcome-back line once uiState reports an earlier
                // sign-in.
                Text(
                    if (uiState.hasSignedInBefore) "WELCOME BACK" else "DORNEDOR",
                    style = eyebrowAllCaps,
                    color = Color.White.copy(alpha = .85f),
                )
                Text(
                    "Sign in to trade",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                )
            }
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    TabRow(selectedTabIndex = tab) {
                        // Switching tabs clears the shared error, so a failure from one sign-in
                        // method is not shown under the other.
                        Tab(
                            selected = tab == 0,
                            onClick = { tab = 0; viewModel.clearError() },
                            text = { Text("Email") },
                            modifier = Modifier.testTag(TestTags.LoginEmailTab),
                        )
                        Tab(
                            selected = tab == 1,
                            onClick = { tab = 1; viewModel.clearError() },
                            text = { Text("Phone") },
                            modifier = Modifier.testTag(TestTags.LoginPhoneTab),
                        )
                    }
                    if (tab == 0) {
                        // Field values live inside EmailForm; only loading and error come from
                        // uiState.
                        EmailForm(
                            isLoading = uiState.isLoading,
                            error = uiState.error,
                            onSignIn = viewModel::signInWithEmail,
                            onCreate = viewModel::createUser,
                            onForgotPassword = onForgotPassword,
                            onGoogle = {
                                // Google's account picker (a stand-in here) hands back the ID token.
                                viewModel.onGoogleSignInResult(GoogleAccountPicker.pickIdToken(webClientId))
                            },
                        )
                    } else {
                        // Receives this screen's view model instead of obtaining its own, so both
                        // tabs work against one AuthViewModel.
                        PhoneAuthSection(modifier = Modifier.fillMaxWidth(), viewModel = viewModel)
                    }
                    // Disabled while loading, so the user cannot navigate away mid-request.
                    TextButton(
                        onClick = onNavigateToRegister,
                        enabled = !uiState.isLoading,
                        modifier = Modifier.fillMaxWidth().testTag(TestTags.LoginRegisterLink),
                    ) {
                        Text("New here? Create an account")
                    }
                }
            }
        }
    }
}

/**
 * Email form with two modes, switched by creating. Sign-in shows email and password. Create mode
 * adds a full name, a role chosen from SignUpRoles and an optional company. All fields are
 * saveable and survive a mode switch, so values typed for sign-up remain if the user toggles back
 * and forth.
 */
@Composable
private fun EmailForm(
    isLoading: Boolean,
    error: String?,
    onSignIn: (String, String) -> Unit,
    onCreate: (String, String, String, UserRole, String) -> Unit,
    onForgotPassword: () -> Unit,
    onGoogle: () -> Unit,
) {
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var creating by rememberSaveable { mutableStateOf(false) }
    var name by rememberSaveable { mutableStateOf("") }
    // Defaults to BUYER, the first sign-up role; it is sent only when creating an account.
    var role by rememberSaveable { mutableStateOf(UserRole.BUYER) }
    var company by rememberSaveable { mutableStateOf("") }
    if (creating) {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = { Text("Full name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
    OutlinedTextField(
        value = email,
        onValueChange = { email = it },
        label = { Text("Email") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        modifier = Modifier.fillMaxWidth().testTag(TestTags.LoginEmail),
    )
    OutlinedTextField(
        value = password,
        onValueChange = { password = it },
        label = { Text("Password") },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        modifier = Modifier.fillMaxWidth().testTag(TestTags.LoginPassword),
    )
    if (creating) {
        Text("I am a", style = MaterialTheme.typography.labelLarge)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SignUpRoles.forEach { r ->
                FilterChip(
                    selected = role == r,
                    onClick = { role = r },
                    label = { Text(r.signUpLabel()) },
                )
            }
        }
        OutlinedTextField(
            value = company,
            onValueChange = { company = it },
            label = { Text("Company (optional)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
    if (error != null) {
        Text(
            error,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.testTag(TestTags.LoginAuthError),
        )
    }
    // onCreate receives email, password, name, role and company in that order, which must match
    // createUser's parameters. Enabling needs a non-blank email and a non-empty password (a
    // password of spaces counts), plus a non-blank name in create mode; for example, creating with
    // the name "  " keeps the button disabled.
    Button(
        onClick = {
            if (creating) onCreate(email, password, name, role, company) else onSignIn(email, password)
        },
        enabled = !isLoading && email.isNotBlank() && password.isNotEmpty() && (!creating || name.isNotBlank()),
        modifier = Modifier.fillMaxWidth().height(48.dp).testTag(TestTags.LoginSignIn),
    ) {
        // While loading, the spinner replaces the label, and the button is disabled as well.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp).testTag(TestTags.LoginLoading),
                strokeWidth = 2.dp,
                color = MaterialTheme.colorScheme.onPrimary,
            )
        } else {
            Text(if (creating) "Create account" else "Sign in")
        }
    }
    OutlinedButton(onClick = onGoogle, enabled = !isLoading, modifier = Modifier.fillMaxWidth().height(48.dp)) {
        Image(painterResource(R.drawable.ic_google_g), contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        // The same Google flow runs in both modes; only the label changes.
        Text(stringResource(if (creating) R.string.sign_up_google else R.string.sign_in_google))
    }
    // Switching modes keeps all typed values and does not clear the error.
    TextButton(onClick = { creating = !creating }, enabled = !isLoading, modifier = Modifier.fillMaxWidth()) {
        Text(if (creating) "Have an account? Sign in" else "Sign up with email instead")
    }
    // Password reset is offered only in sign-in mode.
    if (!creating) {
        TextButton(onClick = onForgotPassword, enabled = !isLoading, modifier = Modifier.fillMaxWidth()) {
            Text("Forgot password?")
        }
    }
    Spacer(Modifier.height(4.dp))
}

/**
 * Label for a role chip. LOGISTICS_PROVIDER shows as "Transporter", and every role outside the
 * seller, trader and transporter branches reads "Buyer", BUYER included.
 */
internal fun UserRole.signUpLabel(): String = when (this) {
    UserRole.SELLER -> "Seller"
    UserRole.TRADER -> "Trader"
    UserRole.LOGISTICS_PROVIDER -> "Transporter"
    else -> "Buyer"
}
