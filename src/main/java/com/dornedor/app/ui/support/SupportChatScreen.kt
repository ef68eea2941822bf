/*
 * Shows the support assistant chat and its ticket dialog over SupportChatViewModel, which owns the
 * messages, the streaming flag, errors, ticket progress and attachments. The screen only keeps the
 * draft text, whether the ticket dialog is open and the pending camera URI, all in
 * rememberSaveable. Sending hands the draft to the ViewModel. The list scrolls to the bottom while
 * a reply streams in. Attachments come from the gallery or the camera through activity-result
 * launchers and are added to the ViewModel, which the ticket dialog then reads.
 */
package com.dornedor.app.ui.support

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.SupportChatMessage
import com.dornedor.app.util.launchTakePicture

/** Zaria, the support assistant: streamed answers, retry, a fresh chat, and a support ticket. */
@Composable
fun SupportChatScreen(modifier: Modifier = Modifier, viewModel: SupportChatViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // rememberSaveable keeps the draft and the dialog's open state across rotation. The Uri is
    // Parcelable, so it can be saved the same way.
    var draft by rememberSaveable { mutableStateOf("") }
    var ticketOpen by rememberSaveable { mutableStateOf(false) }
    var pendingCameraUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    // GetContent returns null when the user backs out, and then nothing is added. When the
    // resolver reports no MIME type, "image/jpeg" is used instead.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.addAttachment(uri, context.contentResolver.getType(uri) ?: "image/jpeg")
    }
    // The capture URI is chosen before the camera launches and kept in saveable state so it
    // survives the camera activity. It is cleared before use, so a failed or cancelled capture
    // leaves nothing pending.
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = pendingCameraUri
        pendingCameraUri = null
        if (ok && uri != null) viewModel.addAttachment(uri)
    }
    val listState = rememberLazyListState()
    // This is keyed on both the message count and the length of the last message's content. A
    // streamed reply that grows from 10 to 40 characters scrolls again even though the count stays
    // the same.
    LaunchedEffect(state.messages.size, state.messages.lastOrNull()?.content?.length) {
        if (state.messages.isNotEmpty()) listState.scrollToItem(state.messages.size - 1)
    }
    Column(modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Zaria support", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            TextButton(onClick = { ticketOpen = true }) { Text("Create ticket") }
            IconButton(onClick = viewModel::resetConversation) { Icon(Icons.Filled.Refresh, contentDescription = "New chat") }
        }
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The greeting is a plain list item that shows only while there are no messages; it is
            // not stored as a message.
            if (state.messages.isEmpty()) {
                item { Text("Hi, I'm Zaria. Ask me about orders, payments, listings or your account.", Modifier.padding(8.dp)) }
            }
            itemsIndexed(state.messages) { _, m ->
                val mine = m.role == SupportChatMessage.Role.USER
                Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
                    Surface(
                        shape = MaterialTheme.shapes.medium,
                        color = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                        modifier = Modifier.widthIn(max = 320.dp),
                    ) {
                        // An empty message, such as a reply that has not streamed any text yet,
                        // shows "…" so its bubble still appears.
                        Text(m.content.ifEmpty { "…" }, Modifier.padding(horizontal = 12.dp, vertical = 8.dp))
                    }
                }
            }
        }
        // Retry and Dismiss both go through the ViewModel; the row goes away once state.error
        // becomes null.
        state.error?.let { error ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f))
                OutlinedButton(onClick = viewModel::retryLastMessage) { Text("Retry") }
                TextButton(onClick = viewModel::dismissError) { Text("Dismiss") }
            }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = draft,
                onValueChange = { draft = it },
                placeholder = { Text("Ask Zaria") },
                modifier = Modifier.weight(1f),
            )
            // Sending is blocked while a reply streams, so only one request runs at a time. The
            // draft is cleared when sendMessage is called, not when it succeeds.
            IconButton(
                enabled = draft.isNotBlank() && !state.isStreaming,
                onClick = {
                    viewModel.sendMessage(draft)
                    draft = ""
                },
            ) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send") }
        }
    }
    // The dialog's subject starts as the first 80 characters of the first user message, or empty
    // when there is none. Closing the dialog also calls clearTicketState, so a reopened dialog
    // doesn't show the last result.
    if (ticketOpen) {
        SupportTicketDialog(
            initialSubject = state.messages.firstOrNull { it.role == SupportChatMessage.Role.USER }?.content?.take(80).orEmpty(),
            initialEmail = viewModel.prefilledEmail,
            initialName = viewModel.prefilledName,
            appVersion = viewModel.appVersionLabel,
            accountPhoneNumber = viewModel.accountPhoneNumber,
            emailLocked = viewModel.emailLocked,
            submitting = state.ticketSubmitting,
            result = state.ticketResult,
            error = state.notice,
            attachments = state.attachments,
            onAddFromGallery = { pickImage.launch("image/*") },
            onTakePhoto = { launchTakePicture(context, takePicture, "support_captures") { pendingCameraUri = it } },
            onUpdateAttachmentDescription = viewModel::updateAttachmentDescription,
            onRemoveAttachment = viewModel::removeAttachment,
            onRetryAttachment = viewModel::retryAttachment,
            onSubmit = viewModel::submitTicket,
            onDismiss = {
                ticketOpen = false
                viewModel.clearTicketState()
            },
        )
    }
}
