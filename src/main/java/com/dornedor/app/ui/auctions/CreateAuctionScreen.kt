/*
 * Turns a picked or captured photo into an uploaded image and suggested auction details, then
 * posts the auction with the terms typed into the form. Each form field lives in saveable local
 * state, while the ViewModel's analysis and save states are collected here and handled by one
 * effect each. A photo from the picker or the camera goes to analyzeForAutofill. A Success
 * analysis adds its image URL and fills only the blank title, description and category, and is
 * then handed back to consumeAnalysis. Start auction checks the title and price locally before
 * calling submit, and a Success save state resets the save and calls onCreated.
 */
package com.dornedor.app.ui.auctions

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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.ui.common.LabeledDropdown
import com.dornedor.app.ui.common.shellBottomContentPadding
import com.dornedor.app.ui.marketplace.MarketplaceCategories
import com.dornedor.app.util.launchTakePicture
import kotlinx.coroutines.launch

/** Post an auction: optional photo (analysed for autofill and uploaded), then the auction terms. */
@Composable
fun CreateAuctionScreen(
    onCreated: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CreateAuctionViewModel = hiltViewModel(),
) {
    // Reading these as lifecycle-aware state recomposes the screen on each change and drives the
    // two LaunchedEffect blocks below.
    val save by viewModel.saveState.collectAsStateWithLifecycle()
    val analysis by viewModel.analysisState.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // rememberSaveable keeps the typed text across configuration changes and process recreation,
    // so a rotation does not clear the form.
    var title by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    var category by rememberSaveable { mutableStateOf("") }
    var startingPrice by rememberSaveable { mutableStateOf("") }
    // The increment, duration and currency start prefilled as text. If the user clears the
    // increment or duration, submit falls back to 1.0 and 7.
    var minIncrement by rememberSaveable { mutableStateOf("1") }
    var durationDays by rememberSaveable { mutableStateOf("7") }
    var currency by rememberSaveable { mutableStateOf("ZMW") }
    // Image URLs in the order they arrived. Remove uses `images - url`, which drops the first
    // entry equal to that URL, so of two identical URLs the earlier one goes.
    var images by rememberSaveable { mutableStateOf(listOf<String>()) }
    // The camera writes into a URI chosen before launch, and TakePicture reports only success or
    // failure. Saving that URI here lets the result callback find it even if the activity was
    // recreated while the camera app was in front.
    var pendingCameraUri by rememberSaveable { mutableStateOf<Uri?>(null) }

    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) viewModel.analyzeForAutofill(uri)
    }
    // The URI is read and cleared before it is used. A cancelled or failed capture (ok false)
    // analyses nothing and still leaves no stale URI for the next launch.
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = pendingCameraUri
        pendingCameraUri = null
        if (ok && uri != null) viewModel.analyzeForAutofill(uri)
    }
    // launchTakePicture receives a callback that stores the capture URI. A null return means
    // nothing was launched, and only then is the error snackbar shown.
    val openCamera = {
        if (launchTakePicture(context, takePhoto, "auction_capture") { pendingCameraUri = it } == null) {
            scope.launch { snackbar.showSnackbar("Could not open camera.") }
        }
    }
    // Runs only when the permission was not already granted at tap time. Granting it opens the
    // camera straight away, and refusing it shows the permission snackbar.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) openCamera() else scope.launch { showCameraPermissionSnackbar(snackbar) }
    }

    // Keyed on the analysis state, so the effect reruns for each new state object. Loading and
    // idle states fall to the empty branch.
    LaunchedEffect(analysis) {
        when (val a = analysis) {
            is AuctionAnalysisState.Success -> {
                // The image URL is appended even when no analysis came back, so the photo is kept
                // for the auction.
                a.imageUrl?.let { images = images + it }
                a.analysis?.let { r ->
                    if (title.isBlank()) title = r.listingTitle().orEmpty()
                    if (description.isBlank()) description = r.listingDescription()
                    if (category.isBlank()) {
                        // Matches the analysis category against the options without regard to case
                        // and skips the ALL entry. A match takes the option's own spelling, and no
                        // match leaves the category empty.
                        category = MarketplaceCategories.options
                            .firstOrNull { it != MarketplaceCategories.ALL && it.equals(r.category, ignoreCase = true) }
                            .orEmpty()
                    }
                }
                viewModel.consumeAnalysis()
            }
            is AuctionAnalysisState.Error -> {
                // The snackbar runs in its own coroutine, so consumeAnalysis is called at once
                // instead of waiting until the snackbar is dismissed.
                scope.launch { snackbar.showSnackbar(a.message) }
                viewModel.consumeAnalysis()
            }
            else -> {}
        }
    }
    LaunchedEffect(save) {
        when (val s = save) {
            // The save is reset before onCreated navigates away, so a Success is acted on once.
            CreateAuctionSaveState.Success -> {
                viewModel.resetSave()
                onCreated()
            }
            is CreateAuctionSaveState.Error -> {
                scope.launch { snackbar.showSnackbar(s.message) }
                viewModel.resetSave()
            }
            else -> {}
        }
    }

    // imePadding comes before verticalScroll so the keyboard shrinks the scroll viewport. The
    // bottom padding after the scroll adds space at the end of the content, clear of the shell's
    // bottom bar.
    Scaffold(modifier = modifier.fillMaxSize(), snackbarHost = { SnackbarHost(snackbar) }) { padding ->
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
            Text("Post an auction", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text("Photo (optional: we'll suggest the details)", style = MaterialTheme.typography.titleMedium)
            images.forEachIndexed { i, url ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Only the part after the last '/' of each URL is shown, so a long storage URL
                    // fits on one row.
                    Text("Photo ${i + 1}: ${url.substringAfterLast('/')}", Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                    TextButton(onClick = { images = images - url }) { Text("Remove") }
                }
            }
            // While an analysis is in progress, both photo buttons and Start auction are disabled,
            // so a second photo or a submit cannot overlap with it.
            val analysing = analysis is AuctionAnalysisState.Loading
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(
                    onClick = {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            openCamera()
                        } else {
                            cameraPermission.launch(Manifest.permission.CAMERA)
                        }
                    },
                    enabled = !analysing,
                    modifier = Modifier.weight(1f),
                ) { Text("Take photo") }
                OutlinedButton(
                    onClick = { pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                    enabled = !analysing,
                    modifier = Modifier.weight(1f),
                ) { Text("Choose photo") }
            }
            if (analysing) {
                Text("Analysing your photo…", style = MaterialTheme.typography.bodyMedium)
                LinearProgressIndicator(Modifier.fillMaxWidth())
                // Shown only during Loading, so cancelling is offered only while an analysis is in
                // progress.
                TextButton(onClick = viewModel::cancelAnalysis) { Text("Cancel analysis") }
            }
            OutlinedTextField(title, { title = it }, Modifier.fillMaxWidth(), label = { Text("Title") }, singleLine = true)
            OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = { Text("Description") }, minLines = 3)
            LabeledDropdown(
                label = "Category",
                value = category,
                options = MarketplaceCategories.options.filter { it != MarketplaceCategories.ALL },
                onSelected = { category = it },
                testTag = "create_auction_category",
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    startingPrice, { startingPrice = it }, Modifier.weight(1f), label = { Text("Starting price") },
                    singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                // The currency is free text and is passed to submit as typed.
                OutlinedTextField(currency, { currency = it }, Modifier.weight(1f), label = { Text("Currency") }, singleLine = true)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    minIncrement, { minIncrement = it }, Modifier.weight(1f), label = { Text("Minimum bid increment") },
                    singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                OutlinedTextField(
                    durationDays, { durationDays = it }, Modifier.weight(1f), label = { Text("Duration (days)") },
                    singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
            }
            Button(
                onClick = {
                    val price = startingPrice.toDoubleOrNull()
                    when {
                        // A blank title is checked first, so with both a blank title and a bad
                        // price only the title snackbar is shown.
                        title.isBlank() -> scope.launch { showTitleRequiredSnackbar(snackbar) }
                        price == null || price <= 0 -> scope.launch { showInvalidPriceSnackbar(snackbar) }
                        else -> viewModel.submit(
                            title = title,
                            description = description,
                            startingPrice = price,
                            minIncrement = minIncrement.toDoubleOrNull() ?: 1.0,
                            durationDays = durationDays.toIntOrNull() ?: 7,
                            currency = currency,
                            category = category,
                            images = images,
                            commodityId = null,
                        )
                    }
                },
                enabled = save !is CreateAuctionSaveState.Loading && !analysing,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Start auction") }
            // Shown under the button only while the save is Loading, matching the button's
            // disabled state.
            if (save is CreateAuctionSaveState.Loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        }
    }
}
