/*
 * Builds a marketplace listing from one ListingDraft held in saveable state through a JSON Saver.
 * The draft's mode chooses between the start-up chooser and the form, and its step chooses between
 * the details page and the shipping page. Photos pass through onPhoto: in manual mode they are
 * only uploaded, otherwise they go to analysis. LaunchedEffect blocks fold the upload, analysis
 * and submit states back into the form or into navigation, then hand each state back to its
 * consume or reset call. The form is saved as a draft shortly after editing stops, and a draft
 * already on record is offered for restore or discard once. submitForm converts the text fields to
 * typed values for submit.
 */
package com.dornedor.app.ui.marketplace

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Card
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
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.ListingDraft
import com.dornedor.app.domain.model.ListingLocation
import com.dornedor.app.domain.model.ListingTransportTerm
import com.dornedor.app.domain.model.ProductImageAnalysis
import com.dornedor.app.domain.model.ShippingInfo
import com.dornedor.app.domain.model.TradeTerms
import com.dornedor.app.domain.model.tradeTermsShortLabel
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.LabeledDropdown
import com.dornedor.app.ui.common.shellBottomContentPadding
import com.dornedor.app.util.launchTakePicture
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Create a listing: start from a photo (analysed for autofill, then uploaded) or fill in manually;
 * step 0 holds photos and details, step 1 location, shipping and transport terms. The form is kept
 * as a local draft per user. After submit, [onNeedsStorefrontSetup] runs when the seller's
 * storefront is not set up yet, otherwise [onCreated].
 */
