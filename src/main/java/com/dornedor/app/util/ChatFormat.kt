/*
 * Chat display helpers: initials for avatars, a local clock time, and the send time read from a
 * raw message map.
 */
package com.dornedor.app.util

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Built once, with the default locale current when the file is first loaded; the time zone is read
 * from systemDefault on every call.
 */
private val ChatClockFormatter = DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault())

/** Up to two initials from the first and last words of a name: "Jane Banda" -> "JB", "?" -> "?". */
fun chatInitials(name: String): String {
    val words = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    // A blank or whitespace-only name yields an empty string.
    if (words.isEmpty()) return ""
    val first = words.first().first()
    // A one-word name gives a single initial: "Jane" becomes "J".
    val last = if (words.size > 1) words.last().first().toString() else ""
    return (first + last).uppercase(Locale.getDefault())
}

/** Local wall-clock time of a message, e.g. "3:07 PM". */
fun formatChatMessageClock(millis: Long): String =
    ChatClockFormatter.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()))

/**
 * When a chat message was sent: its "timestamp" (epoch millis) or else its "createdAt" (ISO-8601);
 * null when neither parses.
 */
fun messageSentAtMillis(msg: Map<String, Any?>): Long? =
    parseTimestampMillis(msg["timestamp"]?.toString()) ?: parseTimestampMillis(msg["createdAt"]?.toString())
