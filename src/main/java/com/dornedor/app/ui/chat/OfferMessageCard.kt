/*
 * Renders one offer message in a chat thread as a card. A raw message map is parsed into an
 * OfferMessagePayload. The status shown comes from a live ChatViewModel flow, falling back to the
 * status embedded in the message. When the offer is still pending, the receiving side gets Accept
 * and Decline buttons. These buttons only pick an action; a confirmation dialog then calls the
 * view model and reports the result in a Toast when the callback fires. A local flag disables the
 * buttons between the call and that callback.
 */
package com.dornedor.app.ui.chat

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.util.chatInitials
import com.dornedor.app.util.formatChatMessageClock
import com.dornedor.app.util.messageSentAtMillis
import kotlinx.coroutines.flow.flowOf

/**
 * Returns null when offerId is missing or blank, and the caller then draws nothing. Every other
 * field is lenient and falls back to a default instead of failing.
 */
private fun parseOfferPayload(msg: Map<String, Any?>): OfferMessagePayload? {
    val offerId = msg["offerId"]?.toString().orEmpty()
    if (offerId.isBlank()) return null

    // A currency that is absent or blank becomes "ZMW", so amounts always carry a prefix.
    val currency = msg["currency"]?.toString().orEmpty().ifBlank { "ZMW" }
    // Accepts a numeric value or a numeric string. For example, 150 gives 150.0, "150.5" gives
    // 150.5, and "abc" or a missing key gives 0.0.
    val offerAmount = when (val v = msg["offerAmount"]) {
        is Number -> v.toDouble()
        is String -> v.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }
    // Uses the same coercion as the offer amount. A result of 0.0 hides the "Asking" line in the
    // card.
    val askingPrice = when (val v = msg["askingPrice"]) {
        is Number -> v.toDouble()
        is String -> v.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }
    // A message without a status is treated as pending, which makes it actionable for the
    // receiver.
    val status = msg["status"]?.toString().orEmpty().ifBlank { "pending" }
    val text = msg["text"]?.toString().orEmpty()
    // The note is whatever follows the first newline in text, trimmed. For example, "Offer\n  pick
    // up today " gives "pick up today". Text with no newline, or only whitespace after it, gives
    // null.
    val note = text.substringAfter('\n', "").trim().takeIf { it.isNotBlank() }

    return OfferMessagePayload(
        offerId = offerId,
        listingId = msg["listingId"]?.toString().orEmpty(),
        listingTitle = msg["listingTitle"]?.toString().orEmpty(),
        currency = currency,
        offerAmount = offerAmount,
        askingPrice = askingPrice,
        initialStatus = status,
        note = note,
    )
}

/**
 * String.format with no locale argument uses the device's default locale, so the decimal separator
 * can differ. For example, ("ZMW", 150.5) gives "ZMW 150.50" in an English locale.
 */
internal fun formatOfferAmount(currency: String, amount: Double): String =
    "$currency ${"%.2f".format(amount)}"

/**
 * Known statuses are matched case-insensitively. Any other status has only its first character
 * title-cased and keeps the rest, so "countered" becomes "Countered".
 */
private fun statusLabel(status: String): String =
    when (status.lowercase()) {
        "pending" -> "Pending"
        "accepted" -> "Accepted"
        "declined" -> "Declined"
        else -> status.replaceFirstChar { it.titlecase() }
    }

@Composable
private fun StatusPill(status: String) {
    // Accepted maps to tertiary colours and declined to error colours. Pending and any unknown
    // status share the secondary colours.
    val (bg, fg) =
        when (status.lowercase()) {
            "accepted" ->
                MaterialTheme.colorScheme.tertiaryContainer to MaterialTheme.colorScheme.onTertiaryContainer
            "declined" ->
                MaterialTheme.colorScheme.errorContainer to MaterialTheme.colorScheme.onErrorContainer
            else ->
                MaterialTheme.colorScheme.secondaryContainer to MaterialTheme.colorScheme.onSecondaryContainer
        }

    Surface(
        shape = MaterialTheme.shapes.small,
        color = bg,
    ) {
        Text(
            text = statusLabel(status),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            color = fg,
        )
    }
}

