/*
 * Three composable button labels for the email template screens, each drawing fixed English text
 * with a Material 3 Text and holding no state.
 */
package com.dornedor.app.ui.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label of the "Edit" button on each template card. */
@Composable
fun EditTextButtonLabel() {
    Text("Edit")
}

/** Label of the template editor's save button. */
@Composable
fun SaveButtonLabel() {
    Text("Save")
}

/** Label of the template editor's cancel button. */
@Composable
fun CancelButtonLabel() {
    Text("Cancel")
}
