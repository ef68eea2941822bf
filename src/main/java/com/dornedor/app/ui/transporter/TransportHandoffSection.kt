/*
 * Renders a card that takes a transport job through three handoff steps: confirming the load
 * manifest, exchanging a pickup code, then exchanging a delivery code. The top composable compares
 * the current user id with the transporter, seller, buyer and requester ids on the
 * TransportConfirmation to get role flags. Those flags and the phase string decide which blocks
 * appear and whether each block shows a code, accepts input or shows a waiting line. Each block
 * keeps its checkbox or typed code in local remembered state and reports actions only through the
 * callbacks, so the card changes only when a new confirmation or busy flag is passed in.
 * handoffPhaseLabel turns the phase string into the subtitle.
 */
package com.dornedor.app.ui.transporter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dornedor.app.domain.model.TRANSPORT_OTP_LENGTH
import com.dornedor.app.domain.model.TransportConfirmation
import com.dornedor.app.util.formatCompactNumber

/**
 * Three-phase delivery verification: manifest → pickup code → delivery code.
 */
@Composable
fun TransportHandoffSection(
    confirmation: TransportConfirmation,
    currentUid: String?,
    busy: Boolean,
    onConfirmManifest: () -> Unit,
    onConfirmPickup: (String) -> Unit,
    onConfirmDelivery: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null uid becomes empty, and the isNotBlank checks below then make every role flag false,
    // so a blank uid can never match a blank id field in the confirmation.
    val uid = currentUid.orEmpty()
    // The transporter sees the pickup code and enters the delivery code, which is the reverse of
    // the roles in the two lines below.
    val isTransporter = uid.isNotBlank() && uid == confirmation.transporterId
    // The seller or the requester enters the pickup code.
    val isPickupEnterer = uid.isNotBlank() && (uid == confirmation.sellerId || uid == confirmation.requesterId)
    // The buyer or the requester sees the delivery code.
    val isDeliveryViewer = uid.isNotBlank() && (uid == confirmation.buyerId || uid == confirmation.requesterId)

    Card(
        modifier = modifier.fillMaxWidth().testTag("transport_handoff_section"),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f)),
    ) {
        Column(
            Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "Delivery confirmation",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                handoffPhaseLabel(confirmation.phase),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )

            // The manifest block is always shown, but confirming is offered only to the seller or
            // requester and only while the phase is pending_manifest.
            ManifestBlock(
                confirmation = confirmation,
                canConfirm = isPickupEnterer && confirmation.phase == "pending_manifest",
                busy = busy,
                onConfirm = onConfirmManifest,
            )

            // The block stays visible after pickup is confirmed, so its confirmed line remains in
            // later phases; before pending_pickup it is hidden unless isPickupConfirmed is already
            // set.
            if (confirmation.phase == "pending_pickup" || confirmation.isPickupConfirmed) {
                // The transporter stops seeing the code once pickup is confirmed, even if the
                // phase has not moved on yet.
                PickupBlock(
                    confirmation = confirmation,
                    showCode = isTransporter && !confirmation.isPickupConfirmed,
                    canEnter = isPickupEnterer && confirmation.phase == "pending_pickup",
                    busy = busy,
                    onConfirm = onConfirmPickup,
                )
            }

            // In the delivered phase the block appears only if isDeliveryConfirmed is true. A
            // requester counts as both pickup enterer and delivery viewer, so they enter the
            // pickup code and see the delivery code.
            if (confirmation.phase == "in_transit" || confirmation.phase == "pending_delivery" || confirmation.isDeliveryConfirmed) {
                DeliveryBlock(
                    confirmation = confirmation,
                    showCode = isDeliveryViewer && !confirmation.isDeliveryConfirmed,
                    canEnter = isTransporter && (confirmation.phase == "in_transit" || confirmation.phase == "pending_delivery"),
                    busy = busy,
                    onConfirm = onConfirmDelivery,
                )
            }
        }
    }
}

