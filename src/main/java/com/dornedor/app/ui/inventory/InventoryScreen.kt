/*
 * Filters commodities and marketplace listings by the viewer's role and renders a seller inventory
 * screen. The two filter functions share one rule set: admins get everything, company admins get
 * items owned by members of their company, and everyone else gets items owned by `uid`. The screen
 * reads commodities and listings from `InventoryViewModel` state and shows a category chip row,
 * then a two-column grid. The grid holds an add button, the commodity cards (or an empty notice),
 * and then the published listings. A long press on a card starts a selection that can be shared as
 * plain text through the system chooser.
 */
package com.dornedor.app.ui.inventory

import android.content.Intent
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.Commodity
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.domain.model.formatPriceCurrency
import com.dornedor.app.domain.model.hasAnyRole
import com.dornedor.app.domain.model.sellerLineForThumbnail
import com.dornedor.app.ui.common.isCompactDevice
import com.dornedor.app.ui.common.shellBottomNavHeight
import com.dornedor.app.ui.components.ListingThumbnailImage

/** Commodities the profile may manage: admins see all, company admins their company's members, others their own. */
internal fun inventoryForRole(
    profile: User?,
    uid: String?,
    all: List<Commodity>,
    companyIndex: Map<String, Set<String>>,
): List<Commodity> =
    if (profile == null) {
        // Without a profile, ownership is decided only by comparing each commodity's owner uid
        // with `uid`.
        all.filter { it.ownerSellerUid() == uid }
    } else {
        when {
            // `when` takes the first matching branch, so a profile holding both an admin role and
            // COMPANY_ADMIN gets the full list here.
            profile.hasAnyRole(UserRole.SUPER_ADMIN, UserRole.ADMIN) -> all
            profile.hasAnyRole(UserRole.COMPANY_ADMIN) -> {
                val cid = profile.companyId
                // A blank company id returns nothing instead of looking up the index under an
                // empty key.
                if (cid.isBlank()) emptyList()
                else {
                    // A company id that is absent from the index gives an empty member set, so no
                    // commodity passes the filter.
                    val members = companyIndex[cid] ?: emptySet()
                    all.filter { members.contains(it.ownerSellerUid()) }
                }
            }
            else -> all.filter { it.ownerSellerUid() == uid }
        }
    }

/** Visible marketplace listings for the profile's role, newest first. */
internal fun listingsForInventoryRole(
    profile: User?,
    uid: String?,
    allListings: List<Listing>,
    companyIndex: Map<String, Set<String>>,
): List<Listing> {
    // Visibility is checked before any role branch, so even admins only receive listings that pass
    // `visibleInMarketplaceLikeWeb()`.
    val v = allListings.filter { it.visibleInMarketplaceLikeWeb() }
    if (profile == null) {
        // Descending `createdAt` puts the newest first: listings created at 300, 100 and 200 come
        // out as 300, 200, 100.
        return v.filter { it.ownerSellerUid() == uid }.sortedByDescending { it.createdAt }
    }
    return when {
        // Admins skip the owner check but still get the visibility filter and the same
        // newest-first order.
        profile.hasAnyRole(UserRole.SUPER_ADMIN, UserRole.ADMIN) -> v.sortedByDescending { it.createdAt }
        profile.hasAnyRole(UserRole.COMPANY_ADMIN) -> {
            val cid = profile.companyId
            if (cid.isBlank()) emptyList()
            else {
                // As in `inventoryForRole`, a company missing from `companyIndex` yields an empty
                // set and therefore no listings.
                val members = companyIndex[cid] ?: emptySet()
                v.filter { members.contains(it.ownerSellerUid()) }.sortedByDescending { it.createdAt }
            }
        }
        else -> v.filter { it.ownerSellerUid() == uid }.sortedByDescending { it.createdAt }
    }
}

/**
 * Holds two pieces of UI state. The category filter survives recreation, while the selection map
 * lives only as long as this composition. Commodity taps either open the item or toggle its
 * selection, depending on whether a selection is active.
 */
