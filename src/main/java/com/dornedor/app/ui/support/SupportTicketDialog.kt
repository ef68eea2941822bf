/*
 * Collects a support ticket in a modal bottom sheet and, once a successful result arrives, shows a
 * confirmation dialog instead. Subject, description, name, email and category live in local
 * remembered state, while attachments, submitting, result and error come from the caller, who
 * receives every user action through callbacks. Submission is allowed only when the text fields
 * are filled, the email passes a loose pattern, nothing is submitting and every attachment has
 * finished processing with data. While submitting, the sheet refuses to close by swipe, outside
 * tap or Cancel, so the request can't be abandoned halfway.
 */
package com.dornedor.app.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dornedor.app.domain.model.SUPPORT_TICKET_CATEGORIES
import com.dornedor.app.domain.model.SupportTicketResult
import com.dornedor.app.ui.common.SheetPinnedFooterContent
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface

private fun isValidEmail(value: String) =
    Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$").matches(value.trim())

/**
 * Field state is created with remember and no keys, so initialSubject, initialEmail and
 * initialName seed the fields only on first composition; later changes to those parameters do not
 * reset what the user typed. The sheet and the success dialog are exclusive: a successful result
 * returns early before any sheet code runs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SupportTicketDialog(
    initialSubject: String,
    initialEmail: String,
    initialName: String,
    appVersion: String,
    /** Shown as "Signed in with …" when the email isn't locked. */
    accountPhoneNumber: String = "",
    emailLocked: Boolean,
    submitting: Boolean,
    result: SupportTicketResult?,
    error: String?,
    attachments: List<TicketAttachmentItem>,
    onAddFromGallery: () -> Unit,
    onTakePhoto: () -> Unit,
    onUpdateAttachmentDescription: (String, String) -> Unit,
    onRemoveAttachment: (String) -> Unit,
    onRetryAttachment: (String) -> Unit,
    onSubmit: (subject: String, description: String, email: String, name: String, category: String) -> Unit,
    onDismiss: () -> Unit,
) {
    var subject by remember { mutableStateOf(initialSubject) }
    var description by remember { mutableStateOf("") }
    var email by remember { mutableStateOf(initialEmail) }
    var name by remember { mutableStateOf(initialName) }
    // The default category is the last entry of SUPPORT_TICKET_CATEGORIES; last() throws if that
    // list is empty.
    var category by remember { mutableStateOf(SUPPORT_TICKET_CATEGORIES.last()) }
    var categoryExpanded by remember { mutableStateOf(false) }

    // A non-null result with success false falls through to the form, so only error drives any
    // failure message.
    if (result != null && result.success) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onDismiss) { Text("Done") } },
            icon = { Icon(Icons.Filled.CheckCircle, contentDescription = null) },
            title = { Text("Ticket created") },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Uses the local email field, which may have been edited from initialEmail, so
                    // the message names the address actually submitted.
                    Text(
                        if (email.isNotBlank()) "We'll follow up at $email." else "Our team will follow up by email shortly.",
                    )
                    Text(
                        "Reference: ${result.reference}",
                        fontFamily = FontFamily.Monospace,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            },
        )
        // Returning here keeps the sheet, its state and its dismiss guards out of composition
        // while the confirmation is shown.
        return
    }

    // A failed attachment finished processing without producing any data.
    val hasFailedAttachment = attachments.any { !it.processing && it.base64 == null }
    // Any attachment still processing blocks submission, as does any failed one from the line
    // above.
    val attachmentsProcessing = attachments.any { it.processing }
    // All six conditions must hold. For example, a valid form with one attachment where processing
    // is false and base64 is null gives hasFailedAttachment true, so the button stays disabled
    // until that item is retried successfully or removed.
    val canSubmit =
        subject.isNotBlank() && description.isNotBlank() && isValidEmail(email) && !submitting &&
            !attachmentsProcessing && !hasFailedAttachment

    // The confirmValueChange lambda is captured once by the remembered sheet state, so it reads
    // submitting through this updated state; a plain capture would keep the value from the first
    // composition.
    val currentSubmitting by rememberUpdatedState(submitting)
    // The sheet opens fully expanded. Any move to Hidden is vetoed while submitting, which blocks
    // swipe-to-close; other value changes are always allowed.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.Hidden || !currentSubmitting },
    )
    // Tapping outside or pressing back closes the sheet only when not submitting, matching the
    // swipe guard above and the disabled Cancel button.
    ModalBottomSheet(
        onDismissRequest = { if (!submitting) onDismiss() },
        sheetState = sheetState,
    ) {
        // Pinned submit, 20dp sides, 10dp stacked fields.
        SheetPinnedFooterContent(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(bottom = 28.dp),
            120.dp,
            content = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text("Create a support ticket", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
                    Text(
                        "A human teammate will follow up by email. Your chat will be attached for context. " +
                            "You can attach screenshots and note what you see and how it should change.",
                    )
                    // The version line is informational only; appVersion is not among the values
                    // passed to onSubmit.
                    if (appVersion.isNotBlank()) {
                        Text(
                            "App version: $appVersion (added automatically)",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The phone number is shown only when the email field is editable, so the user
                    // can see which account the ticket comes from.
                    if (!emailLocked && accountPhoneNumber.isNotBlank()) {
                        Text(
                            "Signed in with $accountPhoneNumber",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The banner appears for either state, and a failure takes precedence over
                    // processing in both colour and wording when both occur at once.
                    if (attachmentsProcessing || hasFailedAttachment) {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                            color = if (hasFailedAttachment) {
                                MaterialTheme.colorScheme.errorContainer
                            } else {
                                MaterialTheme.colorScheme.secondaryContainer
                            },
                        ) {
                            Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                                Text(
                                    if (hasFailedAttachment) {
                                        "A screenshot couldn't be added. Retry, or remove it to submit without it."
                                    } else {
                                        "A screenshot is still being added…"
                                    },
                                    color = if (hasFailedAttachment) {
                                        MaterialTheme.colorScheme.onErrorContainer
                                    } else {
                                        MaterialTheme.colorScheme.onSecondaryContainer
                                    },
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                if (hasFailedAttachment) {
                                    Row(
                                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                                        verticalAlignment = Alignment.Top,
                                    ) {
                                        // Retry and Remove act on every failed attachment in one
                                        // tap. They filter the attachments list from the current
                                        // composition at click time and call the per-id callback
                                        // for each match.
                                        TextButton(
                                            onClick = {
                                                attachments.filter { !it.processing && it.base64 == null }
                                                    .forEach { onRetryAttachment(it.id) }
                                            },
                                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                                        ) { Text("Retry") }
                                        TextButton(
                                            onClick = {
                                                attachments.filter { !it.processing && it.base64 == null }
                                                    .forEach { onRemoveAttachment(it.id) }
                                            },
                                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                                        ) { Text("Remove") }
                                    }
                                }
                            }
                        }
                    }
                    OutlinedTextField(
                        value = subject,
                        onValueChange = { subject = it },
                        label = { Text("Subject") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // The category field is read-only and acts only as the menu anchor; the value
                    // can change only through a menu item, so it is always one of
                    // SUPPORT_TICKET_CATEGORIES.
                    ExposedDropdownMenuBox(
                        expanded = categoryExpanded,
                        onExpandedChange = { categoryExpanded = it },
                    ) {
                        OutlinedTextField(
                            value = category,
                            onValueChange = {},
                            readOnly = true,
                            label = { Text("Category") },
                            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryExpanded) },
                            modifier = Modifier
                                .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                                .fillMaxWidth(),
                        )
                        DropdownMenu(
                            expanded = categoryExpanded,
                            onDismissRequest = { categoryExpanded = false },
                        ) {
                            SUPPORT_TICKET_CATEGORIES.forEach { option ->
                                DropdownMenuItem(
                                    text = { Text(option) },
                                    onClick = {
                                        category = option
                                        categoryExpanded = false
                                    },
                                )
                            }
                        }
                    }
                    // The description has no length limit here; minLines and maxLines only size
                    // the box, and longer text scrolls within it.
                    OutlinedTextField(
                        value = description,
                        onValueChange = { description = it },
                        label = { Text("Description") },
                        minLines = 3,
                        maxLines = 5,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it },
                        label = { Text("Your name") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // A locked email is protected three ways: the change handler ignores input,
                    // and the field is both disabled and read-only. The error outline appears only
                    // for non-blank invalid text, so an empty field looks normal yet still keeps
                    // canSubmit false.
                    OutlinedTextField(
                        value = email,
                        onValueChange = { if (!emailLocked) email = it },
                        label = { Text("Contact email") },
                        singleLine = true,
                        enabled = !emailLocked,
                        readOnly = emailLocked,
                        isError = email.isNotBlank() && !isValidEmail(email),
                        supportingText = {
                            Text(
                                if (emailLocked) {
                                    "We'll reply to your verified account email."
                                } else {
                                    "For this ticket only — won't change how you sign in. " +
                                        "Add a verified email in Profile anytime."
                                },
                            )
                        },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                        modifier = Modifier.fillMaxWidth(),
                    )

                    // Attachment state is owned by the caller; this section only forwards
                    // callbacks, and its rows bind each one to an attachment id.
                    AttachmentsSection(
                        attachments = attachments,
                        onAddFromGallery = onAddFromGallery,
                        onTakePhoto = onTakePhoto,
                        onUpdateAttachmentDescription = onUpdateAttachmentDescription,
                        onRemoveAttachment = onRemoveAttachment,
                        onRetryAttachment = onRetryAttachment,
                    )

                    // The caller's error text is shown at the end of the scrolling content, below
                    // the attachments, not in the pinned footer.
                    error?.let {
                        Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }
                }
            },
            footer = {
                Button(
                    onClick = { onSubmit(subject, description, email, name, category) },
                    enabled = canSubmit,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The spinner replaces the label while submitting; the button is already
                    // disabled then because canSubmit includes !submitting.
                    if (submitting) {
                        ZLoadingWheelOnSurface(size = 18.dp)
                    } else {
                        Text("Submit")
                    }
                }
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !submitting,
                ) { Text("Cancel") }
            },
        )
    }
}

/**
 * Renders a header, two buttons that start adding an image from the gallery or camera, and one row
 * per attachment in list order. Each row's callbacks are bound to that attachment's id, so the
 * caller's id-based callbacks are used unchanged.
 */
@Composable
private fun AttachmentsSection(
    attachments: List<TicketAttachmentItem>,
    onAddFromGallery: () -> Unit,
    onTakePhoto: () -> Unit,
    onUpdateAttachmentDescription: (String, String) -> Unit,
    onRemoveAttachment: (String) -> Unit,
    onRetryAttachment: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Filled.AddAPhoto,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                "Screenshots",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The test tag gives UI tests a stable handle for the gallery button; the camera
            // button has none.
            OutlinedButton(
                onClick = onAddFromGallery,
                modifier = Modifier
                    .weight(1f)
                    .testTag("support_ticket_add_screenshot"),
            ) { Text("Add screenshot") }
            OutlinedButton(onClick = onTakePhoto, modifier = Modifier.weight(1f)) {
                Text("Take photo")
            }
        }

        // Rows are emitted in a plain Column without keys, so the whole list is composed at once
        // inside the sheet's scrolling content.
        attachments.forEach { attachment ->
            AttachmentRow(
                attachment = attachment,
                onUpdateDescription = { onUpdateAttachmentDescription(attachment.id, it) },
                onRemove = { onRemoveAttachment(attachment.id) },
                onRetry = { onRetryAttachment(attachment.id) },
            )
        }
    }
}

