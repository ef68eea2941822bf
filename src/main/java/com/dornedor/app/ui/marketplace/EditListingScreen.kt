package com.dornedor.app.ui.marketplace

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.ListingLocation
import com.dornedor.app.domain.model.ListingTransportTerm
import com.dornedor.app.domain.model.ProductImageAnalysis
import com.dornedor.app.domain.model.ShippingInfo
import com.dornedor.app.domain.model.TradeTerms
import com.dornedor.app.domain.model.tradeTermsShortLabel
import com.dornedor.app.ui.common.LabeledDropdown
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.common.shellBottomContentPadding
import kotlinx.coroutines.launch

/** Edit one of the signed-in seller's listings (route `edit_listing/{id}`). */
@Composable
fun EditListingScreen(
    onBack: () -> Unit,
    onSaved: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: EditListingViewModel = hiltViewModel(),
) {
    val load by viewModel.loadState.collectAsStateWithLifecycle()
    val save by viewModel.saveState.collectAsStateWithLifecycle()
    val upload by viewModel.listingImageUploadState.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    LaunchedEffect(save) {
        when (val s = save) {
            SaveState.Success -> {
                viewModel.resetSave()
                onSaved()
            }
            is SaveState.Error -> {
                scope.launch { snackbar.showSnackbar(s.message) }
                viewModel.resetSave()
            }
            else -> {}
        }
    }
    Scaffold(modifier = modifier.fillMaxSize(), snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        when (val st = load) {
            EditLoadState.Loading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                ZLoadingWheelOnSurface()
            }
            is EditLoadState.Error -> Column(
                Modifier.fillMaxSize().padding(padding).padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(st.message, color = MaterialTheme.colorScheme.error)
                TextButton(onClick = onBack) { Text("Back") }
            }
            is EditLoadState.Ready -> EditListingForm(
                listing = st.listing,
                saving = save is SaveState.Loading,
                upload = upload,
                onUploadHandled = viewModel::consumeListingImageUpload,
                onPickedPhoto = viewModel::uploadListingImage,
                onSave = viewModel::save,
                snackbar = snackbar,
                modifier = Modifier.padding(padding),
            )
        }
    }
}