@Composable
private fun ManifestBlock(
    confirmation: TransportConfirmation,
    canConfirm: Boolean,
    busy: Boolean,
    onConfirm: () -> Unit,
) {
    // The tick is remembered without a key, so it is cleared only when this block leaves
    // composition, not when the confirmation changes.
    var checked by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Load manifest", fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleSmall)
        // A blank commodity name falls back to "Commodity", giving for example "Commodity ·
        // <compact quantity> <unit>".
        Text(
            "${confirmation.manifestCommodityName.ifBlank { "Commodity" }} · ${formatCompactNumber(confirmation.manifestQuantity)} ${confirmation.manifestUnit}",
            style = MaterialTheme.typography.bodyMedium,
        )
        if (confirmation.manifestNotes.isNotBlank()) {
            Text(confirmation.manifestNotes, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        // The confirmed state takes priority, so the checkbox disappears as soon as
        // isManifestConfirmed is true, whatever canConfirm says.
        if (confirmation.isManifestConfirmed) {
            Text("Manifest confirmed", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
        } else if (canConfirm) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = checked,
                    onCheckedChange = { checked = it },
                    modifier = Modifier.testTag("transport_manifest_checkbox"),
                )
                Text("I confirm this matches the goods at pickup", style = MaterialTheme.typography.bodyMedium)
            }
            // The button needs the checkbox ticked and no action in progress, and it calls the
            // callback with nothing else to pass.
            Button(
                onClick = onConfirm,
                enabled = checked && !busy,
                modifier = Modifier.fillMaxWidth().testTag("transport_manifest_confirm"),
            ) { Text("Confirm manifest") }
        } else {
            // This line also shows for the seller or requester once the phase has moved past
            // pending_manifest while isManifestConfirmed is still false.
            Text("Waiting for the seller to confirm the load list.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun PickupBlock(
    confirmation: TransportConfirmation,
    showCode: Boolean,
    canEnter: Boolean,
    busy: Boolean,
    onConfirm: (String) -> Unit,
) {
    var code by remember { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Pickup code", fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleSmall)
        // The branches are checked in order: confirmed, then showCode, then canEnter. A user who
        // is both transporter and seller therefore sees the code and never the entry field.
        when {
            confirmation.isPickupConfirmed ->
                Text("Pickup confirmed — goods are on the truck.", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
            showCode -> {
                Text("Show this code to the seller at pickup", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                OtpDisplay(confirmation.pickupCode, "transport_pickup_code_display")
            }
            canEnter -> {
                Text("Ask the transporter for their pickup code, then enter it here", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                OtpEntry(
                    value = code,
                    onValueChange = { code = it.filter(Char::isDigit).take(TRANSPORT_OTP_LENGTH) },
                    enabled = !busy,
                    fieldTag = "transport_pickup_code_entry",
                    buttonTag = "transport_pickup_confirm",
                    buttonLabel = "Confirm pickup",
                    onSubmit = { onConfirm(code) },
                )
            }
            else -> Text("Waiting for pickup confirmation.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun DeliveryBlock(
    confirmation: TransportConfirmation,
    showCode: Boolean,
    canEnter: Boolean,
    busy: Boolean,
    onConfirm: (String) -> Unit,
) {
    var code by remember { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Delivery code", fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleSmall)
        // This follows the same branch order as PickupBlock, with the roles swapped: the buyer or
        // requester shows the code and the transporter enters it.
        when {
            confirmation.isDeliveryConfirmed ->
                Text("Delivery confirmed — load complete.", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
            showCode -> {
                Text("Give this code to the transporter when they deliver", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                OtpDisplay(confirmation.deliveryCode, "transport_delivery_code_display")
            }
            canEnter -> {
                Text("Ask the buyer for their delivery code, then enter it here", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                OtpEntry(
                    value = code,
                    onValueChange = { code = it.filter(Char::isDigit).take(TRANSPORT_OTP_LENGTH) },
                    enabled = !busy,
                    fieldTag = "transport_delivery_code_entry",
                    buttonTag = "transport_delivery_confirm",
                    buttonLabel = "Confirm delivery",
                    onSubmit = { onConfirm(code) },
                )
            }
            else -> Text("Waiting for delivery confirmation.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun OtpDisplay(code: String, testTag: String) {
    // Each character is spaced out, so "4821" shows as "4  8  2  1"; an empty code shows an empty
    // line.
    Text(
        code.chunked(1).joinToString("  "),
        modifier = Modifier.fillMaxWidth().testTag(testTag).padding(vertical = 8.dp),
        style = MaterialTheme.typography.headlineMedium.copy(
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            letterSpacing = 4.sp,
        ),
    )
}

@Composable
private fun OtpEntry(
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    fieldTag: String,
    buttonTag: String,
    buttonLabel: String,
    onSubmit: () -> Unit,
) {
    // NumberPassword brings up a numeric keypad. No visual transformation is set, so the digits
    // stay readable in the field.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text("4-digit code") },
        modifier = Modifier.fillMaxWidth().testTag(fieldTag),
        enabled = enabled,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    )
    Spacer(Modifier.height(4.dp))
    // Because callers already trim the input to TRANSPORT_OTP_LENGTH, this length check is what
    // blocks a short code from being sent.
    Button(
        onClick = onSubmit,
        enabled = enabled && value.length == TRANSPORT_OTP_LENGTH,
        modifier = Modifier.fillMaxWidth().testTag(buttonTag),
    ) { Text(buttonLabel) }
}

/**
 * A phase not listed here is shown as its raw string. in_transit gets an unnumbered label because
 * it falls between steps 2 and 3.
 */
fun handoffPhaseLabel(phase: String): String = when (phase) {
    "pending_manifest" -> "Step 1 of 3 — Confirm the load list"
    "pending_pickup" -> "Step 2 of 3 — Pickup verification"
    "in_transit" -> "In transit — delivery code ready"
    "pending_delivery" -> "Step 3 of 3 — Delivery verification"
    "delivered" -> "Delivered"
    else -> phase
}
