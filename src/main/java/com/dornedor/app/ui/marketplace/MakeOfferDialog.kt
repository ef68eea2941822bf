/*
 * Collects an offer amount, an optional note and, when terms are offered, one transport term
 * inside a modal bottom sheet, then hands them to the suspend onSubmit callback. The typed text
 * and chosen term are kept with rememberSaveable, while the error message and the in-flight flag
 * use plain remember. Pressing Send checks the amount, then launches a coroutine that sets
 * submitting, waits for the Result, and either calls onDismiss or shows the failure message. While
 * submitting is true, both buttons are disabled and dismiss requests are ignored. The warning that
 * compares the offer with the asking price is advisory only.
 */
package com.dornedor.app.ui.marketplace

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.ListingTransportTerm
import com.dornedor.app.domain.model.tradeTermsShortLabel
import com.dornedor.app.ui.common.SheetPinnedFooterContent
import com.dornedor.app.ui.theme.promoCopper
import com.dornedor.app.util.formatZmw
import kotlinx.coroutines.launch

/**
 * Bottom sheet for entering an offer amount and an optional note.
 * When [offeredTerms] is not empty, a transport term is picked from them (radio group),
 * preselecting the first one.
 */
@Composable
fun MakeOfferDialog(
    listing: Listing,
    onSubmit: suspend (Double, String, String?) -> Result<Unit>,
    onDismiss: () -> Unit,
    title: String = "Make an offer",
    confirmLabel: String = "Send offer",
    offeredTerms: List<ListingTransportTerm> = emptyList(),
) {
    var amountText by rememberSaveable { mutableStateOf("") }
    var noteText by rememberSaveable { mutableStateOf("") }
    // Preselects the first offered transport term; stays null when none are offered.
    var selectedTerm by rememberSaveable { mutableStateOf(offeredTerms.firstOrNull()?.term) }
    // Plain remember, so unlike the saveable fields above, an error message and the submitting
    // flag are lost if the state is recreated.
    var error by remember { mutableStateOf<String?>(null) }
    // Guards against a second submit or a close while a request is pending.
    var submitting by remember { mutableStateOf(false) }
    // The scope is tied to this composition, so a submit still running when the sheet leaves
    // composition is cancelled.
    val scope = rememberCoroutineScope()
    // Opens the sheet fully expanded instead of stopping at a half-height state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // A swipe-down or scrim tap does nothing while submitting; otherwise the stale error is
    // cleared before the caller is told to close.
    ModalBottomSheet(
        onDismissRequest = {
            if (!submitting) {
                error = null
                onDismiss()
            }
        },
        sheetState = sheetState,
    ) {
        // The form fields go in as content and the Send and Cancel buttons as footer.
        SheetPinnedFooterContent(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(bottom = 28.dp),
            minScrollHeight = 120.dp,
            content = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                    // Set by an invalid amount on Send or by a failed onSubmit; cleared when a new
                    // submit starts or the sheet is closed.
                    error?.let {
                        Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }
                    // The asking price and the ratio warning below both need a positive price,
                    // which also keeps the ratio from dividing by zero.
                    if (listing.price > 0) {
                        Text(
                            "Asking price: ${formatZmw(listing.price, listing.currency)}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Any text can be entered here; a non-numeric or non-positive value is
                    // rejected only when Send is pressed.
                    OutlinedTextField(
                        value = amountText,
                        onValueChange = { amountText = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("make_offer_amount"),
                        label = { Text("Your offer (${listing.currency})") },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Decimal,
                            imeAction = ImeAction.Next,
                        ),
                        singleLine = true,
                    )
                    if (listing.price > 0) {
                        // Soft warning only (never blocks): a wildly different offer is usually a typo.
                        val amount = amountText.toDoubleOrNull()
                        // Unparseable, zero or negative amounts show no warning; the Send check
                        // reports them instead.
                        if (amount != null && amount > 0) {
                            // Example with asking price 1000: an offer of 3000 gives ratio 3.0 and
                            // the "above" warning, 200 gives 0.2 and the "below" warning, and 250
                            // gives 0.25 and no warning, since both bounds are inclusive.
                            val ratio = amount / listing.price
                            val warning = when {
                                ratio >= 3.0 ->
                                    "This is well above the asking price — double-check the amount."
                                ratio <= 0.2 ->
                                    "This is well below the asking price — double-check the amount."
                                else -> null
                            }
                            if (warning != null) {
                                Text(
                                    warning,
                                    color = promoCopper,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                    // Passed to onSubmit as typed, so an untouched note arrives as an empty
                    // string, not null.
                    OutlinedTextField(
                        value = noteText,
                        onValueChange = { noteText = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("make_offer_note"),
                        label = { Text("Note (optional)") },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        singleLine = false,
                        minLines = 2,
                    )
                    // With no offered terms this group is hidden and selectedTerm stays null,
                    // which is what onSubmit then receives as its third argument.
                    if (offeredTerms.isNotEmpty()) {
                        Text("Transport terms", style = MaterialTheme.typography.labelLarge)
                        for (term in offeredTerms) {
                            // Matches on the term value; if a restored selection is not among the
                            // current offeredTerms, no row shows as selected.
                            val selected = selectedTerm == term.term
                            // Making the whole row selectable with the RadioButton role lets a tap
                            // on the label pick the term too.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .selectable(
                                        selected = selected,
                                        onClick = { selectedTerm = term.term },
                                        role = Role.RadioButton,
                                    ),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                // Sets the same value as the row's click handler, so tapping the
                                // button itself gives the same result.
                                RadioButton(selected = selected, onClick = { selectedTerm = term.term })
                                Text(tradeTermsShortLabel(term.term), style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                    }
                }
            },
            footer = {
                Button(
                    onClick = {
                        val amount = amountText.toDoubleOrNull()
                        if (amount == null || amount <= 0) {
                            // The early return leaves only the click lambda: no coroutine starts
                            // and submitting stays false.
                            error = "Enter a valid offer amount"
                            return@Button
                        }
                        scope.launch {
                            submitting = true
                            error = null
                            // Suspends until the caller reports a result; the term is null when
                            // none were offered.
                            val result = onSubmit(amount, noteText, selectedTerm)
                            submitting = false
                            if (result.isSuccess) {
                                // Success closes the sheet through onDismiss directly; submitting
                                // is already false by this point.
                                onDismiss()
                            } else {
                                // Failure keeps the sheet open with the inputs intact, and uses a
                                // generic message when the exception has none.
                                error = result.exceptionOrNull()?.message ?: "Could not send offer"
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("make_offer_send"),
                    enabled = !submitting,
                ) {
                    // Shows progress text while the request is pending, because the button is
                    // disabled at that time.
                    Text(if (submitting) "Sending…" else confirmLabel)
                }
                TextButton(
                    onClick = {
                        if (!submitting) {
                            // Does the same as the sheet's dismiss request: clear the error, then
                            // close.
                            error = null
                            onDismiss()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !submitting,
                ) { Text("Cancel") }
            },
        )
    }
}
