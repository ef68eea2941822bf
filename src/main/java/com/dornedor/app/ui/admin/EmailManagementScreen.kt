/*
 * Lists the email templates held by the view model and edits one at a time in a modal bottom
 * sheet. The nullable `editing` state controls the sheet: Edit stores a card's template in it, and
 * Save, Cancel and dismissal all set it back to null. While the sheet is open, name, subject, body
 * and variables are kept as local drafts. Send test passes a copy built from the drafts to
 * `previewTestEmail` and reports the result in a snackbar. Save passes a similar copy to `upsert`,
 * closes the sheet and then shows a confirmation.
 */
package com.dornedor.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.ui.common.DemoDataBanner
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.SheetPinnedFooterContent
import com.dornedor.app.ui.common.shellBottomNavHeight
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun EmailManagementScreen(viewModel: EmailManagementViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and the
    // list recomposes whenever the view model emits a new template list.
    val templates by viewModel.templates.collectAsStateWithLifecycle()
    // A non-null value opens the sheet below with that template as its starting point, and null
    // keeps the sheet out of composition.
    val editing = remember { mutableStateOf<EmailTemplate?>(null) }
    val snackbar = remember { SnackbarHostState() }
    // Button callbacks are not suspend functions, so `showSnackbar` and `previewTestEmail` are
    // launched here. This scope belongs to the screen rather than the sheet.
    val scope = rememberCoroutineScope()

    Scaffold(
        snackbarHost = { SnackbarHost(snackbar) },
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad).imePadding()) {
            // The banner sits above both the empty state and the list, so it shows whether or not
            // any templates exist.
            DemoDataBanner("Sample templates only. Edits stay on this device until an email backend is connected.")
            if (templates.isEmpty()) {
                EmptyState(
                    icon = Icons.Default.Email,
                    title = "No templates",
                    subtitle = "Create templates from your admin console or seed data.",
                )
            } else {
                // The bottom padding adds shellBottomNavHeight() to 16.dp, so the last card can
                // scroll up past that much extra space.
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        top = 16.dp,
                        end = 16.dp,
                        bottom = 16.dp + shellBottomNavHeight(),
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keys must be unique, and LazyColumn throws on duplicate ids. Keying by id
                    // keeps each item's state with its template when the list changes.
                    items(templates, key = { it.id }) { t ->
                        Card(
                            Modifier.fillMaxWidth(),
                            shape = MaterialTheme.shapes.medium,
                        ) {
                            Column(Modifier.padding(16.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Column(Modifier.weight(1f)) {
                                        Text(t.name, fontWeight = FontWeight.SemiBold)
                                    }
                                    // Storing this card's template in `editing` opens the sheet
                                    // for it.
                                    TextButton(onClick = { editing.value = t }) {
                                        EditTextButtonLabel()
                                    }
                                }
                                // Long subjects are cut off after two lines.
                                Text(t.subject, maxLines = 2)
                            }
                        }
                    }
                }
            }
        }
    }

    // The sheet is composed outside the Scaffold and only while a template is being edited. When
    // `editing` is cleared, this block leaves composition and its remembered drafts are discarded.
    editing.value?.let { t ->
        var name by remember(t.id) { mutableStateOf(t.name) }
        var subject by remember(t.id) { mutableStateOf(t.subject) }
        var body by remember(t.id) { mutableStateOf(t.body) }
        // The variables list is shown as editable text, so ["first", "code"] appears as "first,
        // code".
        var varsText by remember(t.id) { mutableStateOf(t.variables.joinToString(", ")) }
        // Recomputed only when the text changes. For example, " a, ,b " becomes ["a", "b"] because
        // blank entries are dropped.
        val vars = remember(varsText) {
            varsText.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        }
        // Skipping the partial state opens the sheet fully expanded.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { editing.value = null },
            sheetState = sheetState,
        ) {
            // The form fields go in `content` and the Save and Cancel buttons go in `footer`.
            SheetPinnedFooterContent(
                modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 28.dp),
                minScrollHeight = 120.dp,
                content = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Edit template", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                        OutlinedTextField(name, { name = it }, label = { Text("Name") }, modifier = Modifier.fillMaxWidth())
                        OutlinedTextField(subject, { subject = it }, label = { Text("Subject") }, modifier = Modifier.fillMaxWidth())
                        OutlinedTextField(
                            body,
                            { body = it },
                            label = { Text("Body") },
                            modifier = Modifier.fillMaxWidth(),
                            minLines = 4,
                        )
                        OutlinedTextField(
                            varsText,
                            { varsText = it },
                            label = { Text("Variables (comma-separated)") },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Text(
                            "Insert in body as {{varName}}",
                            style = MaterialTheme.typography.labelSmall,
                        )
                        // There is one chip for each parsed variable, and the chips follow the
                        // Variables field as the user types.
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // `selected` is always false, so each chip acts as an insert button.
                            // Tapping "name" on body "Hi " gives "Hi {{name}}", and tapping it
                            // again changes nothing because the placeholder is already present.
                            vars.forEach { v ->
                                FilterChip(
                                    selected = false,
                                    onClick = {
                                        body =
                                            if (body.contains("{{$v}}")) {
                                                body
                                            } else {
                                                body + "{{$v}}"
                                            }
                                    },
                                    label = { Text("{{$v}}") },
                                )
                            }
                        }
                        TextButton(
                            onClick = {
                                scope.launch {
                                    // The draft is sent, not the stored template. The variables
                                    // are parsed again from the text with the same rule as `vars`,
                                    // and the result is not saved.
                                    val result = viewModel.previewTestEmail(
                                        t.copy(
                                            name = name,
                                            subject = subject,
                                            body = body,
                                            variables = varsText.split(',').map { it.trim() }.filter { it.isNotEmpty() },
                                        ),
                                    )
                                    // Delivery is not connected, so a failed result is shown as such, not as sent.
                                    snackbar.showSnackbar(result.exceptionOrNull()?.message ?: "Test email sent")
                                }
                            },
                        ) {
                            // Sending a test leaves the sheet open, so the user can keep editing
                            // after seeing the snackbar.
                            Text("Send test")
                        }
                    }
                },
                footer = {
                    Button(
                        onClick = {
                            val parsed = varsText.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                            viewModel.upsert(
                                t.copy(
                                    name = name,
                                    subject = subject,
                                    body = body,
                                    variables = parsed.ifEmpty { t.variables },
                                ),
                            )
                            editing.value = null
                            scope.launch {
                                // `editing` is already null at this point, so the sheet is leaving
                                // composition. The snackbar still appears because `scope` belongs
                                // to the screen.
                                snackbar.showSnackbar("Saved (demo memory only)")
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // Save keeps the template's id through copy. If the Variables field parses
                        // to an empty list, the template's previous variables are kept, so
                        // clearing the field never removes them.
                        SaveButtonLabel()
                    }
                    TextButton(
                        onClick = { editing.value = null },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // Cancel works like dismissing the sheet: it clears `editing`, and the
                        // unsaved drafts are dropped with the sheet's remembered state.
                        CancelButtonLabel()
                    }
                },
            )
        }
    }
}