@Composable
fun CreateListingScreen(
    onCreated: () -> Unit,
    onNeedsStorefrontSetup: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CreateListingViewModel = hiltViewModel(),
) {
    // These ViewModel states are read only here and in the effects below. The step composables
    // receive plain values and callbacks.
    val submitState by viewModel.submitState.collectAsStateWithLifecycle()
    val uploadState by viewModel.listingImageUploadState.collectAsStateWithLifecycle()
    val analysisState by viewModel.analysisState.collectAsStateWithLifecycle()
    // The stored draft load result. Only a DraftLoad.Found result shows the restore card.
    val persisted by viewModel.persistedDraft.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The whole form is one immutable ListingDraft, and every edit replaces it with a copy. That
    // change of value is what restarts the draft-saving effect.
    var form by rememberSaveable(stateSaver = ListingDraftSaver) { mutableStateOf(ListingDraft()) }
    // Set by either Restore or Discard and never cleared on this screen. Because it is saveable,
    // the restore card stays hidden after a rotation.
    var draftHandled by rememberSaveable { mutableStateOf(false) }
    var pendingCameraUri by rememberSaveable { mutableStateOf<Uri?>(null) }

    // In photo mode a picked photo is analysed first (the ViewModel uploads it afterwards);
    // in manual mode it is only uploaded.
    val onPhoto: (Uri) -> Unit = { uri ->
        if (form.mode == "manual") {
            // A manual-mode photo skips analysis. The URL reaches the form only through the
            // upload-state effect.
            viewModel.uploadListingImage(uri)
        } else {
            // The first photo taken from the chooser moves the form out of "choose", so the when
            // below switches to the details step. A "photo" mode stays as it is, so later photos
            // are analysed too.
            if (form.mode == "choose") form = form.copy(mode = "photo")
            viewModel.analyzeForAutofill(uri)
        }
    }
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) onPhoto(uri)
    }
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = pendingCameraUri
        // The URI is cleared before use, so a cancelled capture cannot leave a stale URI for the
        // next launch.
        pendingCameraUri = null
        if (ok && uri != null) onPhoto(uri)
    }
    // A null return from launchTakePicture means nothing was launched, and only then is the error
    // snackbar shown.
    val openCamera = {
        if (launchTakePicture(context, takePhoto, "listing_capture") { pendingCameraUri = it } == null) {
            scope.launch { snackbar.showSnackbar("Could not open camera.") }
        }
    }
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) openCamera() else scope.launch { snackbar.showSnackbar("Camera permission is needed to take photos.") }
    }
    // Shared by the chooser and the details step. The permission launcher runs only when the
    // camera grant is missing at tap time.
    val onTakePhoto = {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }
    val onPickPhoto = { pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }

    // The draft is written a moment after the last change, and only once it has content.
    LaunchedEffect(form) {
        // The effect is keyed on form, so every edit cancels the waiting coroutine and starts a
        // new one. Only a form left unchanged for 500 ms reaches saveDraft, and a form without
        // content never does.
        delay(500)
        if (form.hasContent()) viewModel.saveDraft(form)
    }
    LaunchedEffect(uploadState) {
        when (val u = uploadState) {
            is ListingImageUploadState.Success -> {
                // Appends the uploaded URL to the current form, so photos already listed stay and
                // the order of arrival is kept.
                form = form.copy(imageUrls = form.imageUrls + u.url)
                viewModel.consumeListingImageUpload()
            }
            is ListingImageUploadState.Error -> {
                scope.launch { snackbar.showSnackbar(u.message) }
                viewModel.consumeListingImageUpload()
            }
            else -> {}
        }
    }
    LaunchedEffect(analysisState) {
        when (val a = analysisState) {
            is AnalysisState.Success -> {
                // The analysis is merged field by field in autofilledFrom rather than replacing
                // the form, so mode, step and location are untouched.
                form = form.autofilledFrom(a.analysis)
                viewModel.consumeAnalysis()
            }
            AnalysisState.NoData -> {
                // The mode has already switched away from the chooser, so the user lands on the
                // empty details step with this hint.
                scope.launch { snackbar.showSnackbar("No details found in that photo. Fill them in below.") }
                viewModel.consumeAnalysis()
            }
            is AnalysisState.Error -> {
                // Snackbars run in their own coroutine, so the consume call right after is not
                // held up until the snackbar is dismissed.
                scope.launch { snackbar.showSnackbar(a.message) }
                viewModel.consumeAnalysis()
            }
            else -> {}
        }
    }
    LaunchedEffect(submitState) {
        when (val s = submitState) {
            is SubmitState.Success -> {
                // The submit is reset before either navigation callback, so a Success is acted on
                // once.
                viewModel.resetSubmit()
                // The Success state alone decides the route: storefront setup first when the
                // seller still needs it, otherwise the plain created callback.
                if (s.needsStorefrontSetup) onNeedsStorefrontSetup() else onCreated()
            }
            is SubmitState.Error -> {
                scope.launch { snackbar.showSnackbar(s.message) }
                viewModel.resetSubmit()
            }
            else -> {}
        }
    }

    Scaffold(
        modifier = modifier.fillMaxSize().testTag(TestTags.ScreenCreateListing),
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
                .padding(bottom = shellBottomContentPadding()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Sell something", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            // Any other load result, such as no draft found, shows nothing.
            val found = persisted as? DraftLoad.Found
            if (found != null && !draftHandled) {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        Text("You have an unfinished listing.", style = MaterialTheme.typography.titleSmall)
                        Row {
                            // Restore replaces the whole form, including mode and step, so the
                            // user returns to the page the draft was on.
                            TextButton(onClick = { form = found.draft; draftHandled = true }) { Text("Restore draft") }
                            // Discard calls clearDraft but leaves the current form as it is.
                            TextButton(onClick = { viewModel.clearDraft(); draftHandled = true }) { Text("Discard") }
                        }
                    }
                }
            }
            // The loading row sits above every mode, so an analysis started from the chooser stays
            // visible after the switch to the details step.
            if (analysisState is AnalysisState.Loading) {
                Text("Analysing your photo…", style = MaterialTheme.typography.bodyMedium)
                LinearProgressIndicator(Modifier.fillMaxWidth())
                TextButton(onClick = viewModel::cancelAnalysis) { Text("Cancel analysis") }
            }
            when {
                // Branch order matters: the chooser wins whatever the step, step 0 shows the
                // details, and any other step value shows the shipping page.
                form.mode == "choose" -> ChooseMode(
                    onTakePhoto = onTakePhoto,
                    onPickPhoto = onPickPhoto,
                    onManual = { form = form.copy(mode = "manual") },
                )
                form.step == 0 -> DetailsStep(
                    form = form,
                    onChange = { form = it },
                    uploading = uploadState is ListingImageUploadState.Uploading,
                    onTakePhoto = onTakePhoto,
                    onPickPhoto = onPickPhoto,
                    onNext = {
                        when {
                            // Examples: a blank price becomes -1.0 and is refused, while "0"
                            // passes, so a free listing is allowed. A quantity of "2.5" fails
                            // toIntOrNull, becomes 0 and is refused. Only a form that passes all
                            // three checks moves to step 1.
                            form.title.isBlank() -> scope.launch { snackbar.showSnackbar("Title is required") }
                            (form.price.toDoubleOrNull() ?: -1.0) < 0 -> scope.launch { snackbar.showSnackbar("Enter a valid price") }
                            (form.quantity.toIntOrNull() ?: 0) <= 0 -> scope.launch { snackbar.showSnackbar("Enter a valid quantity") }
                            else -> form = form.copy(step = 1)
                        }
                    },
                )
                else -> ShippingStep(
                    form = form,
                    onChange = { form = it },
                    submitting = submitState is SubmitState.Loading,
                    onBack = { form = form.copy(step = 0) },
                    onSubmit = { submitForm(form, viewModel) },
                )
            }
        }
    }
}

