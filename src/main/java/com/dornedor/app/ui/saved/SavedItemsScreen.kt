/*
 * Shows the user's saved listings and auctions from SavedItemsViewModel's uiState as cards in a
 * lazy list. While loading it shows a wheel instead, and when nothing is saved it shows an empty
 * state. A card tap routes by item type to onOpenAuction or onOpenListing with the item's id. The
 * heart asks the view model to remove the like by its raw key, and the list then updates only
 * through a new uiState.
 */
package com.dornedor.app.ui.saved

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.common.shellBottomNavHeight

/** Listings and auctions the user saved (liked); the heart removes one. */
@Composable
fun SavedItemsScreen(
    onOpenListing: (String) -> Unit,
    onOpenAuction: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SavedItemsViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The test tag sits on the outer Box, so tests can find the screen in every state, including
    // loading and empty.
    Box(modifier.fillMaxSize().testTag(TestTags.ScreenSavedItems)) {
        // Loading wins over emptiness, so the empty state appears only after loading has finished
        // with no items.
        when {
            state.loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { ZLoadingWheelOnSurface() }
            state.items.isEmpty() -> EmptyState(
                title = "Nothing saved yet",
                message = "Tap the heart on a listing or auction to save it here.",
            )
            else -> LazyColumn(
                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp + shellBottomNavHeight()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Items are keyed by rawKey, the same value removeLike receives, so it must be
                // unique per saved item. The list's bottom padding adds shellBottomNavHeight() to
                // the usual 16.dp, so the last card can scroll clear of that height.
                items(state.items, key = { it.rawKey }) { item ->
                    Card(
                        Modifier.fillMaxWidth().clickable(enabled = !item.isUnavailable) {
                            // Only the exact type string "auction" opens the auction screen. Any
                            // other type, including an empty one, opens as a listing. The
                            // clickable is disabled for unavailable items, so this never runs for
                            // them, although their heart still works.
                            if (item.type == "auction") onOpenAuction(item.itemId) else onOpenListing(item.itemId)
                        },
                    ) {
                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            // With a blank image URL no image slot is drawn, so the text starts at
                            // the card's padding rather than after an empty 56.dp square.
                            if (item.imageUrl.isNotBlank()) {
                                // Crop fills the whole 56.dp square and cuts off whatever part of
                                // the image falls outside that aspect ratio.
                                AsyncImage(
                                    model = item.imageUrl,
                                    contentDescription = item.title,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier.size(56.dp),
                                )
                            }
                            // weight(1f) lets the text take the space between the image and the
                            // heart, which keeps the heart at the row's end.
                            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                                Text(item.title, fontWeight = FontWeight.SemiBold)
                                Text(item.subtitle, style = MaterialTheme.typography.bodySmall)
                            }
                            // Removal goes by rawKey, the list key, not by itemId.
                            IconButton(onClick = { viewModel.removeLike(item.rawKey) }) {
                                Icon(Icons.Filled.Favorite, contentDescription = "Remove from saved")
                            }
                        }
                    }
                }
            }
        }
    }
}
