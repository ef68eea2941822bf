/*
 * Hosts the whole messaging flow in one composable. MessagesScreen keeps the open conversation id
 * in saveable state and switches between ConversationList and ChatThread on it, and the system
 * back button closes an open thread first. Requests from elsewhere arrive through the shared
 * PendingChatNavigation object, whose fields are read and cleared each time its signal emits. Some
 * requests need the view model to create a conversation before its id is known. ChatThread
 * collects one conversation's messages and listing context, marks it read, sends text and offers
 * through ChatViewModel, and renders each message map as a bubble or an offer card.
 */
package com.dornedor.app.ui.chat

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Badge
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.navigation.PendingChatNavigation
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.ErrorState
import com.dornedor.app.ui.marketplace.MakeOfferDialog
import com.dornedor.app.util.chatInitials
import com.dornedor.app.util.formatChatMessageClock
import com.dornedor.app.util.messageSentAtMillis
import kotlinx.coroutines.launch

/**
 * Direct messages: the conversation list, and one thread at a time. A pending target from
 * [PendingChatNavigation] (a user, a user and listing, or a conversation id) opens its thread.
 */
@Composable
fun MessagesScreen(
    onNewMessage: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ChatViewModel = hiltViewModel(),
) {
    // Saveable, so an open thread stays open across configuration changes. Null means the list is
    // shown.
    var openId by rememberSaveable { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves. The signal carries no data and only prompts a read of the shared fields.
    LaunchedEffect(Unit) {
        PendingChatNavigation.signal.collect {
            val conversation = PendingChatNavigation.openConversationId
            val withUser = PendingChatNavigation.pendingStartChatWithUserId
            val fromListing = PendingChatNavigation.pendingStartChatFromListingId
            // All three fields are cleared before anything is acted on, so a later signal, or a
            // failure below, cannot handle the same request twice.
            PendingChatNavigation.openConversationId = null
            PendingChatNavigation.pendingStartChatWithUserId = null
            PendingChatNavigation.pendingStartChatFromListingId = null
            try {
                // Precedence runs as follows. An explicit conversation id wins, then a user
                // together with a listing, then a user alone. A listing id with no user is
                // dropped. For example, user "u1" with listing "l9" calls
                // ensureDirectConversationFromListing("u1", "l9") and opens the id it returns.
                when {
                    conversation != null -> openId = conversation
                    withUser != null && fromListing != null ->
                        openId = viewModel.ensureDirectConversationFromListing(withUser, fromListing)
                    withUser != null -> openId = viewModel.ensureDirectConversationWith(withUser)
                }
            } catch (e: Exception) {
                // A failure in either ensure call leaves openId unchanged and only shows a toast,
                // using the exception's message when it has one.
                Toast.makeText(context, e.message ?: "Could not open the conversation", Toast.LENGTH_LONG).show()
            }
        }
    }
    // Enabled only while a thread is open, so pressing back on the list falls through to the
    // normal back handling.
    BackHandler(enabled = openId != null) { openId = null }
    Box(modifier.fillMaxSize().testTag(TestTags.ScreenMessages)) {
        val id = openId
        if (id == null) {
            ConversationList(viewModel, onOpen = { openId = it }, onNewMessage = onNewMessage)
        } else {
            // The list is collected here as well so the thread header can use the matching
            // ConversationUi. When no entry matches, ChatThread gets null and shows the generic
            // title.
            val conversations by viewModel.conversations.collectAsStateWithLifecycle()
            ChatThread(id, conversations.firstOrNull { it.id == id }, viewModel, onBack = { openId = null })
        }
    }
}

/**
 * Shows a header with the new-message button, then one of three states. An error with retry
 * appears only when listening failed and no conversations are held. Otherwise there is an empty
 * hint or the rows, so a failure after data has arrived keeps showing the list already loaded.
 */
@Composable
private fun ConversationList(viewModel: ChatViewModel, onOpen: (String) -> Unit, onNewMessage: () -> Unit) {
    val conversations by viewModel.conversations.collectAsStateWithLifecycle()
    val failed by viewModel.conversationsListenFailed.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Messages", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            IconButton(onClick = onNewMessage, modifier = Modifier.testTag(TestTags.MessagesNewMessage)) {
                Icon(Icons.Filled.Edit, contentDescription = "New message")
            }
        }
        when {
            failed && conversations.isEmpty() ->
                ErrorState(message = "Could not load your conversations.", onRetry = viewModel::retryConversations)
            conversations.isEmpty() ->
                Text("No conversations yet.", Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            else -> LazyColumn(Modifier.fillMaxSize()) {
                // Rows are keyed by conversation id, so item state follows a conversation as the
                // list reorders. LazyColumn rejects duplicate keys.
                items(conversations, key = { it.id }) { c ->
                    Row(
                        Modifier.fillMaxWidth().clickable { onOpen(c.id) }.padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The initials come from the title, which toConversationUi sets to the
                        // listing title or "Conversation".
                        PeerMessageAvatar(photoUrl = c.avatarUrl, initials = chatInitials(c.title), contentDescription = c.title, size = 40.dp)
                        Spacer(Modifier.size(12.dp))
                        Column(Modifier.weight(1f)) {
                            Text(c.title, style = MaterialTheme.typography.titleSmall)
                            Text(c.lastMessage, maxLines = 1, style = MaterialTheme.typography.bodySmall)
                        }
                        // unread is a count, but toConversationUi only ever sets it to 0 or 1, so
                        // rows built there show a badge of 1.
                        if (c.unread > 0) Badge { Text("${c.unread}") }
                    }
                    HorizontalDivider()
                }
            }
        }
    }
}

