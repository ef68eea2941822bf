/*
 * Runs a support chat and a ticket form for the signed-in user. It follows the auth state to keep
 * the user's role(s) and an account snapshot loaded once per uid. It streams assistant replies
 * into the last assistant message, encodes screenshots off the main thread, and submits a ticket
 * with contact details, context and transcript. Every visible change goes through _uiState as a
 * copied SupportChatUiState. At most one reply stream runs at a time, and snapshotLoadedForUid
 * keeps a late snapshot load from landing on the wrong user.
 */
package com.dornedor.app.ui.support

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.BuildConfig
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.supabase.EdgeFunctionException
import com.dornedor.app.data.repository.SupportChatRepository
import com.dornedor.app.data.repository.SupportSnapshotRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.SupportAccountSnapshot
import com.dornedor.app.domain.model.SupportChatMessage
import com.dornedor.app.domain.model.SupportContext
import com.dornedor.app.domain.model.SupportTicketAttachment
import com.dornedor.app.util.ImageBase64
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onCompletion
import org.json.JSONObject

// Max 5 attachments per ticket
const val MAX_TICKET_ATTACHMENTS = 5

/**
 * All coroutines here run in viewModelScope, so the auth collection, the reply stream, image
 * encoding and ticket submission are cancelled when the view model is cleared.
 */
