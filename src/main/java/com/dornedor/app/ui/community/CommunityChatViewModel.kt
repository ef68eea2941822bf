/*
 * Builds the community chat screen state by merging the live message stream, the viewer's
 * blocked-user set and sender photos resolved on demand. Messages from blocked senders are
 * dropped, and a message with no photo URL triggers a one-off lookup. Its result flows back
 * through resolvedPhotos and fills the photo on the next pass. Sending, reporting and blocking all
 * first check for a signed-in user. Report and block outcomes are pushed to the UI as one-shot
 * text messages. Member profiles are loaded on request from the storefront repository.
 */
package com.dornedor.app.ui.community

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.CommunityChatRepository
import com.dornedor.app.data.repository.ModerationRepository
import com.dornedor.app.data.repository.StorefrontRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.CommunityChatMessage
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportTargetType
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CommunityChatViewModel @Inject constructor(
    private val communityRepo: CommunityChatRepository,
    private val storefrontRepository: StorefrontRepository,
    private val userRepository: UserRepository,
    private val moderationRepository: ModerationRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    /**
     * Maps a sender uid to its resolved photo URL, which may be an empty string when nothing was
     * found. Because containsKey is still true for empty entries, each sender is looked up at most
     * once per ViewModel.
     */
    private val photoCache = ConcurrentHashMap<String, String>()
    /**
     * Holds the same results as photoCache, but as a flow, so that combine runs again whenever a
     * lookup finishes.
     */
    private val resolvedPhotos = MutableStateFlow<Map<String, String>>(emptyMap())
    /**
     * Holds uids whose lookup is still running, so repeated combine passes before it finishes do
     * not start duplicate lookups.
     */
    private val photoLookupsInFlight = ConcurrentHashMap.newKeySet<String>()

    /** Live set of users the current viewer has blocked — used to filter the list. */
    private val blockedUsers: StateFlow<Set<String>> = auth.authStateFlow()
        .flatMapLatest { user -> moderationRepository.observeBlockedUsers(user?.uid.orEmpty()) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    /** One-shot messages surfaced from report / block actions. */
    private val _userMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    /**
     * Replay is zero, so a message emitted while nothing collects is dropped rather than kept for
     * a later collector.
     */
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()

    /**
     * Each new value makes flatMapLatest cancel the current message listener and subscribe again.
     */
    private val retrySignal = MutableStateFlow(0)

    /**
     * Blocked senders are filtered out before the photo step, so no lookups are started for them.
     * Any change in messages, photos or the blocked set recomputes the whole list.
     */
    private val combined = combine(
        retrySignal.flatMapLatest { communityRepo.observeCommunityMessages() },
        resolvedPhotos,
        blockedUsers,
    ) { result, photos, blocked ->
        val messages = result.messages
            .filter { it.senderId !in blocked }
            .onEach { msg ->
                if (msg.senderPhotoUrl.isNullOrBlank() && msg.senderId.isNotBlank() &&
                    !photoCache.containsKey(msg.senderId)
                ) {
                    // Returns at once; the URL arrives later through resolvedPhotos and causes
                    // another pass.
                    resolveSenderPhoto(msg.senderId)
                }
            }
            .map { msg ->
                if (msg.senderPhotoUrl.isNullOrBlank()) {
                    // For example, if a lookup for "u1" found nothing, photos["u1"] is "", so the
                    // message is kept unchanged with its blank URL.
                    val resolved = photos[msg.senderId].orEmpty()
                    if (resolved.isNotBlank()) msg.copy(senderPhotoUrl = resolved) else msg
                } else {
                    msg
                }
            }
        // Pairing both values lets messages and listenFailed share one upstream subscription.
        messages to result.listenFailed
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList<CommunityChatMessage>() to false)

    val messages: StateFlow<List<CommunityChatMessage>> = combined
        .map { it.first }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val listenFailed: StateFlow<Boolean> = combined
        .map { it.second }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * The value is incremented rather than set again, because a StateFlow does not emit a value
     * equal to its current one.
     */
    fun retry() { retrySignal.value += 1 }

    fun currentUserId(): String = auth.currentUser?.uid.orEmpty()

    fun currentDisplayName(): String {
        val n = auth.currentUser?.displayName?.trim()
        if (!n.isNullOrEmpty()) return n
        val email = auth.currentUser?.email
        return email?.substringBefore("@") ?: ""
    }

    fun currentUserPhotoUrl(): String? =
        auth.currentUser?.photoUrl?.toString()?.takeIf { it.isNotBlank() }

    /**
     * When no one is signed in, onDone runs synchronously with an error; otherwise it runs inside
     * the coroutine after the repository call.
     */
    fun sendMessage(text: String, onDone: (Throwable?) -> Unit) {
        val uid = auth.currentUser?.uid
        if (uid == null) {
            onDone(IllegalStateException("Sign in required"))
            return
        }
        viewModelScope.launch {
            try {
                communityRepo.sendCommunityMessage(
                    senderId = uid,
                    senderName = currentDisplayName(),
                    text = text,
                    senderPhotoUrl = currentUserPhotoUrl(),
                )
                onDone(null)
            } catch (e: Exception) {
                onDone(e)
            }
        }
    }

    /** Reports a message for moderation. */
    fun reportMessage(msg: CommunityChatMessage, reason: ReportReason, details: String) {
        val reporter = auth.currentUser?.uid
        if (reporter == null) {
            _userMessages.tryEmit("Sign in to report.")
            return
        }
        viewModelScope.launch {
            // An exception and a blank returned id both end as an empty string, so either one
            // produces the failure text.
            val reportId = runCatching {
                moderationRepository.submitReport(
                    reporterId = reporter,
                    targetType = ReportTargetType.CHAT_MESSAGE,
                    targetId = msg.id,
                    reportedUserId = msg.senderId,
                    reason = reason,
                    details = details,
                    context = "Community chat from ${msg.senderName.ifBlank { msg.senderId }}",
                )
            }.getOrNull().orEmpty()
            _userMessages.tryEmit(
                if (reportId.isNotBlank()) "Thanks — we'll review this message."
                else "Couldn't submit report. Try again.",
            )
        }
    }

    /** Reports a member profile for moderation. */
    fun reportMember(uid: String, name: String, reason: ReportReason, details: String) {
        val reporter = auth.currentUser?.uid
        if (reporter == null) {
            _userMessages.tryEmit("Sign in to report.")
            return
        }
        viewModelScope.launch {
            // Both the target and the reported user are the profile's uid.
            val reportId = runCatching {
                moderationRepository.submitReport(
                    reporterId = reporter,
                    targetType = ReportTargetType.MEMBER_PROFILE,
                    targetId = uid,
                    reportedUserId = uid,
                    reason = reason,
                    details = details,
                    context = "Member profile: ${name.ifBlank { uid }}",
                )
            }.getOrNull().orEmpty()
            _userMessages.tryEmit(
                if (reportId.isNotBlank()) "Thanks — we'll review this member."
                else "Couldn't submit report. Try again.",
            )
        }
    }

    /**
     * Block a sender. Their messages are then filtered out for this viewer
     * through the [blockedUsers] StateFlow above.
     */
    fun blockSender(uid: String, name: String) {
        val me = auth.currentUser?.uid
        if (me == null) {
            _userMessages.tryEmit("Sign in to block.")
            return
        }
        // A blank uid or the viewer's own uid returns silently, without emitting any message.
        if (uid.isBlank() || uid == me) return
        viewModelScope.launch {
            // Success means only that blockUser threw no exception; the list updates on its own
            // through the observed blocked set.
            val ok = runCatching { moderationRepository.blockUser(me, uid) }.isSuccess
            _userMessages.tryEmit(
                if (ok) "Blocked ${name.ifBlank { "this member" }}. You won't see their messages."
                else "Couldn't block. Try again.",
            )
        }
    }

    /**
     * Tries three sources in turn: the user record's photoUrl, then the public seller profile's
     * photoUrl, then the storefront's logoUrl. Any exception yields an empty string.
     */
    private fun resolveSenderPhoto(uid: String) {
        if (!photoLookupsInFlight.add(uid)) return
        viewModelScope.launch {
            val photoUrl = runCatching {
                val user = userRepository.getUser(uid)
                if (!user?.photoUrl.isNullOrBlank()) {
                    user?.photoUrl
                } else {
                    val publicProfile = storefrontRepository.getPublicSellerProfile(uid)
                    publicProfile?.get("photoUrl")?.toString()?.trim()?.takeIf { it.isNotEmpty() }
                        ?: storefrontRepository.getStorefront(uid)?.get("logoUrl")?.toString()?.trim()?.takeIf { it.isNotEmpty() }
                }
            }.getOrNull().orEmpty()
            // The empty result is cached too, which stops further lookups for this sender.
            photoCache[uid] = photoUrl
            resolvedPhotos.update { current -> current + (uid to photoUrl) }
            // The uid is removed only after the cache is written, so a combine pass that runs in
            // between sees the cache entry and does not start the lookup again.
            photoLookupsInFlight.remove(uid)
        }
    }

    suspend fun loadMemberProfile(userId: String, name: String): MemberProfile? {
        // Each field prefers the public profile and falls back to the storefront, except slug,
        // which prefers the storefront. Any failure yields null. When neither names the member,
        // the name the chat shows stays.
        if (userId.isBlank()) return null
        // Only a missing key falls through to the next source. A present but empty value trims to
        // "" and is kept, so a public displayName of "" wins over storeName.
        return try {
            val publicProfile = storefrontRepository.getPublicSellerProfile(userId)
            val storefront = storefrontRepository.getStorefront(userId)
            MemberProfile(
                userId = userId,
                displayName = publicProfile?.get("displayName")?.toString()?.trim()
                    ?: storefront?.get("storeName")?.toString()?.trim() ?: name,
                bio = publicProfile?.get("bio")?.toString()?.trim()
                    ?: storefront?.get("description")?.toString()?.trim(),
                photoUrl = publicProfile?.get("photoUrl")?.toString()?.trim()
                    ?: storefront?.get("logoUrl")?.toString()?.trim(),
                storefrontSlug = storefront?.get("username")?.toString()?.trim()
                    ?: publicProfile?.get("storefrontUsername")?.toString()?.trim(),
                companyName = publicProfile?.get("companyName")?.toString()?.trim(),
            )
        } catch (e: Exception) {
            // The failure is logged, and the caller receives null rather than a partly filled
            // profile.
            Log.w("CommunityChatVM", "loadMemberProfile failed uid=$userId", e)
            null
        }
    }
}
