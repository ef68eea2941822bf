/*
 * Turns loosely typed conversation maps into UI values, reading every field defensively so that
 * missing keys or unexpected types give blanks, zeros or empty lists instead of exceptions. A
 * private helper normalises the participant ids. The public functions build on it to check
 * membership, pick the peer, and build ConversationUi and ConversationListingContext.
 */
package com.dornedor.app.ui.chat

import com.dornedor.app.util.parseTimestampMillis

/*
 * Readers of the raw conversation rows from ChatRepository.observeConversations: the
 * `directMessages/{conversationId}` node flattened into a map, plus "conversationId" and the
 * caller's "lastReadAt" from `directMessages/userConversations/{uid}`.
 */

/** The participant uids of a row: the keys of "participantIds" (a `uid -> true` map), or its items if a list. */
private fun participantUids(row: Map<String, Any?>): List<String> =
    when (val ids = row["participantIds"]) {
        is Map<*, *> -> ids.keys.mapNotNull { it?.toString() }
        is Iterable<*> -> ids.mapNotNull { it?.toString() }
        else -> emptyList()
    }.filter { it.isNotBlank() }

/** True when [uid] is one of the row's participants. */
fun conversationBelongsToUser(row: Map<String, Any?>, uid: String): Boolean =
    uid.isNotBlank() && uid in participantUids(row)

/** The first participant of the row who is not [meUid], or null when there is none. */
fun extractOtherParticipantUid(row: Map<String, Any?>, meUid: String): String? =
    participantUids(row).firstOrNull { it != meUid }

/**
 * The list entry for a row before the peer's profile is known: titled by the listing the thread is
 * about, if any. Unread (1) when the last message came from someone else after [meUid] last read
 * the thread, the same rule as ChatRepository.observeUnreadConversationCount.
 */
fun toConversationUi(row: Map<String, Any?>, meUid: String): ConversationUi {
    val lastMessageAt = row["lastMessageAt"]?.toString().orEmpty()
    val lastReadAt = row["lastReadAt"]?.toString().orEmpty()
    val lastSender = row["lastSenderId"]?.toString().orEmpty()
    // listingContext counts only when it is a nested map. Any other shape gives a blank title, and
    // the row then falls back to the generic "Conversation" title.
    val listingTitle = (row["listingContext"] as? Map<*, *>)?.get("listingTitle")?.toString().orEmpty()
    // The timestamps are compared as strings, so the order follows text order. A blank lastReadAt
    // sorts before any non-blank value, so a thread that was never read and whose last message
    // came from the peer counts as unread. A thread with no lastMessageAt, or whose last sender is
    // the caller, is never unread.
    val unread = lastMessageAt.isNotBlank() && lastMessageAt > lastReadAt && lastSender != meUid
    // avatarUrl is left null because the peer's profile is not read here. lastMessageAtMillis
    // falls back to 0 whenever parseTimestampMillis returns null.
    return ConversationUi(
        id = row["conversationId"]?.toString().orEmpty(),
        title = listingTitle.ifBlank { "Conversation" },
        lastMessage = row["lastMessage"]?.toString().orEmpty(),
        timestamp = lastMessageAt,
        unread = if (unread) 1 else 0,
        avatarUrl = null,
        lastMessageAtMillis = parseTimestampMillis(lastMessageAt) ?: 0L,
    )
}

/** The listing a thread was started from (`directMessages/{id}/listingContext`); missing fields read as blank or 0. */
fun mapToListingContext(map: Map<String, Any?>): ConversationListingContext =
    ConversationListingContext(
        listingId = map["listingId"]?.toString().orEmpty(),
        listingTitle = map["listingTitle"]?.toString().orEmpty(),
        sellerId = map["sellerId"]?.toString().orEmpty(),
        currency = map["currency"]?.toString().orEmpty().ifBlank { "ZMW" },
        askingPrice = when (val p = map["askingPrice"]) {
            is Number -> p.toDouble()
            is String -> p.toDoubleOrNull() ?: 0.0
            else -> 0.0
        },
    )