@HiltViewModel
class SupportChatViewModel @Inject constructor(
    private val repository: SupportChatRepository,
    private val snapshotRepository: SupportSnapshotRepository,
    private val auth: FirebaseAuthDataSource,
    private val userRepository: UserRepository,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {

    /**
     * Each change reads the current value and assigns a copy, so state fields not named in copy()
     * carry over unchanged.
     */
    private val _uiState = MutableStateFlow(SupportChatUiState())
    val uiState: StateFlow<SupportChatUiState> = _uiState.asStateFlow()

    /**
     * The auth collector writes this, and currentContext reads it when a request is built.
     */
    @Volatile
    private var currentUserRole: String? = null

    @Volatile
    private var currentUserRoles: List<String> = emptyList()

    /**
     * Stays null until a load for the current uid finishes, and is reset to null whenever the uid
     * changes or the user signs out.
     */
    @Volatile
    private var accountSnapshot: SupportAccountSnapshot? = null

    /**
     * The uid of the most recently started snapshot load; a finished load only applies its result
     * if this still matches its uid.
     */
    private var snapshotLoadedForUid: String? = null

    /**
     * Holds the single reply-stream coroutine so that a new send or a reset can cancel it.
     */
    private var streamJob: Job? = null

    init {
        viewModelScope.launch {
            // flatMapLatest drops the previous user's profile flow on every auth change; a
            // sign-out becomes a single null profile.
            auth.authStateFlow()
                .flatMapLatest { firebaseUser ->
                    if (firebaseUser == null) {
                        kotlinx.coroutines.flow.flowOf(null)
                    } else {
                        userRepository.observeUser(firebaseUser.uid)
                    }
                }
                .collect { profile ->
                    currentUserRole = profile?.role?.toFirebaseString()
                    // Roles are deduplicated and fall back to the single role when the list is
                    // empty; with neither, the list is empty.
                    currentUserRoles = (profile?.roles ?: emptyList())
                        .map { it.toFirebaseString() }
                        .distinct()
                        .ifEmpty { listOfNotNull(currentUserRole) }
                    // Falls back to the auth uid while the profile is null, for example before the
                    // profile document arrives.
                    val uid = profile?.uid ?: auth.currentUser?.uid
                    // Repeated profile emissions for the same uid do not reload the snapshot; only
                    // a changed uid starts a new load.
                    if (uid != null && uid != snapshotLoadedForUid) {
                        snapshotLoadedForUid = uid
                        accountSnapshot = null
                        // Loads in a separate coroutine so the profile collector is not blocked
                        // while the snapshot is fetched.
                        viewModelScope.launch {
                            val snapshot = snapshotRepository.loadAccountSnapshot(uid)
                            // Drops the result if another uid, or a sign-out, took over while the
                            // load was running.
                            if (snapshotLoadedForUid == uid) accountSnapshot = snapshot
                        }
                    } else if (uid == null) {
                        snapshotLoadedForUid = null
                        accountSnapshot = null
                    }
                }
        }
    }

    /**
     * Each of these returns an empty string when no one is signed in or the field is null.
     */
    val prefilledEmail: String get() = auth.currentUser?.email.orEmpty()
    val prefilledName: String get() = auth.currentUser?.displayName.orEmpty()
    val accountPhoneNumber: String get() = auth.currentUser?.phoneNumber.orEmpty()

    /**
     * For example, VERSION_NAME 1.4 and VERSION_CODE 12 in a release build give "v1.4 (build 12) ·
     * Production".
     */
    val appVersionLabel: String
        get() = "v${BuildConfig.VERSION_NAME} (build ${BuildConfig.VERSION_CODE})" +
            " · ${if (BuildConfig.DEBUG) "Development" else "Production"}"

    /**
     * The email is locked only if the account supplies a non-blank email that is also verified.
     */
    val emailLocked: Boolean
        get() = prefilledEmail.isNotBlank() && auth.currentUser?.isEmailVerified == true

    /**
     * Built fresh for each request, so it reflects the latest roles; account stays null if the
     * snapshot has not loaded yet, and an empty role list is sent as null.
     */
    private fun currentContext(): SupportContext {
        val user = auth.currentUser
        return SupportContext(
            uid = user?.uid,
            displayName = user?.displayName,
            email = user?.email,
            page = "Android app · Support",
            role = currentUserRole,
            roles = currentUserRoles.takeIf { it.isNotEmpty() },
            emailVerified = user?.isEmailVerified,
            appVersion = appVersionLabel,
            account = accountSnapshot,
        )
    }

    /**
     * Adds the user's turn and an empty assistant placeholder, then streams the reply into that
     * placeholder.
     */
    fun sendMessage(text: String) {
        val trimmed = text.trim()
        // Blank input is ignored, and so is any send while a reply is still streaming; nothing is
        // queued.
        if (trimmed.isEmpty() || _uiState.value.isStreaming) return

        // The history sent to the repository ends with the new user message and leaves out the
        // empty placeholder.
        val history = _uiState.value.messages + SupportChatMessage(
            role = SupportChatMessage.Role.USER,
            content = trimmed,
        )
        // The empty assistant message gives the incoming deltas a target, and any earlier error is
        // cleared here.
        _uiState.value = _uiState.value.copy(
            messages = history + SupportChatMessage(
                role = SupportChatMessage.Role.ASSISTANT,
                content = "",
            ),
            isStreaming = true,
            error = null,
        )

        // Cancels any earlier stream job before its reference is replaced.
        streamJob?.cancel()
        streamJob = viewModelScope.launch {
            // Loads the snapshot before the context is built, so the first message can carry
            // account data; this suspends the stream job until the load returns.
            ensureAccountSnapshot()
            // Gathers every delta so that each update can publish the full reply text so far.
            val assistantBuffer = StringBuilder()
            repository.streamReply(history, currentContext())
                .catch { e ->
                    Log.e(TAG, "stream failed", e)
                    // On failure the error is shown and the trailing assistant messages are
                    // removed, while the user's message stays so that retryLastMessage can find
                    // it.
                    val failure = _uiState.value.copy(
                        isStreaming = false,
                        error = e.toSupportChatUserMessage(),
                    )
                    // Drop all trailing assistant messages, including any partial streamed text.
                    val trimmedMessages = _uiState.value.messages.dropLastWhile {
                        it.role == SupportChatMessage.Role.ASSISTANT
                    }
                    _uiState.value = failure.copy(messages = trimmedMessages)
                }
                .onCompletion { cause ->
                    if (cause == null && _uiState.value.error == null) {
                        // catch sits upstream and absorbs the failure, so onCompletion also sees a
                        // null cause after an error; the error check stops a failed turn from
                        // getting the fallback text. On cancellation the cause is non-null and
                        // nothing is written.
                        val content = assistantBuffer.toString()
                            .ifBlank {
                                "Sorry, I didn't catch that. Please try again, or open a support ticket."
                            }
                        // Replaces the placeholder with the final text, or with the fallback when
                        // nothing but whitespace arrived.
                        _uiState.value = _uiState.value.copy(
                            messages = _uiState.value.messages.replaceLastAssistant(content),
                            isStreaming = false,
                        )
                    }
                }
                .collect { delta ->
                    assistantBuffer.append(delta)
                    // Each delta rewrites the last assistant message with the whole buffer, not
                    // just the new piece.
                    _uiState.value = _uiState.value.copy(
                        messages = _uiState.value.messages.replaceLastAssistant(
                            assistantBuffer.toString(),
                        ),
                    )
                }
        }
    }

    /**
     * Returns at once when no one is signed in or a snapshot for this uid is already loaded;
     * otherwise it loads in line and applies the result only if the uid still matches.
     */
    private suspend fun ensureAccountSnapshot() {
        val uid = auth.currentUser?.uid ?: return
        if (accountSnapshot != null && snapshotLoadedForUid == uid) return
        snapshotLoadedForUid = uid
        val snapshot = snapshotRepository.loadAccountSnapshot(uid)
        if (snapshotLoadedForUid == uid) accountSnapshot = snapshot
    }

    /**
     * Cancels the stream and replaces the whole state with defaults, which also discards
     * attachments and any ticket result.
     */
    fun resetConversation() {
        streamJob?.cancel()
        _uiState.value = SupportChatUiState()
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    /** Re-send the last user message after a failed reply. */
    fun retryLastMessage() {
        // Does nothing when the chat holds no user message.
        val lastUserContent = _uiState.value.messages.lastOrNull {
            it.role == SupportChatMessage.Role.USER
        }?.content ?: return
        // For example, after a failure [U1, A1, U2] becomes [U1, A1], and sendMessage then adds U2
        // again, so the user message is not duplicated.
        val withoutFailedTurn = _uiState.value.messages.let { msgs ->
            // Remove the trailing user messages of the failed turn.
            msgs.dropLastWhile { it.role == SupportChatMessage.Role.USER }
        }
        _uiState.value = _uiState.value.copy(
            messages = withoutFailedTurn,
            error = null,
        )
        sendMessage(lastUserContent)
    }

    fun addAttachment(uri: Uri, mimeType: String = "image/jpeg") {
        // At the limit, only a notice is posted and nothing is added.
        if (!_uiState.value.canAddMoreAttachments) {
            _uiState.value = _uiState.value.copy(notice = "You can attach up to 5 screenshots.")
            return
        }
        // The random id identifies the item across the async encode, because the same uri can be
        // attached twice.
        val id = UUID.randomUUID().toString()
        // The new item starts in the processing state by default, so submitTicket waits for it.
        val item = TicketAttachmentItem(id = id, localUri = uri, mimeType = mimeType)
        _uiState.value = _uiState.value.copy(
            attachments = _uiState.value.attachments + item,
        )
        encodeAttachment(id, uri)
    }

    fun retryAttachment(id: String) {
        val item = _uiState.value.attachments.find { it.id == id } ?: return
        // Only failed items are retried: those that are not processing and have no base64 data.
        if (item.processing || item.base64 != null) return
        updateAttachment(id) { it.copy(processing = true, error = null) }
        encodeAttachment(id, item.localUri)
    }

    /**
     * Encodes on Dispatchers.Default and records the outcome on the item with the given id.
     */
    private fun encodeAttachment(id: String, uri: Uri) {
        viewModelScope.launch {
            try {
                val encoded = withContext(Dispatchers.Default) {
                    ImageBase64.encode(appContext, uri)
                }
                // A null result means the image could not be read; the item leaves processing with
                // an error, so it counts as failed.
                if (encoded == null) {
                    updateAttachment(id) {
                        it.copy(processing = false, error = "Couldn't read this image")
                    }
                } else {
                    updateAttachment(id) {
                        // The mime type is taken from the encoder's output and replaces the one
                        // given when the item was added.
                        it.copy(
                            processing = false,
                            base64 = encoded.base64,
                            mimeType = encoded.mimeType,
                            error = null,
                        )
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "attachment encode failed", e)
                // An exception with no message falls back to a generic text and also marks the
                // item as failed.
                updateAttachment(id) {
                    it.copy(processing = false, error = e.message ?: "Couldn't add image")
                }
            }
        }
    }

    fun updateAttachmentDescription(id: String, description: String) {
        updateAttachment(id) { it.copy(description = description) }
    }

    fun removeAttachment(id: String) {
        _uiState.value = _uiState.value.copy(
            attachments = _uiState.value.attachments.filterNot { it.id == id },
        )
    }

    /**
     * If the item was removed while its encode was running, no id matches and the list stays as it
     * is.
     */
    private fun updateAttachment(id: String, transform: (TicketAttachmentItem) -> TicketAttachmentItem) {
        _uiState.value = _uiState.value.copy(
            attachments = _uiState.value.attachments.map {
                if (it.id == id) transform(it) else it
            },
        )
    }

    /**
     * Checks, in order, for a submit already in progress, screenshots still processing, and failed
     * screenshots, then sends the ticket in a coroutine.
     */
    fun submitTicket(
        subject: String,
        description: String,
        email: String,
        name: String,
        category: String,
    ) {
        if (_uiState.value.ticketSubmitting) return

        if (_uiState.value.attachmentsProcessing) {
            _uiState.value = _uiState.value.copy(
                notice = "Please wait for screenshots to finish processing.",
            )
            return
        }
        if (_uiState.value.attachmentsFailed) {
            _uiState.value = _uiState.value.copy(
                notice = "Some screenshots couldn't be added. Retry or remove them before submitting.",
            )
            return
        }

        // Sets ticketSubmitting before launching, so a second tap is ignored by the first check.
        _uiState.value = _uiState.value.copy(ticketSubmitting = true, notice = null)
        viewModelScope.launch {
            try {
                // Items without base64 data are left out of the request.
                val attachments = _uiState.value.attachments.mapNotNull { item ->
                    val b64 = item.base64 ?: return@mapNotNull null
                    SupportTicketAttachment(
                        base64 = b64,
                        description = item.description.trim(),
                        mimeType = item.mimeType,
                    )
                }
                val phone = accountPhoneNumber
                val uid = auth.currentUser?.uid
                // For example, "App crashes" with phone +15550100 and uid abc becomes "App
                // crashes", a blank line, "Account contact:", "Phone: +15550100" and "UID: abc";
                // with neither value the trimmed description is sent alone.
                val descriptionWithContact = buildString {
                    append(description.trim())
                    if (phone.isNotBlank() || !uid.isNullOrBlank()) {
                        append("\n\nAccount contact:")
                        if (phone.isNotBlank()) append("\nPhone: $phone")
                        if (!uid.isNullOrBlank()) append("\nUID: $uid")
                    }
                }
                // The transcript is the chat as it stands at submit time, and the context is built
                // now.
                val result = repository.createTicket(
                    subject = subject.trim(),
                    description = descriptionWithContact,
                    email = email.trim(),
                    name = name.trim(),
                    category = category.trim(),
                    context = currentContext(),
                    transcript = _uiState.value.messages,
                    attachments = attachments,
                )
                // Either way ticketSubmitting is cleared; on failure the attachments are kept so
                // that the user can submit again.
                if (result.success) {
                    _uiState.value = _uiState.value.copy(
                        ticketSubmitting = false,
                        ticketResult = result,
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        ticketSubmitting = false,
                        notice = result.message ?: "Couldn't create the ticket. Please try again.",
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "ticket failed", e)
                // An exception is shown as a notice, using the repository's own message when it
                // has one.
                _uiState.value = _uiState.value.copy(
                    ticketSubmitting = false,
                    notice = e.message ?: "Couldn't create the ticket. Please try again.",
                )
            }
        }
    }

    fun clearTicketState() {
        // Resets the ticket fields and attachments but keeps the chat messages.
        _uiState.value = _uiState.value.copy(
            ticketSubmitting = false,
            ticketResult = null,
            notice = null,
            attachments = emptyList(),
        )
    }

    /**
     * Turns a stream failure into text for the user, preferring the "error" field of an
     * EdgeFunctionException body.
     */
    private fun Throwable.toSupportChatUserMessage(): String {
        if (this is EdgeFunctionException) {
            // Invalid JSON gives null through runCatching, and a missing key gives an empty
            // string; both fall through to the exception message.
            val fromBody = runCatching {
                JSONObject(errorBody).optString("error").trim()
            }.getOrNull()
            if (!fromBody.isNullOrEmpty()) return fromBody
        }
        val raw = message ?: return GENERIC_SUPPORT_ERROR
        // Strip a technical prefix up to the first ": "; without one the whole message is kept.
        val afterColon = raw.substringAfter(": ").trim()
        // For example, "HTTP 503: Service busy" gives "Service busy", while "Failed: " leaves an
        // empty string and falls back to the generic text.
        if (afterColon.isNotEmpty()) return afterColon
        return GENERIC_SUPPORT_ERROR
    }

    /**
     * Replaces the content of the last assistant message in a copied list; for example, [U,
     * A("Hel")] with "Hello" gives [U, A("Hello")].
     */
    private fun List<SupportChatMessage>.replaceLastAssistant(content: String): List<SupportChatMessage> {
        val lastIndex = indexOfLast { it.role == SupportChatMessage.Role.ASSISTANT }
        // When there is no assistant message, a new one is appended instead.
        if (lastIndex < 0) {
            return this + SupportChatMessage(SupportChatMessage.Role.ASSISTANT, content)
        }
        return toMutableList().also { list ->
            list[lastIndex] = list[lastIndex].copy(content = content)
        }
    }

    companion object {
        private const val TAG = "SupportChatViewModel"
        private const val GENERIC_SUPPORT_ERROR =
            "Couldn't reach support. Please try again."
    }
}
