package com.dornedor.app.ui.logistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.MovementType
import com.dornedor.app.domain.model.TradeTerms
import com.dornedor.app.domain.model.movementTypeLabel
import com.dornedor.app.testing.TestTags

/** Post a load to be moved; prefilled from a listing or an order when opened from one. */
@Composable
fun RequestTransportScreen(
    onViewRequests: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: RequestTransportViewModel = hiltViewModel(),
) {
    val prefill by viewModel.prefill.collectAsStateWithLifecycle()
    val submitState by viewModel.submitState.collectAsStateWithLifecycle()
    var commodity by rememberSaveable { mutableStateOf("") }
    var quantity by rememberSaveable { mutableStateOf("") }
    var pickup by rememberSaveable { mutableStateOf("") }
    var destination by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var pickupNote by rememberSaveable { mutableStateOf("") }
    var destinationNote by rememberSaveable { mutableStateOf("") }

    // Loaded listing or order values fill only the fields the user has not typed in yet.
    LaunchedEffect(prefill.isPrefillLoading) {
        if (prefill.isPrefillLoading) return@LaunchedEffect
        if (commodity.isBlank()) commodity = prefill.commodityName
        if (quantity.isBlank()) quantity = prefill.quantity
        if (pickup.isBlank()) pickup = prefill.location
    }

    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text("Request transport", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
        if (submitState == TransportSubmitState.Success) {
            Card(Modifier.fillMaxWidth().testTag(TestTags.RequestTransportConfirmation)) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Request submitted", fontWeight = FontWeight.SemiBold)
                    Text("Transporters can now quote on your load. You'll see their quotes on the request.")
                    Button(onClick = onViewRequests, modifier = Modifier.testTag(TestTags.RequestTransportViewRequests)) {
                        Text("View my requests")
                    }
                    TextButton(onClick = viewModel::resetSubmit) { Text("Request another") }
                }
            }
            return@Column
        }
        if (prefill.isPrefillLoading) CircularProgressIndicator()
        prefill.movementType?.let { Text("Movement: ${movementTypeLabel(it)}", style = MaterialTheme.typography.bodySmall) }
        Field(commodity, { commodity = it }, "Commodity", TestTags.RequestTransportCommodity)
        Field(quantity, { quantity = it }, "Quantity (MT)", TestTags.RequestTransportQuantity, KeyboardType.Decimal)
        Field(pickup, { pickup = it }, "Pickup location", TestTags.RequestTransportPickup)
        Field(pickupNote, { pickupNote = it }, "Pickup note (optional)", TestTags.RequestTransportPickupNote)
        Field(destination, { destination = it }, "Destination", TestTags.RequestTransportDestination)
        Field(destinationNote, { destinationNote = it }, "Destination note (optional)", TestTags.RequestTransportDestinationNote)
        Field(phone, { phone = it }, "Contact phone", TestTags.RequestTransportPhone, KeyboardType.Phone)
        (submitState as? TransportSubmitState.Error)?.let {
            Text(it.message, color = MaterialTheme.colorScheme.error)
        }
        val qty = quantity.toDoubleOrNull()
        Button(
            onClick = {
                viewModel.submit(
                    commodityName = commodity,
                    quantity = qty ?: 0.0,
                    unit = "MT",
                    pickupLocationText = pickup,
                    deliveryLocationText = destination,
                    pickupLatitude = null,
                    pickupLongitude = null,
                    deliveryLatitude = null,
                    deliveryLongitude = null,
                    tradeTerms = TradeTerms.NOT_SURE,
                    movementType = prefill.movementType ?: MovementType.NOT_SURE,
                    preferredPickupDate = null,
                    contactPhone = phone,
                    notes = listOfNotNull(
                        pickupNote.trim().takeIf { it.isNotEmpty() }?.let { "Pickup: $it" },
                        destinationNote.trim().takeIf { it.isNotEmpty() }?.let { "Destination: $it" },
                    ).joinToString("\n"),
                    numberOfTrucks = null,
                    truckType = null,
                    routeType = null,
                    rateAmount = null,
                    rateBasis = null,
                    paymentPlan = null,
                )
            },
            enabled = submitState != TransportSubmitState.Loading && qty != null,
            modifier = Modifier.fillMaxWidth().testTag(TestTags.RequestTransportSubmit),
        ) { Text(if (submitState == TransportSubmitState.Loading) "Submitting…" else "Request transport") }
    }
}

@Composable
private fun Field(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    tag: String,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth().testTag(tag),
    )
}
