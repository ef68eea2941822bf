/*
 * Provides a screen for creating or editing a commodity listing, with an optional warehouse
 * receipt whose document can come from the camera, the photo picker or a PDF picker. The outer
 * screen reads three view-model state flows and picks what to show from the load state. On the new
 * and edit paths it passes a seed commodity and callbacks to a private form. The form keeps every
 * field in local Compose state and hands the values to the view model only when Save is tapped.
 * Upload and save results come back through the state flows, and each effect acknowledges a result
 * after handling it.
 */
package com.dornedor.app.ui.inventory

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.Commodity
import com.dornedor.app.domain.model.CommodityGrades
import com.dornedor.app.domain.model.CommodityUnits
import com.dornedor.app.domain.model.WarehouseReceipt
import com.dornedor.app.ui.common.LabeledDropdown
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.common.shellBottomContentPadding
import com.dornedor.app.ui.marketplace.MarketplaceCategories
import com.dornedor.app.util.launchTakePicture

/**
 * Takes onSaved as the only exit after a successful save; onBack is accepted but not used in this
 * body.
 */
@Composable
fun CommodityEditorScreen(
    onBack: () -> Unit,
    onSaved: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CommodityEditorViewModel = hiltViewModel(),
) {
    val load by viewModel.loadState.collectAsStateWithLifecycle()
    val save by viewModel.saveState.collectAsStateWithLifecycle()
    val receiptUpload by viewModel.receiptUploadState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the save state, so it restarts on each state change. showSnackbar suspends until
    // the snackbar is dismissed or times out, so resetSave for an error runs afterwards. If the
    // state changes first, the effect is cancelled and that reset is skipped. Resetting after
    // handling means a Success or Error is not acted on again when the effect restarts with the
    // same value.
    LaunchedEffect(save) {
        when (val s = save) {
            is EditorSaveState.Success -> {
                onSaved()
                viewModel.resetSave()
            }
            is EditorSaveState.Error -> {
                snackbarHostState.showSnackbar(s.message)
                viewModel.resetSave()
            }
            else -> {}
        }
    }
    // Non-null only in ReadyEdit. For IdleNew it is null, so the form starts from blanks and its
    // defaults.
    val seed = (load as? EditorLoadState.ReadyEdit)?.commodity

    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        when (val st = load) {
            // LoadingEdit and Error replace the form entirely, so no partly filled form is shown
            // while an edit target is loading or after it fails.
            EditorLoadState.LoadingEdit -> {
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    ZLoadingWheelOnSurface()
                }
            }
            is EditorLoadState.Error -> {
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    Text(st.message, color = MaterialTheme.colorScheme.error)
                }
            }
            // New and edit share one form. The seed alone decides whether fields start empty or
            // prefilled.
            EditorLoadState.IdleNew, is EditorLoadState.ReadyEdit -> {
                // Save runs only while the save state is Loading, which disables the Save button
                // and shows the progress bar. Upload callbacks go straight to the view model.
                CommodityEditorForm(
                    seed = seed,
                    saveInProgress = save is EditorSaveState.Loading,
                    onSave = viewModel::save,
                    receiptUpload = receiptUpload,
                    onUploadReceipt = viewModel::uploadReceiptDocument,
                    onReceiptUploadHandled = viewModel::consumeReceiptUpload,
                    modifier = Modifier.padding(padding).padding(top = 8.dp),
                )
            }
        }
    }
}

/**
 * Owns all field values as local state and builds the save arguments from them on click. Upload
 * results come in through receiptUpload and are acknowledged with onReceiptUploadHandled.
 */
