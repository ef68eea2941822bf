/*
 * Renders the followed-sellers list from FollowingViewModel's uiState, collected only while the
 * lifecycle is at least started. It then shows one of three things: a loading wheel, an empty
 * message, or a lazy list of seller rows. Tapping a row passes the seller's id and store name up
 * through onOpenStorefront. The Unfollow button calls the view model instead, so the list changes
 * only when uiState emits again.
 */
package com.dornedor.app.ui.saved

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.ui.chat.PeerMessageAvatar
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.util.chatInitials

/** The sellers the user follows; a row opens the storefront, Unfollow drops the seller. */
@Composable
fun FollowingScreen(
    onOpenStorefront: (sellerId: String, storeName: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: FollowingViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(modifier.fillMaxSize()) {
        Text("Following", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(16.dp))
        // Loading is checked first, so an empty seller list during loading shows the wheel rather
        // than the empty message.
        when {
            state.loading -> ZLoadingWheelOnSurface(modifier = Modifier.padding(16.dp))
            state.sellers.isEmpty() ->
                Text("You don't follow any sellers yet.", Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            else -> LazyColumn(Modifier.fillMaxSize()) {
                // Keying by sellerId keeps each row's state with its seller when one is removed.
                // Seller ids must be unique in the list, because a duplicate key makes LazyColumn
                // throw.
                items(state.sellers, key = { it.sellerId }) { s ->
                    Row(
                        Modifier.fillMaxWidth().clickable { onOpenStorefront(s.sellerId, s.storeName) }.padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A blank or whitespace-only logoUrl becomes null, so it is never handed
                        // to the avatar as a photo address.
                        PeerMessageAvatar(photoUrl = s.logoUrl.ifBlank { null }, initials = chatInitials(s.storeName), contentDescription = s.storeName, size = 40.dp)
                        Spacer(Modifier.size(12.dp))
                        // weight(1f) gives the name all the width left after the avatar and the
                        // button, which pushes Unfollow to the row's end.
                        Text(s.storeName, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                        // The button consumes its own click, so pressing Unfollow does not also
                        // trigger the row's clickable and open the storefront.
                        OutlinedButton(onClick = { viewModel.unfollow(s.sellerId) }) { Text("Unfollow") }
                    }
                    HorizontalDivider()
                }
            }
        }
    }
}