/**
 * Only the manual button changes the mode here. The photo buttons change it later in onPhoto, so
 * cancelling the picker or camera leaves the chooser on screen.
 */
@Composable
private fun ChooseMode(onTakePhoto: () -> Unit, onPickPhoto: () -> Unit, onManual: () -> Unit) {
    Text(
        "Start with a photo and we'll fill in the details for you, or enter them yourself.",
        style = MaterialTheme.typography.bodyMedium,
    )
    Button(onClick = onTakePhoto, modifier = Modifier.fillMaxWidth()) { Text("Take a photo") }
    OutlinedButton(onClick = onPickPhoto, modifier = Modifier.fillMaxWidth()) { Text("Choose a photo") }
    TextButton(
        onClick = onManual,
        modifier = Modifier.fillMaxWidth().testTag(TestTags.CreateListingManualMode),
    ) { Text("Fill in manually") }
}

/**
 * Stateless: every edit goes out through onChange as a copy of the form, and the screen's form
 * state is the single source of truth.
 */
@Composable
private fun DetailsStep(
    form: ListingDraft,
    onChange: (ListingDraft) -> Unit,
    uploading: Boolean,
    onTakePhoto: () -> Unit,
    onPickPhoto: () -> Unit,
    onNext: () -> Unit,
) {
    Text("Photos", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
    form.imageUrls.forEachIndexed { i, url ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Photo ${i + 1}: ${url.substringAfterLast('/')}", modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
            // `imageUrls - url` drops the first equal URL, so of two identical entries the earlier
            // one is removed.
            TextButton(onClick = { onChange(form.copy(imageUrls = form.imageUrls - url)) }) { Text("Remove") }
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Disabled only during an upload, not during an analysis. The analysis row above offers
        // its own cancel.
        OutlinedButton(onClick = onTakePhoto, enabled = !uploading, modifier = Modifier.weight(1f)) { Text("Take photo") }
        OutlinedButton(onClick = onPickPhoto, enabled = !uploading, modifier = Modifier.weight(1f)) { Text("Add photo") }
    }
    if (uploading) LinearProgressIndicator(Modifier.fillMaxWidth())
    // Free-text URLs are kept apart from the uploaded ones. submitForm splits them into lines and
    // adds them after the uploaded images.
    OutlinedTextField(
        value = form.imageUrlsText,
        onValueChange = { onChange(form.copy(imageUrlsText = it)) },
        label = { Text("Image URLs (one per line, optional)") },
        modifier = Modifier.fillMaxWidth(),
    )
    Text("Details", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
    OutlinedTextField(
        value = form.title,
        onValueChange = { onChange(form.copy(title = it)) },
        label = { Text("Title") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth().testTag(TestTags.CreateListingTitle),
    )
    OutlinedTextField(
        value = form.description,
        onValueChange = { onChange(form.copy(description = it)) },
        label = { Text("Description") },
        minLines = 3,
        modifier = Modifier.fillMaxWidth().testTag(TestTags.CreateListingDescription),
    )
    LabeledDropdown(
        label = "Category",
        value = form.category,
        options = MarketplaceCategories.options.filter { it != MarketplaceCategories.ALL },
        onSelected = { onChange(form.copy(category = it)) },
        testTag = "create_listing_category",
    )
    // The price is kept as text. The Next check above and submitForm parse it.
    OutlinedTextField(
        value = form.price,
        onValueChange = { onChange(form.copy(price = it)) },
        label = { Text("Price (ZMW)") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        modifier = Modifier.fillMaxWidth().testTag(TestTags.CreateListingPrice),
    )
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = form.quantity,
            onValueChange = { onChange(form.copy(quantity = it)) },
            label = { Text("Quantity") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.weight(1f).testTag(TestTags.CreateListingQuantity),
        )
        OutlinedTextField(
            value = form.unit,
            onValueChange = { onChange(form.copy(unit = it)) },
            label = { Text("Unit") },
            singleLine = true,
            modifier = Modifier.weight(1f),
        )
    }
    Button(onClick = onNext, modifier = Modifier.fillMaxWidth().testTag(TestTags.CreateListingNext)) { Text("Next") }
}

/**
 * Stateless like the details step. Submitting is disabled only while the submit state is Loading.
 */
@Composable
private fun ShippingStep(
    form: ListingDraft,
    onChange: (ListingDraft) -> Unit,
    submitting: Boolean,
    onBack: () -> Unit,
    onSubmit: () -> Unit,
) {
    Text("Location", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
    OutlinedTextField(form.addressLine, { onChange(form.copy(addressLine = it)) }, Modifier.fillMaxWidth(), label = { Text("Address") }, singleLine = true)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(form.city, { onChange(form.copy(city = it)) }, Modifier.weight(1f), label = { Text("City") }, singleLine = true)
        OutlinedTextField(form.province, { onChange(form.copy(province = it)) }, Modifier.weight(1f), label = { Text("Province") }, singleLine = true)
    }
    Text("Shipping", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
    OutlinedTextField(form.shippingFrom, { onChange(form.copy(shippingFrom = it)) }, Modifier.fillMaxWidth(), label = { Text("Ships from") }, singleLine = true)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            form.weight, { onChange(form.copy(weight = it)) }, Modifier.weight(1f),
            label = { Text("Weight (kg)") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        )
        OutlinedTextField(form.dimensions, { onChange(form.copy(dimensions = it)) }, Modifier.weight(1f), label = { Text("Dimensions") }, singleLine = true)
    }
    OutlinedTextField(form.methodsText, { onChange(form.copy(methodsText = it)) }, Modifier.fillMaxWidth(), label = { Text("Shipping methods (comma separated)") }, singleLine = true)
    OutlinedTextField(form.estimatedDelivery, { onChange(form.copy(estimatedDelivery = it)) }, Modifier.fillMaxWidth(), label = { Text("Estimated delivery") }, singleLine = true)
    Text("Transport terms you offer", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
    // One row for each term in TradeTerms.LISTING_TERMS. A term is on when the form holds an entry
    // for it.
    TradeTerms.LISTING_TERMS.forEach { term ->
        val current = form.transportTerms.firstOrNull { it.term == term }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = current != null,
                onCheckedChange = { on ->
                    val rest = form.transportTerms.filter { it.term != term }
                    onChange(form.copy(transportTerms = if (on) rest + ListingTransportTerm(term) else rest))
                },
            )
            Text(tradeTermsShortLabel(term), modifier = Modifier.weight(1f))
            if (current != null) {
                // Keeps the raw text so partial input like "-" or "1." can be typed. Such text
                // stores 0.0 until it parses. The state leaves the composition when the term is
                // unchecked, so checking it again starts from the stored value, and 0.0 shows as
                // empty.
                var adj by remember(term) { mutableStateOf(if (current.priceAdjustment == 0.0) "" else current.priceAdjustment.toString()) }
                OutlinedTextField(
                    value = adj,
                    onValueChange = { text ->
                        adj = text
                        val v = text.toDoubleOrNull() ?: 0.0
                        onChange(form.copy(transportTerms = form.transportTerms.map { if (it.term == term) it.copy(priceAdjustment = v) else it }))
                    },
                    label = { Text("± ZMW") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Back only moves to step 0. The shipping fields stay in the form.
        OutlinedButton(onClick = onBack, modifier = Modifier.weight(1f)) { Text("Back") }
        Button(
            onClick = onSubmit,
            enabled = !submitting,
            modifier = Modifier.weight(1f).testTag(TestTags.CreateListingSubmit),
        ) { Text("Publish listing") }
    }
    if (submitting) LinearProgressIndicator(Modifier.fillMaxWidth())
}

/** Fills the empty fields from a photo analysis; what the seller typed is kept. */
private fun ListingDraft.autofilledFrom(a: ProductImageAnalysis): ListingDraft {
    // Category matching ignores case and skips ALL. No match gives null, which the copy below
    // turns into an empty category.
    val cat = MarketplaceCategories.options.firstOrNull { it != MarketplaceCategories.ALL && it.equals(a.category, ignoreCase = true) }
    return copy(
        title = title.ifBlank { a.listingTitle().orEmpty() },
        description = description.ifBlank { a.listingDescription() },
        category = category.ifBlank { cat.orEmpty() },
        price = price.ifBlank { a.pricePerKg?.let { ProductImageAnalysis.trimNumber(it) }.orEmpty() },
        quantity = a.bestQuantity()?.toInt()?.takeIf { it > 0 }?.toString() ?: quantity,
        unit = if (a.bestQuantity() != null) a.bestUnit() else unit,
        weight = weight.ifBlank { a.weightKgForShipping()?.let { ProductImageAnalysis.trimNumber(it) }.orEmpty() },
    )
}

/**
 * Runs only from the shipping step, after the details checks, and parses again with fallbacks
 * rather than rejecting input.
 */
private fun submitForm(form: ListingDraft, viewModel: CreateListingViewModel) {
    // Latitude and longitude are carried over from the form as they are, since this screen has no
    // fields for them. A location without any details becomes null.
    val location = ListingLocation(
        address = form.addressLine.trim(),
        city = form.city.trim(),
        province = form.province.trim(),
        latitude = form.latitude,
        longitude = form.longitude,
    ).takeIf { it.hasAnyDetails }
    // Shipping info is built only when one of these four text fields has content. The methods
    // field does not count, so a form with only shipping methods filled in sends no shipping info.
    val hasShipping = listOf(form.shippingFrom, form.weight, form.dimensions, form.estimatedDelivery).any { it.isNotBlank() }
    // A blank or unparsable weight becomes 0.0. Methods text "road, , rail" splits into ["road",
    // "rail"] because empty pieces are dropped after trimming.
    val shipping = if (!hasShipping) null else ShippingInfo(
        weight = form.weight.toDoubleOrNull() ?: 0.0,
        dimensions = form.dimensions.trim(),
        shippingFrom = form.shippingFrom.trim(),
        shippingMethods = form.methodsText.split(',').map { it.trim() }.filter { it.isNotEmpty() },
        estimatedDelivery = form.estimatedDelivery.trim(),
    )
    // The fallbacks are a price of 0.0, a quantity of 1 and a unit of "kg". Images are the
    // uploaded URLs first, then each non-blank trimmed line of the typed URL text.
    viewModel.submit(
        title = form.title.trim(),
        description = form.description.trim(),
        category = form.category,
        price = form.price.toDoubleOrNull() ?: 0.0,
        quantity = form.quantity.toIntOrNull() ?: 1,
        unit = form.unit.trim().ifBlank { "kg" },
        images = form.imageUrls + form.imageUrlsText.lines().map { it.trim() }.filter { it.isNotEmpty() },
        location = location,
        shipping = shipping,
        transportTerms = form.transportTerms,
    )
}

/** Keeps the form across recreation as JSON, the form the draft is stored in. */
private val ListingDraftSaver = Saver<ListingDraft, String>(
    save = { Json.encodeToString(ListingDraft.serializer(), it) },
    restore = { Json.decodeFromString(ListingDraft.serializer(), it) },
)