@Composable
private fun CommodityEditorForm(
    seed: Commodity?,
    saveInProgress: Boolean,
    onSave: (name: String, description: String, category: String, grade: String, quantity: Double, unit: String, imageUrls: List<String>, hsCode: String?, warehouseReceipt: WarehouseReceipt?) -> Unit,
    receiptUpload: ReceiptUploadState,
    onUploadReceipt: (Uri, Boolean) -> Unit,
    onReceiptUploadHandled: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Each field is remembered with seed?.id as key. Loading a commodity with another id rebuilds
    // the field from the new seed, while recompositions with the same id keep what the user typed.
    var name by remember(seed?.id) { mutableStateOf(seed?.name.orEmpty()) }
    var description by remember(seed?.id) { mutableStateOf(seed?.description.orEmpty()) }
    var category by remember(seed?.id) { mutableStateOf(seed?.category.orEmpty()) }
    var grade by remember(seed?.id) { mutableStateOf(seed?.grade.orEmpty()) }
    // A seed quantity of 12.0 shows as "12.0". A new item starts at "0" rather than empty, so it
    // parses at save time unless edited.
    var qtyStr by remember(seed?.id) { mutableStateOf(seed?.quantity?.toString() ?: "0") }
    // "kg" is used both for a new item and for a seed whose unit is null.
    var unit by remember(seed?.id) { mutableStateOf(seed?.unit ?: "kg") }
    // Image URLs are edited as one newline-separated text block and are split back into a list on
    // Save.
    var imagesText by remember(seed?.id) { mutableStateOf(seed?.images?.joinToString("\n").orEmpty()) }
    var hsCode by remember(seed?.id) { mutableStateOf(seed?.hsCode.orEmpty()) }
    val seedReceipt = seed?.warehouseReceipt
    // The Yes chip starts selected only when the seed already carries a receipt.
    var hasReceipt by remember(seed?.id) { mutableStateOf(seedReceipt != null) }
    var receiptNumber by remember(seed?.id) { mutableStateOf(seedReceipt?.receiptNumber.orEmpty()) }
    var warehouseName by remember(seed?.id) { mutableStateOf(seedReceipt?.warehouseName.orEmpty()) }
    var receiptCommodityType by remember(seed?.id) { mutableStateOf(seedReceipt?.commodityType.orEmpty()) }
    var receiptQuantity by remember(seed?.id) { mutableStateOf(seedReceipt?.quantity.orEmpty()) }
    var receiptGrade by remember(seed?.id) { mutableStateOf(seedReceipt?.grade.orEmpty()) }
    var receiptIssueDate by remember(seed?.id) { mutableStateOf(seedReceipt?.issueDate.orEmpty()) }
    var receiptDocumentUrl by remember(seed?.id) { mutableStateOf(seedReceipt?.documentUrl.orEmpty()) }
    // Not keyed on seed?.id, so a shown upload error survives a change of seed until the next
    // upload result or camera attempt replaces it.
    var receiptUploadError by remember { mutableStateOf<String?>(null) }
    // Capture target held until the TakePicture result comes back.
    var pendingReceiptCameraUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    // While true, all three upload buttons are disabled and the "Uploading…" row is shown, so one
    // upload runs at a time from this form.
    val receiptUploading = receiptUpload is ReceiptUploadState.Uploading

    // The photo picker returns null when the user backs out, and then nothing is uploaded. The
    // false flag is used for image sources; only the PDF picker passes true.
    val pickReceiptImageLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri -> if (uri != null) onUploadReceipt(uri, false) }
    // GetContent is launched with the PDF MIME type below, and its result is uploaded with the
    // flag set to true.
    val pickReceiptPdfLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri -> if (uri != null) onUploadReceipt(uri, true) }
    // The TakePicture contract only reports success. The Uri the camera wrote to is the one stored
    // in pendingReceiptCameraUri before launch.
    val takeReceiptPictureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture(),
    ) { success ->
        val uri = pendingReceiptCameraUri
        // Cleared before uploading, so a later result from the same launcher cannot reuse an old
        // capture target.
        pendingReceiptCameraUri = null
        // A cancelled capture returns false, and a lost pending Uri is null. Neither one uploads.
        if (success && uri != null) onUploadReceipt(uri, false)
    }
    // Second step of the camera path when permission was missing. A grant goes straight on to the
    // camera, and a refusal shows a message in the form instead.
    val requestReceiptCameraPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) {
            launchReceiptCamera(
                context, takeReceiptPictureLauncher, { pendingReceiptCameraUri = it }, { receiptUploadError = it },
            )
        } else {
            receiptUploadError = "Camera permission is needed to take photos."
        }
    }

    // Keyed on the upload state. A Success puts the returned URL into the document URL field and
    // clears any earlier error. An Error shows its message. Both are then acknowledged so the same
    // result is not applied again.
    LaunchedEffect(receiptUpload) {
        when (val u = receiptUpload) {
            is ReceiptUploadState.Success -> {
                receiptDocumentUrl = u.url
                receiptUploadError = null
                onReceiptUploadHandled()
            }
            is ReceiptUploadState.Error -> {
                receiptUploadError = u.message
                onReceiptUploadHandled()
            }
            else -> {}
        }
    }

    // Modifier order matters here. imePadding comes before verticalScroll, so the scroll area
    // shrinks above the keyboard. The bottom padding comes after verticalScroll, so it pads the
    // scrolled content and the last items can scroll clear of the shell's bottom area.
    Column(
        modifier = modifier
            .fillMaxSize()
            .testTag("screen_commodity_editor")
            .imePadding()
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState())
            .padding(bottom = shellBottomContentPadding()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            "Details",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = { Text("Title") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = description,
            onValueChange = { description = it },
            label = { Text("Description") },
            minLines = 3,
            modifier = Modifier.fillMaxWidth(),
        )
        // The list is shared with the marketplace filters, and the "All" entry is dropped so it
        // cannot be stored as a commodity's category.
        val categoryOptions = MarketplaceCategories.options.filter { it != "All" }
        LabeledDropdown(
            label = "Category",
            value = category,
            options = categoryOptions,
            onSelected = { category = it },
            testTag = "commodity_editor_category",
        )
        // Marked optional, unlike Category, so the grade may stay empty and is sent as an empty
        // string.
        LabeledDropdown(
            label = "Grade / quality",
            value = grade,
            options = CommodityGrades.options,
            onSelected = { grade = it },
            optional = true,
            testTag = "commodity_editor_grade",
        )
        // The decimal keyboard only affects input style. Any text is accepted here, and it is
        // checked only when Save is tapped.
        OutlinedTextField(
            value = qtyStr,
            onValueChange = { qtyStr = it },
            label = { Text("Quantity") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.fillMaxWidth(),
        )
        LabeledDropdown(
            label = "Unit",
            value = unit,
            options = CommodityUnits.options,
            onSelected = { unit = it },
            optional = true,
            testTag = "commodity_editor_unit",
        )
        // Lines are trimmed and blank lines dropped on Save. Whatever remains is sent as given,
        // one URL per line.
        OutlinedTextField(
            value = imagesText,
            onValueChange = { imagesText = it },
            label = { Text("Image URLs (one per line)") },
            minLines = 3,
            modifier = Modifier.fillMaxWidth(),
        )
        // Surrounding spaces are trimmed on Save, and a blank value is sent as null rather than
        // "".
        OutlinedTextField(
            value = hsCode,
            onValueChange = { hsCode = it },
            label = { Text("HS / export code (optional)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "Warehouse Receipt",
            modifier = Modifier.testTag("commodity_editor_warehouse_receipt"),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            "Does this commodity have a Warehouse Receipt?",
            style = MaterialTheme.typography.bodyMedium,
        )
        // The two chips act as a radio pair over the single hasReceipt flag.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FilterChip(
                selected = hasReceipt,
                onClick = { hasReceipt = true },
                label = { Text("Yes") },
                modifier = Modifier.testTag("commodity_editor_warehouse_receipt_yes"),
            )
            FilterChip(
                selected = !hasReceipt,
                onClick = { hasReceipt = false },
                label = { Text("No") },
            )
        }
        // Choosing No only hides these fields. Their values stay in state and come back on Yes,
        // while buildReceipt returns null for No so hidden values are not saved.
        if (hasReceipt) {
            OutlinedTextField(
                value = receiptNumber,
                onValueChange = { receiptNumber = it },
                label = { Text("Receipt Number") },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("commodity_editor_receipt_number"),
            )
            OutlinedTextField(
                value = warehouseName,
                onValueChange = { warehouseName = it },
                label = { Text("Warehouse Name") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = receiptCommodityType,
                onValueChange = { receiptCommodityType = it },
                label = { Text("Commodity Type") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Free text, unlike the commodity quantity above. It is trimmed and stored as a
            // string, not parsed.
            OutlinedTextField(
                value = receiptQuantity,
                onValueChange = { receiptQuantity = it },
                label = { Text("Quantity") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = receiptGrade,
                onValueChange = { receiptGrade = it },
                label = { Text("Grade") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = receiptIssueDate,
                onValueChange = { receiptIssueDate = it },
                label = { Text("Issue Date") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Text(
                "Receipt image/document (optional)",
                style = MaterialTheme.typography.bodyMedium,
            )
            // Each of the three buttons takes weight 1f, so they share the row width equally.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("commodity_editor_receipt_upload"),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The permission is checked first. If it is granted, the camera opens at once.
                // Otherwise the system prompt is shown, and the requestReceiptCameraPermission
                // callback continues from there.
                OutlinedButton(
                    onClick = {
                        val granted = ContextCompat.checkSelfPermission(
                            context, Manifest.permission.CAMERA,
                        ) == PackageManager.PERMISSION_GRANTED
                        if (granted) {
                            launchReceiptCamera(
                                context, takeReceiptPictureLauncher,
                                { pendingReceiptCameraUri = it },
                                { receiptUploadError = it },
                            )
                        } else {
                            requestReceiptCameraPermission.launch(Manifest.permission.CAMERA)
                        }
                    },
                    enabled = !receiptUploading,
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                ) {
                    Text("Take Photo", maxLines = 1)
                }
                OutlinedButton(
                    onClick = {
                        pickReceiptImageLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                        )
                    },
                    enabled = !receiptUploading,
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                ) {
                    Text("Choose\nimage", maxLines = 2, textAlign = TextAlign.Center)
                }
                // GetContent receives the MIME type, so the picker offers PDFs only.
                OutlinedButton(
                    onClick = { pickReceiptPdfLauncher.launch("application/pdf") },
                    enabled = !receiptUploading,
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                ) {
                    Text("Choose\nPDF", maxLines = 2, textAlign = TextAlign.Center)
                }
            }
            if (receiptUploading) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ZLoadingWheelOnSurface(size = 20.dp)
                    Text("Uploading…", style = MaterialTheme.typography.bodySmall)
                }
            }
            // Copied to a local val so the null check can smart-cast; a delegated var cannot be
            // smart-cast.
            val uploadError = receiptUploadError
            if (uploadError != null) {
                Text(
                    uploadError,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Shown whether the URL came from an upload or was typed by hand into the field below.
            if (receiptDocumentUrl.isNotBlank()) {
                Text(
                    "Attached: $receiptDocumentUrl",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Editable by hand, but a later successful upload overwrites whatever was typed.
            OutlinedTextField(
                value = receiptDocumentUrl,
                onValueChange = { receiptDocumentUrl = it },
                label = { Text("Receipt document URL") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Rebuilt on every recomposition from the current field values, using the same call as
            // Save. The status line therefore previews exactly what would be saved.
            val receipt = buildReceipt(
                hasReceipt = hasReceipt,
                receiptNumber = receiptNumber,
                warehouseName = warehouseName,
                commodityType = receiptCommodityType,
                quantity = receiptQuantity,
                grade = receiptGrade,
                issueDate = receiptIssueDate,
                documentUrl = receiptDocumentUrl,
            )
            // A null receipt (No selected, or no details) hides the status line.
            val status = receipt?.statusLabel()
            if (status != null) {
                Text(
                    status,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Text(
                "Agrimart does not verify Warehouse Receipts yet. " +
                    "This information is self-reported and is not shown as verified.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(Modifier.height(8.dp))
        // The click does nothing at all if the quantity does not parse or the title is blank, and
        // no message is shown. For example, "12,5" gives null and nothing is saved, while "12.5"
        // and "-3" both parse.
        Button(
            onClick = {
                val q = qtyStr.toDoubleOrNull()
                if (q != null && name.isNotBlank()) {
                    // For example, "a.jpg\n  b.jpg \n\n" gives ["a.jpg", "b.jpg"]. The title,
                    // description, category, grade and unit are passed untrimmed.
                    val urls = imagesText.lines().map { it.trim() }.filter { it.isNotEmpty() }
                    onSave(
                        name,
                        description,
                        category,
                        grade,
                        q,
                        unit,
                        urls,
                        hsCode.trim().ifEmpty { null },
                        buildReceipt(
                            hasReceipt = hasReceipt,
                            receiptNumber = receiptNumber,
                            warehouseName = warehouseName,
                            commodityType = receiptCommodityType,
                            quantity = receiptQuantity,
                            grade = receiptGrade,
                            issueDate = receiptIssueDate,
                            documentUrl = receiptDocumentUrl,
                        ),
                    )
                }
            },
            enabled = !saveInProgress,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Save")
        }
        // Shown only while the view model reports the save as Loading. During that time the Save
        // button is disabled, so repeated taps cannot start a second save.
        if (saveInProgress) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Shared by the Take Photo button and the permission callback, so both paths use the same capture
 * folder and error text. The pending Uri is handed back through setPendingUri before the camera
 * result returns. That is what lets the TakePicture callback find it. A null return from
 * launchTakePicture becomes a visible error. On success, an earlier error is not cleared here.
 */
private fun launchReceiptCamera(
    context: Context,
    takeReceiptPictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    setPendingUri: (Uri?) -> Unit,
    setUploadError: (String?) -> Unit,
) {
    val uri = launchTakePicture(
        context = context,
        launcher = takeReceiptPictureLauncher,
        fileSubdir = "receipt_capture",
        onPendingUriReady = setPendingUri,
    )
    if (uri == null) setUploadError("Could not open camera.")
}

/**
 * Turns the receipt fields into a WarehouseReceipt, or null when nothing should be attached. The
 * form calls it both for the live status line and on Save.
 */
private fun buildReceipt(
    hasReceipt: Boolean,
    receiptNumber: String,
    warehouseName: String,
    commodityType: String,
    quantity: String,
    grade: String,
    issueDate: String,
    documentUrl: String,
): WarehouseReceipt? {
    if (!hasReceipt) return null
    // Every field is trimmed, so "  WR-1 " is stored as "WR-1" and a field of only spaces becomes
    // empty.
    val receipt = WarehouseReceipt(
        receiptNumber = receiptNumber.trim(),
        warehouseName = warehouseName.trim(),
        commodityType = commodityType.trim(),
        quantity = quantity.trim(),
        grade = grade.trim(),
        issueDate = issueDate.trim(),
        documentUrl = documentUrl.trim(),
    )
    // A receipt whose hasAnyDetails is false is returned as null, the same result as choosing No.
    // This way selecting Yes alone, with no details, attaches no receipt.
    return if (receipt.hasAnyDetails) receipt else null
}
