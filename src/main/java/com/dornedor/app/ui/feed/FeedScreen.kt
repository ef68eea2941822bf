package com.dornedor.app.ui.feed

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

/** Posts and activity of the sellers the user follows, newest first; a card opens the storefront. */
@Composable
fun FeedScreen(
    onOpenStorefront: (sellerRoute: String, sellerId: String?) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: FeedViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(modifier.fillMaxSize()) {
        Text("Feed", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(16.dp))
        when {
            state.isLoading -> ZLoadingWheelOnSurface(modifier = Modifier.padding(16.dp))
            state.items.isEmpty() -> Text(
                "Follow sellers to see their posts and new listings here.",
                Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            else -> LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(state.items) { item ->
                    val (name, logo, route) = when (item) {
                        is FeedItem.PostItem -> Triple(item.sellerName, item.sellerLogo, item.sellerRoute)
                        is FeedItem.ActivityItem -> Triple(item.sellerName, item.sellerLogo, item.sellerRoute)
                    }
                    val sellerId = (item as? FeedItem.PostItem)?.post?.sellerId
                    Card(Modifier.fillMaxWidth().clickable { onOpenStorefront(route, sellerId) }) {
                        Column(Modifier.padding(12.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                PeerMessageAvatar(photoUrl = logo, initials = chatInitials(name), contentDescription = name)
                                Spacer(Modifier.size(8.dp))
                                Text(name, style = MaterialTheme.typography.titleSmall)
                            }
                            Spacer(Modifier.size(6.dp))
                            when (item) {
                                is FeedItem.PostItem -> Text(item.post.text)
                                is FeedItem.ActivityItem -> {
                                    Text(item.activity.title, style = MaterialTheme.typography.bodyLarge)
                                    item.activity.description?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
