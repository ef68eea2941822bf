/*
 * Renders one of two steps, chosen by phoneState.step. The first is number entry with a country
 * picker; the second is code entry with verify, change number and resend. Country, local number,
 * code and a local number error are saveable local state. Loading, the error, the target number
 * and the resend countdown come from phoneState. Sending and resending need the hosting Activity,
 * found by unwrapping the composition's Context. A local validation error takes precedence over
 * the view model's error in the shared message line.
 */
package com.dornedor.app.ui.auth

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Phone number sign-in (and sign-up) over [AuthViewModel]'s phone flow: pick the country and type
 * the local number, send the code, then enter and verify it (or resend once the cooldown ends).
 * A successful verification signs the user in; the rest follows from [AuthViewModel.uiState].
 */
@Composable
fun PhoneAuthSection(
    modifier: Modifier = Modifier,
    viewModel: AuthViewModel,
) {
    val phoneState by viewModel.phoneState.collectAsStateWithLifecycle()
    // Null when no Activity is found in the Context chain; sendPhoneCode and resendPhoneCode are
    // called only with a non-null value.
    val activity = LocalContext.current.findActivity()
    // Saved by id, since dialing codes are not unique.
    var countryId by rememberSaveable { mutableStateOf(DEFAULT_COUNTRY.id) }
    // Falls back to DEFAULT_COUNTRY when the saved id is not in COUNTRY_CODES.
    val country = COUNTRY_CODES.firstOrNull { it.id == countryId } ?: DEFAULT_COUNTRY
    var countryExpanded by rememberSaveable { mutableStateOf(false) }
    // Holds only the digits after the dialing code; the code is shown as a prefix, and buildE164
    // joins the two.
    var localNumber by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    // buildE164 returns null for a number that is too short; shown until the number is edited.
    var numberError by rememberSaveable { mutableStateOf<String?>(null) }

    Column(
        modifier = modifier.testTag("phone_auth_section"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each step's fields exist only while that step is shown, but their values persist in
        // saved state across the switch.
        when (phoneState.step) {
            PhoneAuthStep.EnterPhone -> {
                ExposedDropdownMenuBox(
                    expanded = countryExpanded,
                    onExpandedChange = { if (!phoneState.isLoading) countryExpanded = it },
                ) {
                    // A read-only display of the selected country that serves as the menu anchor;
                    // edits to it are ignored.
                    OutlinedTextField(
                        value = "${country.flag} ${country.name} (${country.code})",
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("Country") },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = countryExpanded) },
                        modifier = Modifier
                            .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                            .fillMaxWidth()
                            .testTag("phone_auth_country"),
                    )
                    DropdownMenu(
                        expanded = countryExpanded,
                        onDismissRequest = { countryExpanded = false },
                    ) {
                        // Choosing a country clears numberError, since whether a number is valid
                        // may depend on the dialing code.
                        COUNTRY_CODES.forEach { option ->
                            DropdownMenuItem(
                                text = { Text("${option.flag} ${option.name} (${option.code})") },
                                onClick = {
                                    countryId = option.id
                                    countryExpanded = false
                                    numberError = null
                                },
                            )
                        }
                    }
                }
                // Typing clears the local error and, only when one is set, the view model's error,
                // so a new attempt does not show an outdated message.
                OutlinedTextField(
                    value = localNumber,
                    onValueChange = {
                        localNumber = it
                        numberError = null
                        if (phoneState.error != null) viewModel.clearPhoneError()
                    },
                    label = { Text("Phone number") },
                    prefix = { Text(country.code) },
                    singleLine = true,
                    enabled = !phoneState.isLoading,
                    isError = numberError != null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("phone_auth_number"),
                )
                // When buildE164 returns null, the local error is set and nothing is sent.
                // Otherwise sendPhoneCode is called with the E.164 number, provided an Activity
                // was found.
                Button(
                    onClick = {
                        val e164 = buildE164(country, localNumber)
                        if (e164 == null) {
                            numberError = "Enter a valid phone number."
                        } else if (activity != null) {
                            viewModel.sendPhoneCode(e164, activity)
                        }
                    },
                    enabled = !phoneState.isLoading && localNumber.isNotBlank(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .testTag("phone_auth_send_code"),
                ) {
                    PhoneAuthButtonContent(loading = phoneState.isLoading, label = "Send code")
                }
            }
            // phoneState.phoneNumber is the number the view model sent the code to, not the local
            // field.
            PhoneAuthStep.EnterCode -> {
                Text(
                    text = "Enter the code we sent to ${phoneState.phoneNumber}.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // NumberPassword brings up a digit keyboard; the code is passed to verifyPhoneCode
                // exactly as typed.
                OutlinedTextField(
                    value = code,
                    onValueChange = {
                        code = it
                        if (phoneState.error != null) viewModel.clearPhoneError()
                    },
                    label = { Text("Verification code") },
                    singleLine = true,
                    enabled = !phoneState.isLoading,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("phone_auth_code"),
                )
                Button(
                    onClick = { viewModel.verifyPhoneCode(code) },
                    enabled = !phoneState.isLoading,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .testTag("phone_auth_verify"),
                ) {
                    PhoneAuthButtonContent(loading = phoneState.isLoading, label = "Verify")
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Only the code is cleared before resetPhoneFlow. Country and local number
                    // stay in saved state, so the number form is pre-filled if the flow returns to
                    // it.
                    TextButton(
                        onClick = {
                            code = ""
                            viewModel.resetPhoneFlow()
                        },
                        enabled = !phoneState.isLoading,
                        modifier = Modifier.testTag("phone_auth_change_number"),
                    ) {
                        Text("Change number")
                    }
                    // Enabled only when nothing is loading and the countdown is exactly zero; with
                    // 30 seconds left, the label reads "Resend in 30s".
                    TextButton(
                        onClick = { activity?.let { viewModel.resendPhoneCode(it) } },
                        enabled = !phoneState.isLoading && phoneState.resendSecondsRemaining == 0,
                        modifier = Modifier.testTag("phone_auth_resend"),
                    ) {
                        Text(
                            if (phoneState.resendSecondsRemaining > 0) {
                                "Resend in ${phoneState.resendSecondsRemaining}s"
                            } else {
                                "Resend code"
                            },
                        )
                    }
                }
            }
        }
        (numberError ?: phoneState.error)?.let { message ->
            Text(
                text = message,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("phone_auth_error"),
            )
        }
    }
}

/**
 * While loading, a small spinner and a spacer appear before the label, which stays visible,
 * whereas EmailForm replaces its label with the spinner.
 */
@Composable
private fun PhoneAuthButtonContent(loading: Boolean, label: String) {
    if (loading) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            strokeWidth = 2.dp,
            color = MaterialTheme.colorScheme.onPrimary,
        )
        Spacer(Modifier.width(8.dp))
    }
    Text(label)
}

/** Phone verification needs the hosting Activity; Compose's context may wrap it. */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
