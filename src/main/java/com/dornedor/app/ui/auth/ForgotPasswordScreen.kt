/*
 * Shows a single email form that calls sendPasswordReset and renders the error or success message
 * from the AuthViewModel's uiState under the field. The email is saveable local state; loading and
 * messages come only from the view model. Leaving the screen clears both messages so they do not
 * stay in uiState.
 */
package com.dornedor.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** Sends a password reset email through [AuthViewModel.sendPasswordReset]. */
@Composable
fun ForgotPasswordScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    var email by rememberSaveable { mutableStateOf("") }
    // The Unit key means the effect is set up once for the screen's whole time in composition, and
    // its body does work only on dispose.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.clearError()
            viewModel.clearSuccessMessage()
        }
    }
    Column(
        modifier = modifier.fillMaxSize().statusBarsPadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Reset password", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(
            "Enter the email of your account and we will send you a link to choose a new password.",
            style = MaterialTheme.typography.bodyMedium,
        )
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = { Text("Email") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth(),
        )
        // Both messages show at once if uiState holds both; each is read straight from the view
        // model.
        uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        uiState.successMessage?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
        // Disabled while a request runs and while the email is blank; whitespace-only input counts
        // as blank, and the address is not otherwise checked here.
        Button(
            onClick = { viewModel.sendPasswordReset(email) },
            enabled = !uiState.isLoading && email.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Send reset link")
        }
        TextButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) { Text("Back to sign in") }
    }
}