/**
 * mine selects the alignment and colours, hides the avatar and sender label, and removes the
 * action buttons, so only the receiving side can respond.
 */
@Composable
fun OfferMessageCard(
    msg: Map<String, Any?>,
    mine: Boolean,
    peerAvatarUrl: String?,
    peerDisplayName: String?,
    myDisplayName: String,
    viewModel: ChatViewModel,
) {
    // Keyed on msg, so parsing reruns only when a different message map arrives. A null payload
    // returns before any UI is emitted.
    val payload = remember(msg) { parseOfferPayload(msg) } ?: return
    val sentAt = messageSentAtMillis(msg)
    // Empty when the message has no sent time, which hides the timestamp below the card.
    val timeLabel = sentAt?.let { formatChatMessageClock(it) }.orEmpty()
    val senderLabel = msg["senderName"]?.toString().orEmpty()

    // Live status; falls back to the embedded value while the flow has nothing usable.
    val liveStatus by remember(payload.offerId) {
        // Keying remember on offerId keeps one flow instance across recompositions. A new instance
        // on every recomposition would restart collection each time.
        if (payload.offerId.isBlank()) flowOf(payload.initialStatus)
        else viewModel.offerStatusFlow(payload.offerId)
    }.collectAsStateWithLifecycle(initialValue = payload.initialStatus)
    // A null or blank emission falls back to the embedded status, so the card never shows an empty
    // pill.
    val status = liveStatus?.takeIf { it.isNotBlank() } ?: payload.initialStatus
    // Compared ignoring case, so "PENDING" from either source still counts as pending.
    val isPending = status.equals("pending", ignoreCase = true)

    // Inline Accept/Decline for the receiving side on a still-pending offer.
    val canActOnOffer = !mine && isPending
    val context = LocalContext.current
    // Plain remember, not saveable, so if the card leaves and re-enters composition mid-request,
    // the buttons come back enabled.
    var acting by remember { mutableStateOf(false) }
    // Action awaiting confirmation ("accept" / "decline"), keyed by offer.
    var confirmAction by rememberSaveable(payload.offerId) { mutableStateOf<String?>(null) }

    // The dialog is shown whenever an action is pending. Because confirmAction is saveable, an
    // open confirmation survives a configuration change.
    confirmAction?.let { action ->
        val accepting = action == "accept"
        // On confirm, confirmAction is cleared first so the dialog closes. acting is then set
        // before the view model call, so the inline buttons are disabled until the callback runs.
        AlertDialog(
            onDismissRequest = { confirmAction = null },
            title = { Text(if (accepting) "Accept offer?" else "Decline offer?") },
            text = {
                Text(
                    if (accepting)
                        "This creates an order of ${formatOfferAmount(payload.currency, payload.offerAmount)} for the buyer to pay. You can't undo this."
                    else
                        "The buyer will be notified. You can't undo this.",
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmAction = null
                        acting = true
                        val callback: (Throwable?) -> Unit = { err ->
                            acting = false
                            Toast.makeText(
                                context,
                                when {
                                    // An error's own message is shown as-is. Only a throwable with
                                    // a null message gets the generic retry text.
                                    err != null -> err.message ?: "Something went wrong. Try again."
                                    accepting -> "Offer accepted — order created and buyer notified"
                                    else -> "Offer declined — buyer notified"
                                },
                                Toast.LENGTH_LONG,
                            ).show()
                        }
                        if (accepting) {
                            // acting returns to false only inside the callback. If the view model
                            // never invokes it, the buttons stay disabled showing "Working…".
                            viewModel.acceptOfferFromChat(payload.offerId, callback)
                        } else {
                            // Uses the same callback as accept, so success and failure handling
                            // are identical apart from the toast wording.
                            viewModel.declineOfferFromChat(payload.offerId, callback)
                        }
                    },
                ) {
                    Text(
                        if (accepting) "Accept offer" else "Decline offer",
                        color = if (accepting) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.error,
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmAction = null }) { Text("Cancel") }
            },
        )
    }

    // My offers use the primary container colour, and the peer's offers use surfaceVariant. onBg
    // is paired with each for readable text.
    val cardBg = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
    val onBg = if (mine) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant
    // The timestamp colour does not depend on the side, so times look the same on both sides.
    val metaColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.75f)

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        if (!mine) {
            // Initials come from senderName, then peerDisplayName, then "?". The content
            // description is null when both names are blank, rather than reading "?" aloud.
            PeerMessageAvatar(
                photoUrl = peerAvatarUrl,
                initials = senderLabel.ifBlank { peerDisplayName.orEmpty() }.ifBlank { "?" }.let { chatInitials(it) },
                contentDescription = senderLabel.ifBlank { peerDisplayName.orEmpty() }.takeIf { it.isNotBlank() },
            )
            Spacer(Modifier.size(8.dp))
        }

        Column(
            horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
        ) {
            // Caps the bubble at 320dp so long titles or notes wrap instead of spanning the row.
            Card(
                colors = CardDefaults.cardColors(containerColor = cardBg),
                modifier = Modifier.widthIn(max = 320.dp),
            ) {
                Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
                    // The sender name appears only on the peer's messages, and only when the
                    // message carries one.
                    if (!mine && senderLabel.isNotBlank()) {
                        Text(
                            text = senderLabel,
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.SemiBold,
                            color = MaterialTheme.colorScheme.primary,
                        )
                        Spacer(Modifier.height(4.dp))
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "Offer",
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = onBg,
                        )
                        // The pill reflects the live status, so it switches to Accepted or
                        // Declined as soon as the flow emits, without a new message.
                        StatusPill(status)
                    }

                    // The title is limited to two lines with an ellipsis, and it is omitted
                    // entirely when the listing title is blank.
                    if (payload.listingTitle.isNotBlank()) {
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = payload.listingTitle,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = onBg,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }

                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = formatOfferAmount(payload.currency, payload.offerAmount),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = onBg,
                    )
                    // Skipped for a zero or negative asking price, which includes a missing or
                    // unparsable value.
                    if (payload.askingPrice > 0) {
                        Text(
                            text = "Asking ${formatOfferAmount(payload.currency, payload.askingPrice)}",
                            style = MaterialTheme.typography.bodySmall,
                            color = onBg.copy(alpha = 0.75f),
                        )
                    }

                    // Drawn only when the message text had a non-blank part after its first line.
                    payload.note?.let { note ->
                        Spacer(Modifier.height(8.dp))
                        Surface(color = Color.Transparent) {
                            Text(
                                text = note,
                                style = MaterialTheme.typography.bodySmall,
                                color = onBg,
                            )
                        }
                    }

                    // Once the live status leaves pending, this block and its buttons disappear
                    // for the receiver.
                    if (canActOnOffer) {
                        Spacer(Modifier.height(10.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Neither button calls the view model. Each one only sets
                            // confirmAction, so every action goes through the dialog first.
                            Button(
                                onClick = { confirmAction = "accept" },
                                enabled = !acting,
                                modifier = Modifier.weight(1f),
                            ) { Text(if (acting) "Working…" else "Accept") }
                            OutlinedButton(
                                onClick = { confirmAction = "decline" },
                                enabled = !acting,
                                colors = ButtonDefaults.outlinedButtonColors(
                                    contentColor = MaterialTheme.colorScheme.error,
                                ),
                                modifier = Modifier.weight(1f),
                            ) { Text("Decline") }
                        }
                    }
                }
            }
            // Shown under the card, outside the bubble, and only when a sent time was found.
            if (timeLabel.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = timeLabel,
                    style = MaterialTheme.typography.labelSmall,
                    color = metaColor,
                )
            }
        }
    }
}
