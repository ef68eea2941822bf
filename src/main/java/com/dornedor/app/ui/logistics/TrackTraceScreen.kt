/*
 * Puts a tracking-number search at the top of a lazy list, followed by one card per shipment from
 * the ViewModel. Typing updates the saved query and clears any error. Pressing Track asks the
 * ViewModel to resolve the number to a shipment id, then either opens that shipment or shows the
 * not-found message. Tapping a card opens its shipment by id directly, so both routes end in the
 * same onOpenShipment callback.
 */
package com.dornedor.app.ui.logistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.shipmentStatusLabel
import com.dornedor.app.testing.TestTags

/** Track a shipment by its tracking number; the user's own shipments are listed below. */
@Composable
fun TrackTraceScreen(
    onOpenShipment: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TrackTraceViewModel = hiltViewModel(),
) {
    val shipments by viewModel.shipments.collectAsStateWithLifecycle()
    // The query and the error flag both use rememberSaveable, so they survive configuration
    // changes and process recreation.
    var number by rememberSaveable { mutableStateOf("") }
    // Only the Track button sets this flag, and every edit clears it, so the error never outlives
    // the text it referred to.
    var notFound by rememberSaveable { mutableStateOf(false) }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The search form is a single lazy item, so it scrolls away with the list instead of
        // staying pinned.
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Track by number", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                OutlinedTextField(
                    value = number,
                    onValueChange = { number = it; notFound = false },
                    label = { Text("Tracking number") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag(TestTags.TrackTraceNumberField),
                )
                // The lookup runs synchronously on click, and a null id means no match. A number
                // that resolves to an id navigates with that id; otherwise the error line appears
                // below the button.
                Button(
                    onClick = {
                        val id = viewModel.resolveTrackingNumber(number)
                        notFound = id == null
                        if (id != null) onOpenShipment(id)
                    },
                    modifier = Modifier.fillMaxWidth().testTag(TestTags.TrackTraceSubmit),
                ) { Text("Track") }
                if (notFound) Text("No shipment of yours has that tracking number.", color = MaterialTheme.colorScheme.error)
                // The heading is hidden when the list is empty, which leaves only the search form.
                if (shipments.isNotEmpty()) Text("Your shipments", style = MaterialTheme.typography.titleMedium)
            }
        }
        // Shipment ids are the item keys. They must be unique in the list, because LazyColumn
        // rejects duplicate keys, and they let rows keep their identity when the list changes.
        items(shipments, key = { it.id }) { s ->
            Card(onClick = { onOpenShipment(s.id) }, modifier = Modifier.fillMaxWidth().testTag(TestTags.TrackTraceShipmentRow)) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(s.trackingNumber.ifBlank { "—" }, fontWeight = FontWeight.SemiBold)
                    Text("${s.origin.ifBlank { "—" }} → ${s.destination.ifBlank { "—" }}", style = MaterialTheme.typography.bodyMedium)
                    // Unlike the tracking screen, this list always shows the status in the primary
                    // colour, whether or not it is alarming.
                    Text(shipmentStatusLabel(s.status), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}
