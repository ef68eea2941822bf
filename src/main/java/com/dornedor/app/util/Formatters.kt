/*
 * Turns raw numbers, timestamps, payment-method codes, names and IDs into display strings. Amounts
 * use US-locale formatters held in shared top-level values. Every timestamp helper goes through
 * parseTimestampMillis, which accepts epoch seconds, epoch millis or ISO-8601 text. The raw-string
 * formatters return an empty string or a dash instead of throwing when input is null, blank or
 * unparseable.
 */
package com.dornedor.app.util

import java.text.NumberFormat
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

private val WholeAmountFormat = NumberFormat.getNumberInstance(Locale.US).apply {
    maximumFractionDigits = 0
}

private val FractionalAmountFormat = NumberFormat.getNumberInstance(Locale.US).apply {
    minimumFractionDigits = 2
    maximumFractionDigits = 2
}

fun formatAmount(amount: Double): String {
    // The % 1.0 test picks the format; it also holds for negative whole values, since -3.0 % 1.0
    // is -0.0, which equals 0.0. So 1234.0 gives "1,234" and 1234.5 gives "1,234.50".
    val format = if (amount % 1.0 == 0.0) WholeAmountFormat else FractionalAmountFormat
    return format.format(amount)
}

fun formatCompactNumber(value: Double, maxFractionDigits: Int = 2): String {
    // Whole values skip grouping, so 1500.0 gives "1500". Other values drop trailing zeros, so
    // 2.50 gives "2.5".
    if (value % 1.0 == 0.0) {
        return value.toLong().toString()
    }
    val nf = NumberFormat.getNumberInstance(Locale.US).apply {
        isGroupingUsed = false
        maximumFractionDigits = maxFractionDigits
        minimumFractionDigits = 0
    }
    return nf.format(value)
}

fun formatZmw(amount: Double, currency: String = "ZMW"): String {
    val code = currency.trim().ifBlank { "ZMW" }.uppercase(Locale.US)
    return "$code ${formatAmount(amount)}"
}

fun formatZmw(amount: Long, currency: String = "ZMW"): String =
    formatZmw(amount.toDouble(), currency)

/**
 * Parses epoch seconds/millis or ISO-8601 timestamps; returns null if the value can't be parsed.
 */
fun parseTimestampMillis(raw: String?): Long? {
    val trimmed = raw?.trim().orEmpty()
    if (trimmed.isEmpty()) return null

    trimmed.toLongOrNull()?.let { value ->
        return normalizeEpoch(value)
    }

    // Decimal or exponent forms count only when finite and positive, and their fraction is
    // truncated before normalizing.
    if (trimmed.any { it == '.' || it == 'e' || it == 'E' }) {
        trimmed.toDoubleOrNull()?.takeIf { it.isFinite() && it > 0 }?.let { value ->
            return normalizeEpoch(value.toLong())
        }
    }

    // Instant.parse is tried first; OffsetDateTime.parse then covers strings that carry an
    // explicit offset such as "+02:00".
    runCatching { Instant.parse(trimmed).toEpochMilli() }.getOrNull()?.let { return it }

    runCatching { OffsetDateTime.parse(trimmed).toInstant().toEpochMilli() }.getOrNull()?.let {
        return it
    }

    return null
}

/**
 * Values below 100_000_000_000 are taken as seconds, so 1_700_000_000 becomes 1_700_000_000_000;
 * larger values are kept as millis.
 */
private fun normalizeEpoch(value: Long): Long =
    if (value < 100_000_000_000L) value * 1000 else value

private val DateFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.getDefault())
private val DateWithTimeFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy • h:mm a", Locale.getDefault())

fun formatDate(raw: String?): String =
    parseTimestampMillis(raw)?.let(::formatDate) ?: ""

fun formatDate(millis: Long): String {
    if (millis <= 0) return ""
    val instant = Instant.ofEpochMilli(millis)
    return DateFormatter.format(instant.atZone(ZoneId.systemDefault()))
}

fun formatDateTime(raw: String?): String =
    parseTimestampMillis(raw)?.let(::formatDateTime) ?: ""

fun formatDateTime(millis: Long): String {
    val instant = Instant.ofEpochMilli(millis)
    return DateWithTimeFormatter.format(instant.atZone(ZoneId.systemDefault()))
}

/** Short “time ago” label. */
fun formatRelativeTime(raw: String?, nowMillis: Long = System.currentTimeMillis()): String {
    val millis = parseTimestampMillis(raw) ?: return ""
    val diff = nowMillis - millis
    // Future timestamps read as "just now", as do gaps under a minute.
    if (diff < 0) return "just now"
    val minutes = diff / 60_000
    if (minutes < 1) return "just now"
    if (minutes < 60) return "${minutes}m ago"
    // Each unit whole-divides the raw gap, so 90 minutes gives "1h ago" and 30 days gives "4w
    // ago".
    val hours = diff / 3_600_000
    if (hours < 24) return "${hours}h ago"
    val days = diff / 86_400_000
    if (days < 7) return "${days}d ago"
    if (days < 365) return "${days / 7}w ago"
    return "${days / 365}y ago"
}

fun formatPaymentMethod(raw: String?): String {
    val value = raw?.trim().orEmpty()
    if (value.isBlank()) return "—"
    return when (value.lowercase(Locale.US)) {
        "cash" -> "Cash"
        "mtn", "momo", "mtnmomo", "mtn_momo" -> "MTN MoMo"
        "airtel", "airtelmoney", "airtel_money" -> "Airtel Money"
        "zamtel", "zamtelkwacha", "zamtel_kwacha" -> "Zamtel Kwacha"
        "visa", "mastercard", "card" -> "Card"
        else -> value.replaceFirstChar { it.uppercase(Locale.getDefault()) }
    }
}

/** Title-cases personal name segments (Unicode-aware). */
fun capitalizeName(raw: String?): String {
    val trimmed = raw?.trim().orEmpty()
    if (trimmed.isEmpty()) return ""

    val builder = StringBuilder(trimmed.length)
    var capitalizeNext = true
    for (char in trimmed) {
        when {
            // Only the first letter at the start or after a separator is uppercased, and other
            // letters are left as given, so "o'neil-smith" becomes "O'Neil-Smith".
            capitalizeNext && char.isLetter() -> {
                builder.append(char.uppercaseChar())
                capitalizeNext = false
            }
            else -> {
                builder.append(char)
                if (char.isWhitespace() || char == '-' || char == '\'' || char == '.') {
                    capitalizeNext = true
                }
            }
        }
    }
    return builder.toString()
}

/** Short display for internal IDs. */
fun shortId(id: String?): String {
    val value = id?.trim().orEmpty()
    // Longer IDs show 8 characters plus an ellipsis, so the short form is always shorter than the
    // original.
    if (value.length <= 10) return value
    return "${value.take(8)}…"
}
