/*
 * Backs the chat screens by turning auth state and repository streams into UI state and by sending
 * chat and offer messages. A retry counter and the signed-in user feed `conversationsResult`,
 * which runs the per-user conversation query and switches to the `restrictToUid = false` query
 * when the first one fails. `conversations` filters those rows, gives each one a peer label from a
 * profile cache and sorts them. Message, listing-context and offer-status streams are cached per
 * id as shared flows. Send methods check inputs first, write the message map and then notify the
 * recipient.
 */
package com.dornedor.app.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.ChatRepository
import com.dornedor.app.data.repository.ConversationsResult
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.OfferRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.User
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform

@HiltViewModel
class ChatViewModel @Inject constructor(
    val chatRepository: ChatRepository,
    private val userRepository: UserRepository,
    private val listingRepository: ListingRepository,
    private val offerRepository: OfferRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    /**
     * Stores null results too, so a uid with no profile is looked up once rather than on every
     * list emission.
     */
    val peerProfileCache = mutableMapOf<String, User?>()
    /**
     * Keyed by conversation id, so repeated calls hand back the same shared flow rather than
     * opening a new listener each time.
     */
    val messageFlowCache = ConcurrentHashMap<String, Flow<List<Map<String, Any?>>>>()
    private val listingContextFlowCache = ConcurrentHashMap<String, Flow<ConversationListingContext?>>()
    private val offerStatusFlowCache = ConcurrentHashMap<String, Flow<String>>()

    /**
     * Seeded from `currentUser`, so collectors get the right value before the auth stream first
     * emits; the upstream stays active for 5 seconds after the last collector leaves.
     */
    val isSignedIn: StateFlow<Boolean> = auth.authStateFlow()
        .map { it != null }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), auth.currentUser != null)

    /**
     * Bumped only by `retryConversations`; any change makes `combine` emit again and restarts the
     * listener through `flatMapLatest`.
     */
    private val conversationsRetrySignal = MutableStateFlow(0)

    /**
     * Live conversation list, paired with the uid it was loaded for.
     * Re-subscribes whenever the signed-in user changes or a retry is requested.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val conversationsResult: StateFlow<Pair<String, ConversationsResult>> =
        combine(auth.authStateFlow(), conversationsRetrySignal) { user, retry ->
            val uid = user?.uid.orEmpty()
            // Pairing the uid with the retry count means a retry for the same user still produces
            // a new value to switch on.
            uid to retry
        }.flatMapLatest { (uid, _) ->
            if (uid.isBlank()) {
                // The blank uid travels with the result so downstream flows can tell the
                // signed-out state apart from an empty list.
                flowOf(uid to ConversationsResult(emptyList(), listenFailed = false))
            } else {
                // Two failure paths end up on the unrestricted query: `observeConversations`
                // throwing while the flow is built (outer catch), and the returned flow failing
                // later (inner `catch`).
                flow {
                    try {
                        // This first call uses the default `restrictToUid`; the fallback paths
                        // pass `false` explicitly.
                        val restricted = chatRepository.observeConversations(uid)
                        emitAll(
                            restricted.map { uid to it }
                                .catch { restrictedError ->
                                    if (restrictedError is CancellationException) throw restrictedError
                                    emitAll(
                                        chatRepository.observeConversations(uid, restrictToUid = false)
                                            .map { uid to it }
                                    )
                                },
                        )
                    } catch (error: CancellationException) {
                        // Rethrown so cancellation from `flatMapLatest` switching users, or from
                        // the scope ending, is not treated as a query failure.
                        throw error
                    } catch (e: Throwable) {
                        emitAll(
                            chatRepository.observeConversations(uid, restrictToUid = false)
                                .map { uid to it },
                        )
                    }
                }
            }
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            "" to ConversationsResult(emptyList(), listenFailed = false),
        )

    /**
     * A blank uid becomes an empty list before any row is touched.
     */
    val conversations: StateFlow<List<ConversationUi>> = conversationsResult
        .transform<Pair<String, ConversationsResult>, List<ConversationUi>> { (uid, result) ->
            if (uid.isBlank()) {
                emit(emptyList())
                return@transform
            }
            // Rows are re-checked with `conversationBelongsToUser` only when the result is flagged
            // `listenFailed`; otherwise they are used as they come.
            val filtered = if (!result.listenFailed) {
                result.rows
            } else {
                result.rows.filter { row -> conversationBelongsToUser(row, uid) }
            }
            // Rows are enriched one after another, which may suspend on profile loads, and then
            // sorted newest first: rows with `lastMessageAtMillis` 100, 300 and 200 come out as
            // 300, 200, 100.
            emit(
                filtered
                    .map { enrichConversationWithPeerProfile(it, uid) }
                    .sortedByDescending { it.lastMessageAtMillis },
            )
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** True when the conversation list could not be loaded for the current user. */
    val conversationsListenFailed: StateFlow<Boolean> = conversationsResult
        .map { (uid, result) ->
            uid.isBlank() ||
                (result.listenFailed && result.rows.isEmpty())
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * Gives an empty string when signed out; every caller checks it with `isEmpty` or `isBlank`
     * before using it.
     */
    private fun uid() = auth.currentUser?.uid ?: ""

    fun currentUserId(): String = uid()

    fun displayNameForComposer(): String =
        auth.currentUser?.displayName?.trim()?.takeIf { it.isNotEmpty() }
            ?: auth.currentUser?.email?.substringBefore("@").orEmpty()

    fun retryConversations() {
        conversationsRetrySignal.value += 1
    }

    fun messagesFlow(conversationId: String): Flow<List<Map<String, Any?>>> =
        messageFlowCache.getOrPut(conversationId) {
            // `replay = 1` lets a screen that subscribes again get the latest message list at
            // once.
            chatRepository.observeMessages(conversationId)
                .shareIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(5_000),
                    replay = 1,
                )
        }

    /**
     * Both checks throw before the repository is called, so the caller gets an exception rather
     * than an empty id.
     */
    suspend fun ensureDirectConversationWith(otherUid: String): String {
        val myUid = uid()
        if (myUid.isEmpty()) {
            throw IllegalStateException("Not signed in")
        }
        if (otherUid.isBlank()) {
            throw IllegalStateException("Invalid recipient")
        }
        return chatRepository.ensureDirectConversation(myUid, otherUid)
    }

    fun markConversationRead(conversationId: String) {
        val myUid = uid()
        if (myUid.isBlank() || conversationId.isBlank()) return
        // Runs without waiting for the result; `runCatching` drops any failure, so the caller is
        // never told if marking the conversation read fails.
        viewModelScope.launch {
            runCatching {
                chatRepository.markConversationRead(myUid, conversationId)
            }
        }
    }

    suspend fun sendChatMessage(conversationId: String, text: String) {
        val trimmed = text.trim()
        // A signed-out user or text that is only whitespace makes the call return without doing
        // anything and without an error.
        if (uid().isEmpty() || trimmed.isBlank()) return
        // The send time is stored twice: epoch millis as a string under `timestamp` and ISO-8601
        // text under `createdAt`.
        val nowMillis = System.currentTimeMillis().toString()
        val now = Instant.now().toString()
        val senderUid = uid()
        val senderName = auth.currentUser?.displayName?.trim()
        val msg = hashMapOf<String, Any>(
            "text" to trimmed,
            "timestamp" to nowMillis,
            "createdAt" to now,
            "senderId" to senderUid,
            "senderName" to (senderName ?: ""),
        )
        // If `sendMessage` throws, the notification below is never sent.
        chatRepository.sendMessage(conversationId, msg)
        // Here the sender name is only the trimmed display name, with no email fallback, so it can
        // be empty.
        chatRepository.notifyRecipientOfNewDirectMessage(
            conversationId = conversationId,
            senderUid = uid(),
            senderDisplayName = auth.currentUser?.displayName?.trim() ?: "",
        )
    }

    /**
     * Ensures a direct thread between the signed-in user and [otherUid],
     * bound to the listing [listingId].
     */
    suspend fun ensureDirectConversationFromListing(otherUid: String, listingId: String): String {
        if (uid().isEmpty()) throw IllegalStateException("Not signed in")
        if (otherUid.isBlank()) throw IllegalStateException("Invalid recipient")
        // The listing is fetched before the conversation is created, so a deleted listing fails
        // without leaving a thread behind.
        val listing = listingRepository.getListing(listingId)
            ?: throw IllegalStateException("Listing is no longer available")
        return chatRepository.ensureDirectConversationFromListing(uid(), otherUid, listing)
    }

    fun listingContextFlow(conversationId: String): Flow<ConversationListingContext?> =
        listingContextFlowCache.getOrPut(conversationId) {
            // The repository stream is wrapped in `ListingContextFlow` and then shared with
            // `replay = 1`, just like the message flows.
            ListingContextFlow(chatRepository.observeListingContext(conversationId))
                .shareIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(5_000),
                    replay = 1,
                )
        }

    /**
     * Any failure from the repository becomes null, the same as a missing listing.
     */
    suspend fun getListingForOffer(listingId: String): Listing? =
        runCatching { listingRepository.getListing(listingId) }.getOrNull()

    suspend fun sendOfferMessage(
        conversationId: String,
        listingId: String,
        offerAmount: Double,
        note: String,
        /** Deal terms line passed on to the created offer. */
        selectedTradeTerms: String? = null,
    ) {
        // Checks run in order, so the first failing one sets the exception message; an amount of
        // 0.0 or less is rejected.
        if (uid().isEmpty()) throw IllegalStateException("Not signed in")
        if (conversationId.isBlank()) throw IllegalStateException("No conversation")
        if (listingId.isBlank()) throw IllegalStateException("No listing context")
        if (offerAmount <= 0.0) throw IllegalStateException("Enter a valid offer amount")
        val listing = listingRepository.getListing(listingId)
            ?: throw IllegalStateException("Listing is no longer available")
        // Tries the trimmed display name, then the email's local part, then the fixed `Anonymous
        // Buyer` label.
        val buyerName = auth.currentUser?.displayName?.trim()?.takeIf { it.isNotEmpty() }
            ?: auth.currentUser?.email?.substringBefore("@")?.takeIf { it.isNotEmpty() }
            ?: "Anonymous Buyer"
        // The offer has to exist first because its returned id is written into the chat message.
        val offerId = offerRepository.createOffer(
            listing = listing,
            buyerUid = uid(),
            buyerName = buyerName,
            buyerEmail = auth.currentUser?.email,
            offerAmount = offerAmount,
            message = note,
            quantity = null,
            selectedTradeTerms = selectedTradeTerms,
        )
        // Two decimal places: 12.5 becomes `12.50`, giving for example `Offer: USD 12.50 on
        // "Bike"`, with a non-blank note added on the next line.
        val amountLabel = "%.2f".format(offerAmount)
        val body = buildString {
            append("Offer: ${listing.currency} $amountLabel on \"${listing.title}\"")
            if (note.isNotBlank()) {
                append("\n")
                append(note.trim())
            }
        }
        // The message records `pending`; the live status is read through `offerStatusFlow` using
        // the stored `offerId`.
        val msg = hashMapOf<String, Any>(
            "type" to "offer",
            "offerId" to offerId,
            "listingId" to listing.id,
            "listingTitle" to listing.title,
            "currency" to listing.currency,
            "offerAmount" to offerAmount,
            "askingPrice" to listing.price,
            "text" to body,
            "status" to "pending",
            "timestamp" to System.currentTimeMillis().toString(),
            "createdAt" to java.time.Instant.now().toString(),
            "senderId" to uid(),
            "senderName" to buyerName,
        )
        chatRepository.sendMessage(conversationId, msg)
        chatRepository.notifyRecipientOfNewDirectMessage(
            conversationId = conversationId,
            senderUid = uid(),
            senderDisplayName = buyerName,
        )
    }

    fun offerStatusFlow(offerId: String): Flow<String> =
        offerStatusFlowCache.getOrPut(offerId) {
            // Shared per offer id, so several offer bubbles for the same offer reuse one status
            // listener.
            offerRepository.observeOfferStatus(offerId)
                .shareIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(5_000),
                    replay = 1,
                )
        }

    /**
     * A blank id is reported through `onDone` straight away, without launching a coroutine;
     * otherwise `onDone` gets null on success or the caught exception.
     */
    fun acceptOfferFromChat(offerId: String, onDone: (Throwable?) -> Unit = {}) {
        if (offerId.isBlank()) {
            onDone(IllegalArgumentException("Missing offer"))
            return
        }
        viewModelScope.launch {
            try {
                offerRepository.acceptOffer(offerId)
                onDone(null)
            } catch (e: Exception) {
                onDone(e)
            }
        }
    }

    /**
     * Works like `acceptOfferFromChat`, but calls `declineOffer`.
     */
    fun declineOfferFromChat(offerId: String, onDone: (Throwable?) -> Unit = {}) {
        if (offerId.isBlank()) {
            onDone(IllegalArgumentException("Missing offer"))
            return
        }
        viewModelScope.launch {
            try {
                offerRepository.declineOffer(offerId)
                onDone(null)
            } catch (e: Exception) {
                onDone(e)
            }
        }
    }

    /** Resolves the other thread participant and loads a display label from their [User] profile. */
    suspend fun enrichConversationWithPeerProfile(row: Map<String, Any?>, meUid: String): ConversationUi {
        // The unenriched row comes back unchanged when no other participant can be found, when no
        // profile loads, or when no label can be built.
        val base = toConversationUi(row, meUid)
        val otherUid = extractOtherParticipantUid(row, meUid) ?: return base
        val peer = loadPeerProfile(otherUid) ?: return base
        val peerLabel = peer.displayName.trim().takeIf { it.isNotEmpty() }
            ?: peer.email?.substringBefore("@")?.takeIf { it.isNotEmpty() }
            ?: peer.storefrontUsername?.takeIf { it.isNotEmpty() }
            ?: peer.companyName.takeIf { it.isNotEmpty() }
        if (peerLabel.isNullOrBlank()) return base
        return base.copy(
            title = peerLabel,
            avatarUrl = base.avatarUrl ?: peer.photoUrl,
        )
    }

    private suspend fun loadPeerProfile(otherUid: String): User? {
        // `containsKey` is used rather than a null check, so a cached null returns without a
        // second fetch.
        if (peerProfileCache.containsKey(otherUid)) {
            return peerProfileCache[otherUid]
        }
        val u = userRepository.getUser(otherUid)
        peerProfileCache[otherUid] = u
        return u
    }
}
