/*
 * Renders one commodity from the view model's uiState and chooses among three states: a loading
 * wheel, error text, or the full detail content. For the owner it adds edit, sold-out and archive
 * actions, and the last two go through confirmation dialogs. Each dialog is opened by a local
 * remembered flag. It calls a view model method with a callback that receives an error or null,
 * then switches to the composition's coroutine scope to show a snackbar or close the dialog. While
 * uiState.isUpdating is true, every action button and dialog button is disabled.
 */
package com.dornedor.app.ui.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.common.shellBottomNavHeight
import com.dornedor.app.ui.common.shellTopBarHeight
import kotlinx.coroutines.launch

/**
 * Edit hands the commodity id to onEdit. A successful archive also calls onBack, but a successful
 * unarchive stays on this screen.
 */
@Composable
fun CommodityDetailScreen(
    onBack: () -> Unit,
    onEdit: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CommodityDetailViewModel = hiltViewModel()
) {
    // Collection is lifecycle-aware, so state updates are only observed while the screen's
    // lifecycle is at least started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Remembered so the same snackbar host and its message queue survive recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    // The view model callbacks are plain lambdas, but showSnackbar suspends, so the callbacks
    // launch on this scope, which is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Dialog visibility lives only in this composable, not in uiState, so it resets to closed
    // whenever the screen is recreated.
    var showSoldOutConfirm by remember { mutableStateOf(false) }
    var showArchiveConfirm by remember { mutableStateOf(false) }

    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        when {
            // Branch order sets the priority: loading beats error, and error beats content. If no
            // condition holds (not loading, no error, no commodity), the Scaffold body draws
            // nothing.
            uiState.isLoading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center
                ) {
                    // Centred in the full area left after the Scaffold padding.
                    ZLoadingWheelOnSurface()
                }
            }

            uiState.error != null -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center
                ) {
                    // The branch condition has just checked that error is not null, which is what
                    // the !! relies on.
                    Text(
                        text = uiState.error!!,
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }

            uiState.commodity != null -> {
                // Bound once so every section below reads the same commodity value.
                val commodity = uiState.commodity!!
                // Modifier order matters here. The top offset is applied before verticalScroll, so
                // it shrinks the scroll viewport and keeps content below the shell top bar. The
                // bottom padding comes after verticalScroll, so it becomes part of the scrolled
                // content and lets the last button scroll clear of the bottom navigation.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(horizontal = 16.dp)
                        .padding(top = shellTopBarHeight() + 16.dp)
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = shellBottomNavHeight()),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Only the first image is shown. An empty image list gives null, which makes
                    // the hero fall back to the placeholder icon.
                    CommodityHeroImage(imageUrl = commodity.images.firstOrNull())

                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(
                            text = commodity.name,
                            style = MaterialTheme.typography.headlineSmall,
                            fontWeight = FontWeight.Bold
                        )
                        // Subtitle line, e.g. quantity 40, unit "bags" and category "Maize" give
                        // "40 bags · Maize". Unlike the Category row below, a blank category is
                        // not replaced here.
                        Text(
                            text = "${commodity.quantity} ${commodity.unit} · ${commodity.category}",
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.primary
                        )
                    }

                    ElevatedCard(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.elevatedCardColors()
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            Text(
                                "Details",
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold
                            )
                            // Blank values show an em dash, so the Category, Quantity and Grade
                            // rows always appear.
                            DetailRow(
                                label = "Category",
                                value = commodity.category.ifBlank { "—" }
                            )
                            DetailRow(
                                label = "Quantity",
                                value = "${commodity.quantity} ${commodity.unit}"
                            )
                            DetailRow(
                                label = "Grade / quality",
                                value = commodity.grade.ifBlank { "—" }
                            )
                            // The HS code row is left out entirely when the code is null or blank,
                            // rather than showing a dash.
                            if (!commodity.hsCode.isNullOrBlank()) {
                                DetailRow(
                                    label = "HS code",
                                    value = commodity.hsCode
                                )
                            }
                            // The creation timestamp is shown exactly as stored, with no date
                            // formatting.
                            if (commodity.createdAt.isNotBlank()) {
                                DetailRow(
                                    label = "Listed",
                                    value = commodity.createdAt
                                )
                            }
                        }
                    }

                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(
                            "Description",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold
                        )
                        // A blank description shows fallback text in the dimmer onSurfaceVariant
                        // colour, so it reads as a placeholder rather than real content.
                        Text(
                            text = commodity.description.ifBlank { "No description provided." },
                            style = MaterialTheme.typography.bodyMedium,
                            color = if (commodity.description.isBlank()) {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            }
                        )
                    }

                    // Copied into a local val so the null check on the next line smart-casts it
                    // for the whole card.
                    val warehouseReceipt = commodity.warehouseReceipt
                    // The card needs both an attached receipt and hasAnyDetails to be true. Inside
                    // it, each row is shown only when its own field is non-blank.
                    if (warehouseReceipt != null && warehouseReceipt.hasAnyDetails) {
                        ElevatedCard(modifier = Modifier.fillMaxWidth()) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                Text(
                                    "Warehouse Receipt",
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.SemiBold
                                )
                                if (warehouseReceipt.receiptNumber.isNotBlank()) {
                                    DetailRow("Receipt number", warehouseReceipt.receiptNumber)
                                }
                                if (warehouseReceipt.warehouseName.isNotBlank()) {
                                    DetailRow("Warehouse", warehouseReceipt.warehouseName)
                                }
                                if (warehouseReceipt.commodityType.isNotBlank()) {
                                    DetailRow("Commodity type", warehouseReceipt.commodityType)
                                }
                                if (warehouseReceipt.quantity.isNotBlank()) {
                                    DetailRow("Quantity", warehouseReceipt.quantity)
                                }
                                if (warehouseReceipt.grade.isNotBlank()) {
                                    DetailRow("Grade / quality", warehouseReceipt.grade)
                                }
                                if (warehouseReceipt.issueDate.isNotBlank()) {
                                    DetailRow("Issue date", warehouseReceipt.issueDate)
                                }
                                if (warehouseReceipt.documentUrl.isNotBlank()) {
                                    // The document URL is displayed as plain text, not as a
                                    // clickable link.
                                    DetailRow("Document", warehouseReceipt.documentUrl)
                                }
                                // The divider, status label and disclaimer always appear once the
                                // card is shown, even if every optional row above was skipped.
                                HorizontalDivider()
                                Text(
                                    text = warehouseReceipt.statusLabel(),
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = MaterialTheme.colorScheme.primary,
                                    fontWeight = FontWeight.SemiBold
                                )
                                // Fixed disclaimer stating the receipt data is self-reported and
                                // unverified.
                                Text(
                                    text = "Self-reported and not verified by Acme Market.",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    }

                    Spacer(Modifier.height(8.dp))
                    // Only the owner sees the action buttons; other users see just the details.
                    if (uiState.isOwner) {
                        FilledTonalButton(
                            onClick = { onEdit(commodity.id) },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isUpdating
                        ) {
                            Text("Edit commodity")
                        }
                        // A quantity of 0 (or below) swaps the sold-out button for an explanatory
                        // note. For example, quantity 5 shows the button and quantity 0 shows the
                        // text.
                        if (commodity.quantity > 0) {
                            OutlinedButton(
                                onClick = { showSoldOutConfirm = true },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !uiState.isUpdating
                            ) {
                                Text("Mark as sold out")
                            }
                        } else {
                            Text(
                                "This commodity is marked sold out (quantity 0).",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        // The same button archives or unarchives, depending on the commodity's
                        // current archived flag.
                        OutlinedButton(
                            onClick = { showArchiveConfirm = true },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isUpdating
                        ) {
                            // The label shows the action that will happen, which is the opposite
                            // of the current state.
                            Text(if (commodity.archived) "Unarchive" else "Archive")
                        }
                    }
                    Spacer(Modifier.height(24.dp))
                }
            }
        }
    }

    // Tapping outside or pressing back is ignored while an update is in flight, so the dialog
    // cannot be dismissed mid-request. The Cancel button is disabled for the same period.
    if (showSoldOutConfirm) {
        AlertDialog(
            onDismissRequest = {
                if (!uiState.isUpdating) showSoldOutConfirm = false
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.markSoldOut { err ->
                            scope.launch {
                                // On failure the dialog stays open so the user can retry.
                                if (err != null) {
                                    // A null error message falls back to the exception's toString,
                                    // so the snackbar never shows empty text.
                                    snackbarHostState.showSnackbar(err.message ?: err.toString())
                                } else {
                                    // The dialog closes only on success. The displayed quantity
                                    // updates only through whatever new uiState the view model
                                    // emits.
                                    showSoldOutConfirm = false
                                }
                            }
                        }
                    },
                    enabled = !uiState.isUpdating
                ) { Text("Confirm") }
            },
            dismissButton = {
                TextButton(
                    onClick = { showSoldOutConfirm = false },
                    enabled = !uiState.isUpdating
                ) { Text("Cancel") }
            },
            title = { Text("Mark as sold out?") },
            text = {
                Text(
                    "Quantity is set to 0 and the listing is treated as unavailable until you restock."
                )
            }
        )
    }

    if (showArchiveConfirm) {
        // Derived from the current state on each recomposition. A missing commodity counts as not
        // archived, which makes the dialog offer to archive.
        val willArchive = !(uiState.commodity?.archived ?: false)
        AlertDialog(
            onDismissRequest = {
                if (!uiState.isUpdating) showArchiveConfirm = false
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.setArchived(archived = willArchive) { err ->
                            scope.launch {
                                // willArchive is the value captured when Confirm was clicked. So
                                // even after uiState flips the archived flag, the navigation
                                // decision below still follows the action that was requested.
                                if (err != null) {
                                    snackbarHostState.showSnackbar(err.message ?: err.toString())
                                } else {
                                    // Closing the dialog comes before onBack, so the flag is
                                    // cleared even though the screen is about to be left.
                                    showArchiveConfirm = false
                                    if (willArchive) {
                                        // Only archiving navigates away. Unarchiving keeps the
                                        // user on the detail screen to see the restored listing.
                                        onBack()
                                    }
                                }
                            }
                        }
                    },
                    enabled = !uiState.isUpdating
                ) { Text(if (willArchive) "Archive" else "Unarchive") }
            },
            dismissButton = {
                TextButton(
                    onClick = { showArchiveConfirm = false },
                    enabled = !uiState.isUpdating
                ) { Text("Cancel") }
            },
            title = {
                Text(if (willArchive) "Archive this commodity?" else "Unarchive this commodity?")
            },
            text = {
                Text(
                    if (willArchive) {
                        "It's hidden from your active inventory list but not deleted — unarchive any time."
                    } else {
                        "It reappears in your active inventory list."
                    }
                )
            }
        )
    }
}

/**
 * Fixed 16:9 banner with 16dp rounded corners. A non-blank URL is loaded asynchronously and
 * cropped to fill the frame; a null or blank URL shows a centred inventory icon on the
 * surfaceVariant colour. The image and icon have no content description, so accessibility services
 * treat them as decorative.
 */
@Composable
private fun CommodityHeroImage(
    imageUrl: String?,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clip(shape),
        contentAlignment = Alignment.Center
    ) {
        if (!imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(shape)
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.Inventory2,
                    contentDescription = null,
                    modifier = Modifier.size(48.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * Label and value are split by weights 1 and 1.4, so the label gets 1/2.4 of the width left after
 * the 12dp gap and the value gets the rest. For example, a 300dp row leaves 288dp, split into
 * 120dp for the label and 168dp for the value. Top alignment keeps the label level with the first
 * line when the value wraps onto several lines.
 */
@Composable
private fun DetailRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = value,
            modifier = Modifier.weight(1.4f),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
