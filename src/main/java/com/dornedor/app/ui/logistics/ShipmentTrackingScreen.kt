/*
 * Shows one shipment from the ViewModel's state flow: a spinner while loading, a message when not
 * found, and, once loaded, a header, the route, a coloured status, a progress bar and one card per
 * timeline entry. Status text, colour and progress all come from the shared shipment-status
 * helpers, so the screen itself holds no status rules.
 */
package com.dornedor.app.ui.logistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.displayTimeline
import com.dornedor.app.domain.model.isShipmentStatusAlarming
import com.dornedor.app.domain.model.shipmentStatusLabel
import com.dornedor.app.domain.model.shipmentStatusProgress
import com.dornedor.app.util.parseTimestampMillis
import java.text.DateFormat
import java.util.Date

/** One shipment: status, progress and its timeline. */
@Composable
fun ShipmentTrackingScreen(
    modifier: Modifier = Modifier,
    viewModel: ShipmentTrackingViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen stops updating in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Binding the state to a local val is what allows the smart cast to Loaded, because a
        // delegated property cannot be smart cast.
        when (val s = state) {
            ShipmentTrackingUiState.Loading -> CircularProgressIndicator()
            ShipmentTrackingUiState.NotFound -> Text("Shipment not found.")
            is ShipmentTrackingUiState.Loaded -> {
                val t = s.tracking
                Text(t.trackingNumber.ifBlank { "Shipment" }, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                // Each blank end of the route becomes a dash. For example, origin "Lusaka" with a
                // blank destination renders "Lusaka → —".
                Text("${t.origin.ifBlank { "—" }} → ${t.destination.ifBlank { "—" }}")
                // Alarming statuses use the theme's error colour, and every other status uses the
                // primary colour.
                Text(
                    shipmentStatusLabel(t.status),
                    color = if (isShipmentStatusAlarming(t.status)) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold,
                )
                // Progress is passed as a lambda, which the indicator reads when it draws; its
                // value comes straight from the status helper.
                LinearProgressIndicator(progress = { shipmentStatusProgress(t.status) }, modifier = Modifier.fillMaxWidth())
                Text("Timeline", style = MaterialTheme.typography.titleMedium)
                // Entries appear in the order displayTimeline returns them. Blank location and
                // note lines are skipped, so a bare entry shows only its status.
                t.displayTimeline().forEach { e ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(shipmentStatusLabel(e.status), fontWeight = FontWeight.SemiBold)
                            if (e.location.isNotBlank()) Text(e.location, style = MaterialTheme.typography.bodySmall)
                            if (e.note.isNotBlank()) Text(e.note, style = MaterialTheme.typography.bodySmall)
                            // An entry whose timestamp cannot be parsed gets no time line. Parsed
                            // milliseconds are formatted in the device's default locale and time
                            // zone.
                            parseTimestampMillis(e.timestamp)?.let {
                                Text(DateFormat.getDateTimeInstance().format(Date(it)), style = MaterialTheme.typography.labelSmall)
                            }
                        }
                    }
                }
            }
        }
    }
}