@Composable
fun InventoryScreen(
    modifier: Modifier = Modifier,
    onCommodityClick: (String) -> Unit = {},
    onListingClick: (String) -> Unit = {},
    onAddCommodity: () -> Unit = {},
    viewModel: InventoryViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Collection is lifecycle-aware, so the screen stops receiving updates while the lifecycle is
    // below the started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val commodities = uiState.commodities
    val compact = isCompactDevice()

    // `null` means no category filter. `rememberSaveable` keeps the choice across configuration
    // changes.
    var categoryFilter by rememberSaveable { mutableStateOf<String?>(null) }
    // Built from every commodity, archived ones included. Blank categories are dropped, and the
    // rest are deduplicated case-sensitively and sorted. It is recomputed only when the
    // commodities list changes.
    val categories = remember(commodities) {
        commodities.map { it.category }.filter { it.isNotBlank() }.distinct().sorted()
    }
    // Keys are commodity ids. Toggling writes `false` rather than removing the key, so the map can
    // hold deselected entries.
    val selected = remember { mutableStateMapOf<String, Boolean>() }
    // Only `true` values count, because deselected ids stay in the map as `false`.
    val selectedCount = selected.values.count { it }
    val selectionMode = selectedCount > 0

    // Archived items are hidden. The category match ignores case, so the chips "Grain" and "grain"
    // both show commodities of either spelling. Sorting uses plain string order, which puts "Zinc"
    // before "apple".
    val filtered = remember(commodities, categoryFilter) {
        commodities
            .filterNot { it.archived }
            .filter { p ->
                categoryFilter == null || p.category.equals(categoryFilter, ignoreCase = true)
            }
            .sortedBy { it.name }
    }

    // Listings come straight from state; neither the category filter nor the archive check applies
    // to them.
    val filteredListings = uiState.marketplaceListings

    Scaffold(
        modifier = modifier.fillMaxSize(),
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(horizontal = if (compact) 8.dp else 16.dp),
        ) {
            Text(
                "Manage your stock here. Filter by category, select items to export, or open one to edit.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(vertical = 8.dp),
            )

            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The fixed key keeps this chip apart from the category chips, which use the
                // category text as their key.
                item(key = "all-categories") {
                    FilterChip(
                        selected = categoryFilter == null,
                        onClick = { categoryFilter = null },
                        label = { Text("All categories") },
                    )
                }
                // Keys stay unique because `categories` was deduplicated. Tapping the active chip
                // again resets the filter to all categories.
                items(categories, key = { it }) { c ->
                    FilterChip(
                        selected = categoryFilter == c,
                        onClick = { categoryFilter = if (categoryFilter == c) null else c },
                        label = { Text(c) },
                    )
                }
            }

            // The bar appears only while at least one commodity is selected.
            if (selectionMode) {
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        "$selectedCount selected",
                        style = MaterialTheme.typography.labelLarge,
                        modifier = Modifier.padding(vertical = 8.dp),
                    )
                    // Export reads from the full `commodities` list, so selected items hidden by
                    // the current category filter are still included. Each selected item becomes
                    // one line sorted by name, for example "Maize | qty=10 kg | grade=-" when the
                    // grade is blank.
                    FilterChip(
                        selected = false,
                        onClick = {
                            val ids = selected.filterValues { it }.keys
                            if (ids.isEmpty()) return@FilterChip
                            val rows = commodities.filter { ids.contains(it.id) }.sortedBy { it.name }
                            val text = rows.joinToString("\n") { p ->
                                val g = p.grade.ifBlank { "-" }
                                "${p.name} | qty=${p.quantity} ${p.unit} | grade=$g"
                            }
                            val send = Intent(Intent.ACTION_SEND).apply {
                                // Plain text with EXTRA_TEXT lets any app that accepts
                                // `ACTION_SEND` for text receive the lines. `createChooser` asks
                                // the user to pick an app each time.
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, text)
                            }
                            context.startActivity(Intent.createChooser(send, "Export commodities"))
                        },
                        label = { Text("Export") },
                    )
                    // Clearing empties the map, which drops `selectedCount` to 0 and hides this
                    // bar.
                    FilterChip(
                        selected = false,
                        onClick = { selected.clear() },
                        label = { Text("Clear") },
                    )
                }
            }
            Spacer(Modifier.height(8.dp))

            // `weight(1f)` gives the grid the column's remaining height. The bottom padding is
            // `InventoryGridBottomInset` plus `shellBottomNavHeight()`, so the last row can scroll
            // past that inset.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(bottom = InventoryGridBottomInset + shellBottomNavHeight()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // `maxLineSpan` makes the button occupy a whole row across both columns.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Button(onClick = onAddCommodity) {
                        Text("Add commodity")
                    }
                }
                // The notice appears whenever `filtered` is empty. That includes cases where
                // commodities exist but are all archived or excluded by the chosen category.
                if (filtered.isEmpty()) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Column(modifier = Modifier.padding(bottom = 8.dp)) {
                            Text(
                                "You haven’t added any commodities yet. Track stock here so buyers see accurate quantities. Listings you’ve published on the marketplace appear below when you have them.",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.padding(bottom = 8.dp),
                            )
                            OutlinedButton(onClick = onAddCommodity) {
                                Text("Add your first commodity")
                            }
                        }
                    }
                }
                // The "c-" and "l-" prefixes keep a commodity and a listing that share an id from
                // colliding as keys in the same grid.
                items(filtered, key = { "c-${it.id}" }) { p ->
                    CommodityCard(
                        commodity = p,
                        selected = selected[p.id] == true,
                        onClick = {
                            // While any item is selected, a tap toggles selection instead of opening the item.
                            if (selected.values.any { it }) {
                                // Inverts the current state; an absent entry counts as unselected,
                                // so the first tap selects it.
                                selected[p.id] = !(selected[p.id] == true)
                            } else {
                                onCommodityClick(p.id)
                            }
                        },
                        onLongClick = { selected[p.id] = !(selected[p.id] == true) },
                    )
                }
                // The heading and listing cards are emitted only when there are listings, so no
                // empty section appears.
                if (filteredListings.isNotEmpty()) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Text(
                            "Published marketplace listings",
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                        )
                    }
                    items(filteredListings, key = { "l-${it.id}" }) { L ->
                        SellerListingCard(listing = L, onClick = { onListingClick(L.id) })
                    }
                }
            }
        }
    }
}