@Composable
private fun EditListingForm(
    listing: Listing,
    saving: Boolean,
    upload: ListingImageUploadState,
    onUploadHandled: () -> Unit,
    onPickedPhoto: (android.net.Uri) -> Unit,
    onSave: (Listing) -> Unit,
    snackbar: SnackbarHostState,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    var d by remember(listing.id) { mutableStateOf(listing.toEditDraft()) }
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) onPickedPhoto(uri)
    }
    LaunchedEffect(upload) {
        when (upload) {
            is ListingImageUploadState.Success -> {
                d = d.copy(images = d.images + upload.url)
                onUploadHandled()
            }
            is ListingImageUploadState.Error -> {
                scope.launch { snackbar.showSnackbar(upload.message) }
                onUploadHandled()
            }
            else -> {}
        }
    }
    Column(
        modifier = modifier
            .fillMaxSize()
            .imePadding()
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState())
            .padding(bottom = shellBottomContentPadding()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Edit listing", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Text("Photos", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        d.images.forEachIndexed { i, url ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Photo ${i + 1}: ${url.substringAfterLast('/')}", Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                TextButton(onClick = { d = d.copy(images = d.images - url) }) { Text("Remove") }
            }
        }
        OutlinedButton(
            onClick = { pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
            enabled = upload !is ListingImageUploadState.Uploading,
        ) { Text("Add photo") }
        if (upload is ListingImageUploadState.Uploading) LinearProgressIndicator(Modifier.fillMaxWidth())
        OutlinedTextField(d.title, { d = d.copy(title = it) }, Modifier.fillMaxWidth(), label = { Text("Title") }, singleLine = true)
        OutlinedTextField(d.description, { d = d.copy(description = it) }, Modifier.fillMaxWidth(), label = { Text("Description") }, minLines = 3)
        LabeledDropdown(
            label = "Category",
            value = d.category,
            options = MarketplaceCategories.options.filter { it != MarketplaceCategories.ALL },
            onSelected = { d = d.copy(category = it) },
            testTag = "edit_listing_category",
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                d.price, { d = d.copy(price = it) }, Modifier.weight(1f), label = { Text("Price (${listing.currency})") },
                singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            OutlinedTextField(
                d.quantity, { d = d.copy(quantity = it) }, Modifier.weight(1f), label = { Text("Quantity") },
                singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(d.unit, { d = d.copy(unit = it) }, Modifier.weight(1f), label = { Text("Unit") }, singleLine = true)
            OutlinedTextField(
                d.minimumOrder, { d = d.copy(minimumOrder = it) }, Modifier.weight(1f), label = { Text("Minimum order") },
                singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        }
        Text("Location", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        OutlinedTextField(d.addressLine, { d = d.copy(addressLine = it) }, Modifier.fillMaxWidth(), label = { Text("Address") }, singleLine = true)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(d.city, { d = d.copy(city = it) }, Modifier.weight(1f), label = { Text("City") }, singleLine = true)
            OutlinedTextField(d.province, { d = d.copy(province = it) }, Modifier.weight(1f), label = { Text("Province") }, singleLine = true)
        }
        Text("Shipping", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        OutlinedTextField(d.shippingFrom, { d = d.copy(shippingFrom = it) }, Modifier.fillMaxWidth(), label = { Text("Ships from") }, singleLine = true)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(d.weight, { d = d.copy(weight = it) }, Modifier.weight(1f), label = { Text("Weight (kg)") }, singleLine = true)
            OutlinedTextField(d.dimensions, { d = d.copy(dimensions = it) }, Modifier.weight(1f), label = { Text("Dimensions") }, singleLine = true)
        }
        OutlinedTextField(d.methodsText, { d = d.copy(methodsText = it) }, Modifier.fillMaxWidth(), label = { Text("Shipping methods (comma separated)") }, singleLine = true)
        OutlinedTextField(d.estimatedDelivery, { d = d.copy(estimatedDelivery = it) }, Modifier.fillMaxWidth(), label = { Text("Estimated delivery") }, singleLine = true)
        Text("Transport terms you offer", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        d.transportTermInputs.forEach { t ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = t.enabled, onCheckedChange = { on ->
                    d = d.copy(transportTermInputs = d.transportTermInputs.map { if (it.term == t.term) it.copy(enabled = on) else it })
                })
                Text(tradeTermsShortLabel(t.term), Modifier.weight(1f))
                if (t.enabled) {
                    OutlinedTextField(
                        t.adjustmentText,
                        { v -> d = d.copy(transportTermInputs = d.transportTermInputs.map { if (it.term == t.term) it.copy(adjustmentText = v) else it }) },
                        Modifier.weight(1f),
                        label = { Text("± ZMW") },
                        singleLine = true,
                    )
                }
            }
        }
        Button(
            onClick = {
                val price = d.price.toDoubleOrNull()
                val qty = d.quantity.toIntOrNull()
                when {
                    d.title.isBlank() -> scope.launch { snackbar.showSnackbar("Title is required") }
                    price == null || price < 0 -> scope.launch { snackbar.showSnackbar("Enter a valid price") }
                    qty == null || qty < 0 -> scope.launch { snackbar.showSnackbar("Enter a valid quantity") }
                    else -> onSave(listing.updatedFrom(d, price, qty))
                }
            },
            enabled = !saving,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Save changes") }
        if (saving) LinearProgressIndicator(Modifier.fillMaxWidth())
    }
}

private fun Listing.toEditDraft(): EditListingDraft = EditListingDraft(
    title = title,
    description = description,
    category = category,
    images = images,
    price = ProductImageAnalysis.trimNumber(price),
    quantity = quantity.toString(),
    unit = unit,
    minimumOrder = minimumOrder.toString(),
    city = locationDetail?.city.orEmpty(),
    province = locationDetail?.province.orEmpty(),
    addressLine = locationDetail?.address ?: location,
    latitude = locationDetail?.latitude,
    longitude = locationDetail?.longitude,
    shippingFrom = shippingInfo?.shippingFrom.orEmpty(),
    weight = shippingInfo?.weight?.takeIf { it > 0 }?.let { ProductImageAnalysis.trimNumber(it) }.orEmpty(),
    dimensions = shippingInfo?.dimensions.orEmpty(),
    methodsText = shippingInfo?.shippingMethods?.joinToString(", ") ?: "pickup, courier",
    estimatedDelivery = shippingInfo?.estimatedDelivery.orEmpty(),
    transportTermInputs = TradeTerms.LISTING_TERMS.map { term ->
        val t = transportTerms.firstOrNull { it.term == term }
        TransportTermInput(term, enabled = t != null, adjustmentText = t?.priceAdjustment?.takeIf { it != 0.0 }?.let { ProductImageAnalysis.trimNumber(it) }.orEmpty())
    },
)

private fun Listing.updatedFrom(d: EditListingDraft, price: Double, qty: Int): Listing {
    val loc = ListingLocation(
        address = d.addressLine.trim(),
        city = d.city.trim(),
        province = d.province.trim(),
        country = locationDetail?.country.orEmpty(),
        latitude = d.latitude,
        longitude = d.longitude,
    ).takeIf { it.hasAnyDetails }
    val hasShipping = listOf(d.shippingFrom, d.weight, d.dimensions, d.estimatedDelivery).any { it.isNotBlank() }
    return copy(
        title = d.title.trim(),
        description = d.description.trim(),
        category = d.category,
        images = d.images,
        price = price,
        quantity = qty,
        unit = d.unit.trim().ifBlank { "kg" },
        minimumOrder = d.minimumOrder.toIntOrNull()?.coerceAtLeast(1) ?: minimumOrder,
        location = loc?.displayString().orEmpty(),
        locationDetail = loc,
        shippingInfo = if (!hasShipping) null else ShippingInfo(
            weight = d.weight.toDoubleOrNull() ?: 0.0,
            dimensions = d.dimensions.trim(),
            shippingFrom = d.shippingFrom.trim(),
            shippingMethods = d.methodsText.split(',').map { it.trim() }.filter { it.isNotEmpty() },
            estimatedDelivery = d.estimatedDelivery.trim(),
        ),
        transportTerms = d.transportTermInputs.filter { it.enabled }
            .map { ListingTransportTerm(it.term, it.adjustmentText.toDoubleOrNull() ?: 0.0) },
        updatedAt = java.time.Instant.now().toString(),
    )
}
