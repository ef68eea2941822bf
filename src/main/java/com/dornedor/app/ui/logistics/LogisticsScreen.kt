package com.dornedor.app.ui.logistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.shipmentStatusLabel
import com.dornedor.app.ui.common.EmptyState
import kotlinx.coroutines.launch

/** Shipments hub: the user's shipments (as seller or buyer) and a form to create one. */
@Composable
fun LogisticsScreen(
    onOpenShipment: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: LogisticsViewModel = hiltViewModel(),
) {
    val shipments by viewModel.getShipments().collectAsStateWithLifecycle()
    var creating by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    Scaffold(modifier = modifier.fillMaxSize(), snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Shipments", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                    if (!creating) Button(onClick = { creating = true }, modifier = Modifier.testTag("logistics_new_shipment")) { Text("New shipment") }
                    // Inline, not in a dialog: a text field in a dialog window never lets the
                    // Robolectric host go idle.
                    if (creating) NewShipmentForm(
                        onCreate = { origin, destination, tracking ->
                            viewModel.createShipment(origin, destination, tracking) { err ->
                                if (err == null) creating = false
                                scope.launch { snackbar.showSnackbar(err?.message ?: "Shipment created") }
                            }
                        },
                        onCancel = { creating = false },
                    )
                    if (shipments.isEmpty()) {
                        EmptyState(icon = Icons.Default.LocalShipping, title = "No shipments yet", message = "Shipments you send or receive appear here.")
                    }
                }
            }
            items(shipments, key = { it["id"].toString() }) { s ->
                val id = s["id"]?.toString().orEmpty()
                Card(onClick = { onOpenShipment(id) }, modifier = Modifier.fillMaxWidth().testTag("logistics_shipment_row")) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(s["trackingNumber"]?.toString()?.ifBlank { null } ?: "—", fontWeight = FontWeight.SemiBold)
                        Text("${s["origin"]?.toString().orEmpty().ifBlank { "—" }} → ${s["destination"]?.toString().orEmpty().ifBlank { "—" }}")
                        Text(shipmentStatusLabel(s["status"]?.toString().orEmpty()), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
        }
    }
}

@Composable
private fun NewShipmentForm(onCreate: (String, String, String) -> Unit, onCancel: () -> Unit) {
    var origin by remember { mutableStateOf("") }
    var destination by remember { mutableStateOf("") }
    var tracking by remember { mutableStateOf("") }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("New shipment", style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(origin, { origin = it }, Modifier.fillMaxWidth().testTag("logistics_origin"), label = { Text("Origin") }, singleLine = true)
            OutlinedTextField(destination, { destination = it }, Modifier.fillMaxWidth().testTag("logistics_destination"), label = { Text("Destination") }, singleLine = true)
            OutlinedTextField(tracking, { tracking = it }, Modifier.fillMaxWidth().testTag("logistics_tracking"), label = { Text("Tracking number") }, singleLine = true)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { onCreate(origin, destination, tracking) }, modifier = Modifier.testTag("logistics_create")) { Text("Create") }
                TextButton(onClick = onCancel) { Text("Cancel") }
            }
        }
    }
}
