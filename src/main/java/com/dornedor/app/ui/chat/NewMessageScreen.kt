/*
 * Lists contacts from NewMessageViewModel, narrows them with a search box, and on a tap asks the
 * view model for a conversation with that user, passing the returned id to onConversation. The
 * filtered list is recomputed only when the contacts or the query change. A busy flag disables
 * every row while a start request is running.
 */
package com.dornedor.app.ui.chat

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.testing.TestTags
import com.dornedor.app.util.chatInitials
import kotlinx.coroutines.launch

/** Picks any other user and opens the direct conversation with them ([onConversation] gets its id). */
@Composable
fun NewMessageScreen(
    onBack: () -> Unit,
    onConversation: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: NewMessageViewModel = hiltViewModel(),
) {
    val contacts by viewModel.contacts.collectAsStateWithLifecycle()
    var query by rememberSaveable { mutableStateOf("") }
    // Not saveable, so recreation during a request re-enables the rows.
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Matching is a case-insensitive substring test on display name or email, after the query is
    // trimmed. For example, " ann " becomes "ann" and matches a display name containing "ANN". A
    // blank query shows every contact.
    val shown = remember(contacts, query) {
        val q = query.trim()
        if (q.isEmpty()) contacts
        else contacts.filter { it.displayName.contains(q, true) || it.email.orEmpty().contains(q, true) }
    }
    Column(modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            Text("New message", style = MaterialTheme.typography.titleLarge)
        }
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            placeholder = { Text("Search people") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).testTag(TestTags.NewMessageSearch),
        )
        LazyColumn(Modifier.fillMaxSize()) {
            // Rows are keyed by uid, so each uid must appear only once in contacts.
            items(shown, key = { it.uid }) { user ->
                val name = user.displayName.ifBlank { user.email.orEmpty() }
                Row(
                    Modifier.fillMaxWidth()
                        .clickable(enabled = !busy) {
                            // busy is set before launching, so a second tap during the request is
                            // ignored. It is reset in finally whether the call succeeded or threw.
                            busy = true
                            scope.launch {
                                try {
                                    // onConversation runs only after startConversation returns an
                                    // id. An exception skips it and shows a toast instead.
                                    onConversation(viewModel.startConversation(user.uid))
                                } catch (e: Exception) {
                                    Toast.makeText(context, e.message ?: "Could not start the conversation", Toast.LENGTH_LONG).show()
                                } finally {
                                    busy = false
                                }
                            }
                        }
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .testTag(TestTags.NewMessageContactRow),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The name falls back to the email, and the initials fall back to "?" when
                    // both are blank, so chatInitials never receives a blank string.
                    PeerMessageAvatar(photoUrl = user.photoUrl, initials = chatInitials(name.ifBlank { "?" }), contentDescription = name, size = 40.dp)
                    Spacer(Modifier.size(12.dp))
                    Text(name)
                }
                HorizontalDivider()
            }
        }
    }
}
