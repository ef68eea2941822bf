/*
 * Shows listings from CompareViewModel side by side, switching between a loading spinner, an empty
 * prompt and a comparison table. CompareScreen collects uiState and sends each one-shot
 * userMessages item to a snackbar. CompareTable turns each column's labels into attribute rows,
 * then lays out a header strip, a grid and an action row. The grid is a fixed label column plus
 * one value column per listing. The header strip, the value columns and the action row all use the
 * same horizontal ScrollState, and each starts CompareLabelWidth in from the left, so cells stay
 * under their headers while scrolling. Remove and clear go back to the view model, and opening a
 * listing is passed up by its id.
 */
package com.dornedor.app.ui.marketplace

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.common.shellBottomNavHeight
import com.dornedor.app.ui.theme.ZambiaGreen
import com.dornedor.app.ui.theme.ZambiaGreenSurface
import com.dornedor.app.util.toDisplayableListingImageUrl

/**
 * The label width matches the start padding of the header and action rows, and CompareColWidth
 * sizes every header cell, value column and action column, so these values must change together or
 * the columns drift out of line.
 */
private val CompareLabelWidth = 92.dp
private val CompareColWidth = 152.dp
private val CompareRowHeight = 44.dp
private val CompareHeaderImageHeight = 104.dp

/**
 * Draws only the bottom and/or end border of a cell behind its content, so adjacent cells never
 * stack two lines on their shared edge.
 */
private fun Modifier.gridCell(
    lineColor: Color,
    stroke: Dp = 1.dp,
    drawBottom: Boolean = true,
    drawEnd: Boolean = true,
): Modifier = this.drawBehind {
    // Each line is centred half a stroke inside the edge so the whole stroke stays within bounds;
    // a 1.dp stroke at density 2 gives w = 2px, drawn at height - 1, which covers pixels height -
    // 2 to height.
    val w = stroke.toPx()
    if (drawBottom) {
        drawLine(
            lineColor,
            Offset(0f, size.height - w / 2f),
            Offset(size.width, size.height - w / 2f),
            strokeWidth = w,
        )
    }
    // The end line uses the same half-stroke inset on the x axis.
    if (drawEnd) {
        drawLine(
            lineColor,
            Offset(size.width - w / 2f, 0f),
            Offset(size.width - w / 2f, size.height),
            strokeWidth = w,
        )
    }
}

/**
 * Uses hiltViewModel() unless a view model is passed in; onBack is reused as the empty state's
 * browse action.
 */
@Composable
fun CompareScreen(
    onOpenListing: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CompareViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes when it returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // Keyed on Unit, so the collector starts once per composition; showSnackbar suspends until
    // dismissed, so messages are shown one at a time in arrival order.
    LaunchedEffect(Unit) {
        viewModel.userMessages.collect { snackbar.showSnackbar(it) }
    }

    Box(modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface).testTag("screen_compare")) {
        // Loading is checked first, so a loading state with no columns shows the spinner, not the
        // empty prompt.
        when {
            uiState.isLoading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    ZLoadingWheelOnSurface()
                }
            }
            // The empty prompt appears only once loading has finished and no columns remain, for
            // example after Clear or after removing the last column.
            uiState.columns.isEmpty() -> {
                Column(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("Nothing to compare yet", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Add up to 3 listings from the marketplace, then come back here.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(16.dp))
                    Button(onClick = onBack) { Text("Browse listings") }
                }
            }
            else -> {
                // Remove and clear go straight to the view model; the new state then comes back
                // through uiState.
                CompareTable(
                    state = uiState,
                    onOpenListing = onOpenListing,
                    onRemove = { viewModel.remove(it) },
                    onClear = { viewModel.clear() },
                )
            }
        }

        // Declared after the content in the Box, so it draws on top; its bottom padding is 16.dp
        // plus shellBottomNavHeight().
        SnackbarHost(
            hostState = snackbar,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp + shellBottomNavHeight())
                .padding(horizontal = 16.dp),
        )
    }
}

/**
 * Assumes cols is non-empty, because CompareScreen calls it only in that case.
 */
