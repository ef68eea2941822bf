/*
 * Collects a display name and a role from a user who has just signed in by phone, and hands both
 * to the view model's completePhoneProfile, which reports back through a Boolean callback. Four
 * saveable values drive the form. The name and role hold the input, saving disables the save
 * button while a call is in flight, and failed shows an error line after a rejected save. Skip
 * never touches the view model and only calls onSkip.
 */
package com.dornedor.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.testing.TestTags

/**
 * After a first phone sign-in: the user's name and role, saved through
 * [AuthViewModel.completePhoneProfile]; skipping keeps the account with the default profile.
 */
@Composable
fun PhoneProfileSetupScreen(
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    // rememberSaveable keeps the typed name and chosen role through configuration changes, so
    // rotating the device does not wipe the form.
    var name by rememberSaveable { mutableStateOf("") }
    var role by rememberSaveable { mutableStateOf(UserRole.BUYER) }
    // While true, the save button stays disabled. It is cleared only inside the
    // completePhoneProfile callback.
    var saving by rememberSaveable { mutableStateOf(false) }
    var failed by rememberSaveable { mutableStateOf(false) }
    Column(
        modifier = modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(24.dp)
            .testTag(TestTags.PhoneProfileSetupRoot),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            "Welcome! Tell us who you are",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.testTag(TestTags.PhoneProfileSetupBanner),
        )
        // Every edit also clears failed, so the error line goes away as soon as the user changes
        // the name after a rejected save.
        OutlinedTextField(
            value = name,
            onValueChange = { name = it; failed = false },
            label = { Text("Your name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag(TestTags.PhoneProfileSetupName),
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Exactly one chip is selected at a time, the one equal to role. Tapping another chip
            // replaces the choice rather than toggling it off.
            SignUpRoles.forEach { r ->
                FilterChip(
                    selected = role == r,
                    onClick = { role = r },
                    label = { Text(r.signUpLabel()) },
                )
            }
        }
        // Shown whenever the last completePhoneProfile callback reported false, whatever caused
        // it. The next edit of the name hides it again.
        if (failed) {
            Text("Enter your name to continue.", color = MaterialTheme.colorScheme.error)
        }
        // The button is disabled from the tap until the callback arrives, so a second tap cannot
        // start an overlapping save. The name is passed exactly as typed, with no trimming on this
        // side.
        Button(
            onClick = {
                saving = true
                viewModel.completePhoneProfile(name, role) { ok ->
                    saving = false
                    failed = !ok
                }
            },
            enabled = !saving,
            modifier = Modifier.fillMaxWidth().testTag(TestTags.PhoneProfileSetupSave),
        ) {
            Text("Save and continue")
        }
        // Skip ignores saving, so it stays enabled even while a save is still running.
        TextButton(
            onClick = onSkip,
            modifier = Modifier.fillMaxWidth().testTag(TestTags.PhoneProfileSetupSkip),
        ) {
            Text("Skip for now")
        }
    }
}