/**
 * Shows a listing as a thumbnail with its title and a meta line overlaid; the whole card is
 * clickable.
 */
@Composable
internal fun SellerListingCard(
    listing: Listing,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Trimming makes a whitespace-only seller line count as empty.
    val s = listing.sellerLineForThumbnail().trim()
    // With a seller line the meta reads like "100 USD · Seller A"; without one it is only the
    // formatted price.
    val metaLine = if (s.isNotEmpty()) "${listing.formatPriceCurrency()} · $s" else listing.formatPriceCurrency()
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        ListingThumbnailImage(
            imageUrl = listing.images.firstOrNull(),
            contentDescription = listing.title,
            aspectRatio = 1.1f,
            overlayTitle = listing.title.ifBlank { "Listing" },
            overlayMeta = metaLine,
        )
    }
}

/**
 * `combinedClickable` routes a tap to `onClick` and a long press to `onLongClick`. Being selected
 * changes the container colour and adds a check icon.
 */
@Composable
internal fun CommodityCard(
    commodity: Commodity,
    selected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = onClick,
                onLongClick = onLongClick,
            ),
        colors = CardDefaults.cardColors(
            containerColor = if (selected) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.surfaceVariant
            },
        ),
    ) {
        Column {
            ListingThumbnailImage(
                imageUrl = commodity.images.firstOrNull(),
                contentDescription = commodity.name,
                aspectRatio = 1.1f,
            )
            Column(modifier = Modifier.padding(10.dp)) {
                Text(
                    commodity.name,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    "Qty: ${commodity.quantity} ${commodity.unit}",
                    style = MaterialTheme.typography.labelMedium,
                )
                // A blank grade is shown as an em dash here, whereas the export text uses a
                // hyphen.
                Text(
                    "Grade: ${commodity.grade.ifBlank { "—" }}",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary,
                )
                // The icon has no content description, so only the container colour and check mark
                // signal the selection visually.
                if (selected) {
                    Spacer(Modifier.height(4.dp))
                    Icon(
                        Icons.Default.Check,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }
        }
    }
}

/**
 * Added to the shell navigation height to form the grid's bottom content padding.
 */
private val InventoryGridBottomInset = 24.dp