/**
 * Shows a thumbnail, an editable note and a remove button for one attachment, plus an error line
 * and Retry when it failed. The row keeps no state of its own: the note field shows
 * attachment.description and reports each edit upward, so the caller must store the new text or
 * typing will appear to do nothing. The failure test is the same one the dialog uses to block
 * submission.
 */
@Composable
private fun AttachmentRow(
    attachment: TicketAttachmentItem,
    onUpdateDescription: (String) -> Unit,
    onRemove: () -> Unit,
    onRetry: () -> Unit,
) {
    val failed = !attachment.processing && attachment.base64 == null
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Box(
                modifier = Modifier.size(56.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The thumbnail loads from localUri, so it can show before processing finishes;
                // the spinner is drawn over it in the same box while processing is true.
                AsyncImage(
                    model = attachment.localUri,
                    contentDescription = "Screenshot",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(56.dp),
                )
                if (attachment.processing) {
                    ZLoadingWheelOnSurface(size = 22.dp)
                }
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                OutlinedTextField(
                    value = attachment.description,
                    onValueChange = onUpdateDescription,
                    label = { Text("What are you seeing?") },
                    minLines = 1,
                    maxLines = 3,
                    modifier = Modifier.fillMaxWidth(),
                )
                if (failed) {
                    Text(
                        "Couldn't add: ${attachment.error ?: "unknown error"}",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    TextButton(onClick = onRetry, contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp)) {
                        Text("Retry")
                    }
                }
            }
            // Remove is offered in every state, including while processing, unlike Retry, which
            // appears only for failed items.
            IconButton(onClick = onRemove) {
                Icon(Icons.Filled.Close, contentDescription = "Remove screenshot")
            }
        }
    }
}