@Composable
private fun CompareTable(
    state: CompareUiState,
    onOpenListing: (String) -> Unit,
    onRemove: (String) -> Unit,
    onClear: () -> Unit,
) {
    val cols = state.columns
    val hScroll = rememberScrollState()
    val vScroll = rememberScrollState()
    // The same colour marks bestPrice columns in both the header cell and the value column.
    val bestSurface = ZambiaGreenSurface

    // Re-resolve attribute rows on every recomposition.
    val attributeRows: List<Pair<String, List<String>>> = buildList {
        // Each row pairs a label with one value per column in column order, so values[i] always
        // belongs to cols[i].
        add("Price" to cols.map { it.priceLabel })
        add("Available" to cols.map { it.qtyLabel })
        add("Min order" to cols.map { it.minOrderLabel })
        // The Grade row appears only if at least one grade is non-blank. A null grade shows "—",
        // but a blank one is shown as it is. For example, grades [null, "A"] give ["—", "A"],
        // while [null, ""] give no row.
        if (cols.any { !it.grade.isNullOrBlank() }) {
            add("Grade" to cols.map { it.grade ?: "—" })
        }
        add("Location" to cols.map { it.locationLabel })
        add("Seller" to cols.map { it.sellerLabel })
        add("Category" to cols.map { it.categoryLabel })
        add("Condition" to cols.map { it.conditionLabel })
        // The Transport row is kept only when some column has a label other than the "—"
        // placeholder.
        if (cols.any { it.transportLabel != "—" }) {
            add("Transport" to cols.map { it.transportLabel })
        }
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Weight 1f makes the count take the spare width, pushing the chip and Clear to the
            // end.
            Text(
                "${cols.size} listings",
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.weight(1f),
            )
            if (state.mixedCategories) {
                AssistChip(
                    onClick = {},
                    label = { Text("Mixed categories") },
                )
            }
            TextButton(onClick = onClear) { Text("Clear") }
        }

        // The whole table scrolls vertically as one, so the header, grid and actions move
        // together; bottom padding keeps the last buttons clear of shellBottomNavHeight().
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(vScroll)
                .padding(bottom = 32.dp + shellBottomNavHeight()),
        ) {
            // The header strip shares hScroll with the attribute and action rows
            // so the columns stay aligned while scrolling sideways.
            Row(
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(hScroll)
                    .padding(start = CompareLabelWidth),
            ) {
                // The column index goes into the test tag, so tags follow position, not listing
                // id.
                cols.forEachIndexed { index, col ->
                    CompareHeaderCell(
                        column = col,
                        highlight = col.bestPrice,
                        highlightColor = bestSurface,
                        onOpen = { onOpenListing(col.listing.id) },
                        onRemove = { onRemove(col.listing.id) },
                        modifier = Modifier.width(CompareColWidth).testTag("compare_column_$index"),
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            // Attribute sheet: fixed label column on the left, scrollable value columns on the right.
            val outlineVariant = MaterialTheme.colorScheme.outlineVariant
            // Translucent white separators show on the green label column; the value cells use
            // outlineVariant instead.
            val cellGrid = Color.White.copy(alpha = 0.22f)
            // The outer border frames the grid, which is why inner cells skip their last bottom
            // and end lines.
            Row(
                Modifier
                    .fillMaxWidth()
                    .border(1.dp, outlineVariant),
            ) {
                // aligned left column
                Column(
                    Modifier
                        .width(CompareLabelWidth)
                        .background(ZambiaGreen)
                        .gridCell(
                            lineColor = outlineVariant,
                            drawBottom = false,
                            drawEnd = true,
                        ),
                ) {
                    // Label cells use CompareRowHeight like the value cells so each label stays
                    // level with its row; the last row skips its bottom line because the outer
                    // border already draws one.
                    attributeRows.forEachIndexed { rowIndex, (label, _) ->
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(CompareRowHeight)
                                .gridCell(
                                    lineColor = cellGrid,
                                    drawBottom = rowIndex < attributeRows.lastIndex,
                                    drawEnd = false,
                                )
                                .padding(horizontal = 10.dp),
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            Text(
                                label,
                                style = MaterialTheme.typography.labelMedium,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                fontWeight = FontWeight.SemiBold,
                                color = Color.White,
                            )
                        }
                    }
                }
                // Only the value columns scroll; the label column beside them stays fixed.
                Row(
                    Modifier
                        .horizontalScroll(hScroll),
                ) {
                    // A bestPrice column gets the highlight background across every row, and its
                    // text is made semibold.
                    cols.forEachIndexed { colIndex, col ->
                        val colBg = if (col.bestPrice) bestSurface else MaterialTheme.colorScheme.surface
                        Column(
                            Modifier
                                .width(CompareColWidth)
                                .background(colBg),
                        ) {
                            // Every column walks all rows and reads its own index from each row.
                            // The last column skips its end line and the last row skips its bottom
                            // line, leaving those edges to the outer border.
                            attributeRows.forEachIndexed { rowIndex, (_, values) ->
                                Box(
                                    Modifier
                                        .fillMaxWidth()
                                        .height(CompareRowHeight)
                                        .gridCell(
                                            lineColor = outlineVariant,
                                            drawBottom = rowIndex < attributeRows.lastIndex,
                                            drawEnd = colIndex < cols.lastIndex,
                                        )
                                        .padding(horizontal = 12.dp),
                                    contentAlignment = Alignment.CenterStart,
                                ) {
                                    // Falls back to "—" if a row's list is shorter than the column
                                    // count.
                                    Text(
                                        values.getOrNull(colIndex) ?: "—",
                                        style = MaterialTheme.typography.bodyMedium,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontWeight = if (col.bestPrice) FontWeight.SemiBold else FontWeight.Normal,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            // Shares hScroll and the label-width start padding, so each button pair sits under its
            // column; the 12.dp end padding adds room past the last column.
            Row(
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(hScroll)
                    .padding(start = CompareLabelWidth, end = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(0.dp),
            ) {
                // Inner padding of 8.dp per side leaves each button 136.dp wide; both buttons call
                // onOpenListing with the listing id.
                cols.forEach { col ->
                    Column(Modifier.width(CompareColWidth).padding(horizontal = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(
                            onClick = { onOpenListing(col.listing.id) },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text("View listing") }
                        OutlinedButton(
                            onClick = { onOpenListing(col.listing.id) },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text("Details") }
                    }
                }
            }
        }
    }
}

/**
 * highlight is chosen by the caller, currently bestPrice, and only sets the background.
 */
@Composable
private fun CompareHeaderCell(
    column: CompareColumn,
    highlight: Boolean,
    highlightColor: Color,
    onOpen: () -> Unit,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order sets background and clickable before padding, so the highlight and the tap
    // area cover the padding too.
    Column(
        modifier = modifier
            .background(if (highlight) highlightColor else Color.Transparent)
            .clickable(onClick = onOpen)
            .padding(horizontal = 8.dp, vertical = 8.dp),
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            // Only the first image is used, and url is null at least when the listing has no
            // images.
            val url = column.listing.images.firstOrNull()?.toDisplayableListingImageUrl()
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(CompareHeaderImageHeight)
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            ) {
                // Without a url the rounded surfaceVariant box stays empty as a placeholder.
                if (url != null) {
                    AsyncImage(
                        model = url,
                        contentDescription = column.listing.title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            // Placed after the image box inside the same Box, so the remove button draws over the
            // image's top-end corner.
            IconButton(
                onClick = onRemove,
                modifier = Modifier.align(Alignment.TopEnd).size(28.dp),
            ) {
                Icon(Icons.Default.Close, contentDescription = "Remove from compare")
            }
        }
        Spacer(Modifier.height(8.dp))
        // minLines and maxLines are both 3, so every title takes exactly three lines and all
        // header cells stay the same height; a blank title shows "Untitled".
        Text(
            column.listing.title.ifBlank { "Untitled" },
            style = MaterialTheme.typography.titleSmall,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            minLines = 3,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
