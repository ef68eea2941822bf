package com.dornedor.app.ui.discovery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.chat.PeerMessageAvatar
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.components.SellerTrustSignalsRow
import com.dornedor.app.util.chatInitials

/** Seller storefronts ranked by trust, searchable; a card opens the public storefront. */
@Composable
fun DiscoverSellersScreen(
    onOpenStorefront: (username: String, sellerId: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: DiscoverSellersViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(modifier.fillMaxSize()) {
        Text("Discover sellers", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(16.dp))
        OutlinedTextField(
            value = state.searchQuery,
            onValueChange = viewModel::setSearchQuery,
            placeholder = { Text("Search sellers") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        when {
            state.isLoading -> ZLoadingWheelOnSurface(modifier = Modifier.padding(16.dp))
            state.sellers.isEmpty() -> Text("No sellers found.", Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            else -> LazyColumn(
                Modifier.fillMaxSize().padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(state.sellers, key = { it.userId }) { s ->
                    Card(
                        Modifier.fillMaxWidth().testTag(TestTags.DiscoverSellerCard)
                            .clickable { onOpenStorefront(s.username?.takeIf { it.isNotBlank() } ?: s.storeName, s.userId) },
                    ) {
                        Column(Modifier.padding(12.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                PeerMessageAvatar(photoUrl = s.logoUrl, initials = chatInitials(s.storeName), contentDescription = s.storeName, size = 40.dp)
                                Spacer(Modifier.size(12.dp))
                                Column {
                                    Text(s.storeName, style = MaterialTheme.typography.titleMedium)
                                    Text("${s.followerCount} followers", style = MaterialTheme.typography.bodySmall)
                                }
                            }
                            if (s.description.isNotBlank()) Text(s.description, maxLines = 2, style = MaterialTheme.typography.bodySmall)
                            SellerTrustSignalsRow(s.toTrustSignals())
                        }
                    }
                }
            }
        }
    }
}