/**
 * Shows one conversation: a header, an optional listing banner with an offer button, the messages,
 * and a composer. It sends through the view model and opens MakeOfferDialog when a listing to
 * offer on has been loaded.
 */
@Composable
private fun ChatThread(conversationId: String, conversation: ConversationUi?, viewModel: ChatViewModel, onBack: () -> Unit) {
    // remember keyed on conversationId keeps the same flow instances across recompositions and
    // makes new ones when the id changes. Without it, each recomposition would call messagesFlow
    // again and restart collection.
    val messages by remember(conversationId) { viewModel.messagesFlow(conversationId) }.collectAsState(initial = emptyList())
    val listingContext by remember(conversationId) { viewModel.listingContextFlow(conversationId) }.collectAsState(initial = null)
    val me = viewModel.currentUserId()
    val myName = viewModel.displayNameForComposer()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Keyed on the conversation id, so opening a different thread starts with an empty draft.
    var draft by rememberSaveable(conversationId) { mutableStateOf("") }
    // Plain remember, so an in-flight send is not carried across recreation.
    var sending by remember { mutableStateOf(false) }
    var offerListing by remember { mutableStateOf<Listing?>(null) }
    val listState = rememberLazyListState()
    // Runs when the thread opens and again whenever the message count changes. Each new message
    // therefore marks the thread read again and scrolls to the last index, which is the bottom of
    // the list.
    LaunchedEffect(conversationId, messages.size) {
        viewModel.markConversationRead(conversationId)
        if (messages.isNotEmpty()) listState.scrollToItem(messages.size - 1)
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            Text(conversation?.title ?: "Conversation", style = MaterialTheme.typography.titleMedium)
        }
        listingContext?.let { lc ->
            Surface(color = MaterialTheme.colorScheme.surfaceVariant, modifier = Modifier.fillMaxWidth()) {
                Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(lc.listingTitle, style = MaterialTheme.typography.titleSmall)
                        Text("Asking ${formatOfferAmount(lc.currency, lc.askingPrice)}", style = MaterialTheme.typography.bodySmall)
                    }
                    // The offer button is hidden from the listing's seller by comparing sellerId
                    // with the current user id.
                    if (lc.sellerId != me) {
                        OutlinedButton(onClick = {
                            scope.launch {
                                // A null result leaves the dialog closed and shows a toast. A
                                // listing sets offerListing, which opens MakeOfferDialog below.
                                offerListing = viewModel.getListingForOffer(lc.listingId)
                                if (offerListing == null) Toast.makeText(context, "Listing is no longer available", Toast.LENGTH_LONG).show()
                            }
                        }) { Text("Make offer") }
                    }
                }
            }
        }
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items are keyed by the message's "id". A map without one is keyed by its hash code
            // instead.
            items(messages, key = { it["id"]?.toString() ?: it.hashCode().toString() }) { msg ->
                val mine = msg["senderId"]?.toString() == me
                // A type of "offer" renders an offer card. Any other or missing type renders as a
                // plain text bubble.
                if (msg["type"]?.toString() == "offer") {
                    OfferMessageCard(msg, mine, conversation?.avatarUrl, conversation?.title, myName, viewModel)
                } else {
                    MessageBubble(msg, mine)
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = draft,
                onValueChange = { draft = it },
                placeholder = { Text("Message") },
                modifier = Modifier.weight(1f).testTag(TestTags.MessagesComposer),
            )
            // The text is captured before launching, and the draft is cleared only after
            // sendChatMessage returns. A failed send therefore keeps the typed text for another
            // try, while sending blocks repeat taps.
            IconButton(
                enabled = draft.isNotBlank() && !sending,
                onClick = {
                    val text = draft
                    sending = true
                    scope.launch {
                        try {
                            viewModel.sendChatMessage(conversationId, text)
                            draft = ""
                        } catch (e: Exception) {
                            Toast.makeText(context, e.message ?: "Message not sent", Toast.LENGTH_LONG).show()
                        } finally {
                            sending = false
                        }
                    }
                },
                modifier = Modifier.testTag(TestTags.MessagesSend),
            ) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send") }
        }
    }
    // The dialog closes only when sendOfferMessage completes without throwing. runCatching absorbs
    // a failure and leaves the dialog open without any message to the user.
    offerListing?.let { listing ->
        MakeOfferDialog(
            listing = listing,
            onSubmit = { amount, note, terms ->
                runCatching { viewModel.sendOfferMessage(conversationId, listing.id, amount, note, terms) }
                    .onSuccess { offerListing = null }
            },
            onDismiss = { offerListing = null },
        )
    }
}

/**
 * Own messages sit on the right in the primary container colour, and others on the left in surface
 * variant. The time line appears only when messageSentAtMillis returns a value.
 */
@Composable
private fun MessageBubble(msg: Map<String, Any?>, mine: Boolean) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
        // The width is capped at 300.dp, so long text wraps instead of spanning the screen.
        Surface(
            shape = MaterialTheme.shapes.medium,
            color = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
            modifier = Modifier.widthIn(max = 300.dp),
        ) {
            Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                Text(msg["text"]?.toString().orEmpty())
                messageSentAtMillis(msg)?.let {
                    Text(formatChatMessageClock(it), style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}
