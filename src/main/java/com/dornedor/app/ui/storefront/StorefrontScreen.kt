/*
 * Shows a seller's public storefront, driven by StorefrontViewModel. The screen collects three
 * flows: the main UI state, a follow-in-progress flag and the set of liked post ids. One-off
 * messages arrive on a separate flow and are shown as toasts. The content is a single LazyColumn:
 * a header with follow, message, report and block actions, then the listing, auction, post and
 * review sections. Two bottom sheets sit outside the list, one for reports and one for post
 * comments; they are opened by setting local state and closed by clearing it.
 */
package com.dornedor.app.ui.storefront

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.data.repository.StorefrontPost
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.ui.chat.PeerMessageAvatar
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.components.PostCommentsSheet
import com.dornedor.app.ui.components.RatingStarsBar
import com.dornedor.app.ui.components.ReportReasonSheet
import com.dornedor.app.util.chatInitials
import com.dornedor.app.util.formatZmw

/**
 * A seller's public storefront: header with follow, message, report and block; the seller's
 * listings, auctions, posts (like, comment, report; the owner posts and deletes) and reviews.
 */
@Composable
fun StorefrontScreen(
    onOpenListing: (String) -> Unit,
    onOpenAuction: (String) -> Unit,
    onMessageSeller: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: StorefrontViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED, so updates
    // that arrive in the background are applied on return.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val followBusy by viewModel.followBusy.collectAsStateWithLifecycle()
    // The liked set is kept apart from the posts, so a post's heart depends on whether its postId
    // is in this set and not on any field of the post.
    val liked by viewModel.likedPostIds.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The menu, report and comment state is plain remember and resets on rotation. The draft post
    // uses rememberSaveable, so typed text survives a configuration change.
    var menuOpen by remember { mutableStateOf(false) }
    // The pair's second value picks the report. null means the seller is being reported, and a
    // post means that post is; see the dispatch at the report sheet below.
    var reportTarget by remember { mutableStateOf<Pair<ReportTargetType, StorefrontPost?>?>(null) }
    var commentPost by remember { mutableStateOf<StorefrontPost?>(null) }
    var draft by rememberSaveable { mutableStateOf("") }
    // Keyed on Unit, this collector starts once per composition of the screen and keeps the same
    // context for every toast.
    LaunchedEffect(Unit) {
        viewModel.userMessages.collect { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
    }
    when {
        // The order matters: isResolving is checked before notFound, so a lookup that is still
        // running never shows the not-found page.
        state.isResolving -> Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) { ZLoadingWheelOnSurface() }
        state.notFound -> Column(modifier.fillMaxSize().padding(24.dp)) {
            Text("Storefront not found", style = MaterialTheme.typography.titleLarge)
            TextButton(onClick = onBack) { Text("Back") }
        }
        else -> LazyColumn(modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                Column(Modifier.padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The logo URL goes to the chat avatar, which falls back to initials made
                        // from the store name.
                        PeerMessageAvatar(photoUrl = state.logoUrl, initials = chatInitials(state.storeName), contentDescription = state.storeName, size = 56.dp)
                        Spacer(Modifier.size(12.dp))
                        Column(Modifier.weight(1f)) {
                            Text(state.storeName, style = MaterialTheme.typography.titleLarge)
                            if (state.username.isNotBlank()) Text("@${state.username}", style = MaterialTheme.typography.bodySmall)
                            Text("${state.followerCount} followers", style = MaterialTheme.typography.bodySmall)
                        }
                        // The menu shows only to signed-in users who are not the seller. Unlike
                        // the follow row, it doesn't require sellerUid to be non-blank.
                        if (viewModel.isSignedIn && state.sellerUid != viewModel.currentUserId) {
                            Box {
                                IconButton(onClick = { menuOpen = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "More") }
                                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                                    // The menu closes before the report target is set, so the
                                    // dropdown and the report sheet never show at the same time.
                                    DropdownMenuItem(text = { Text("Report seller") }, onClick = {
                                        menuOpen = false
                                        reportTarget = ReportTargetType.SELLER to null
                                    })
                                    DropdownMenuItem(text = { Text("Block seller") }, onClick = {
                                        menuOpen = false
                                        viewModel.blockSeller()
                                    })
                                }
                            }
                        }
                    }
                    if (state.description.isNotBlank()) Text(state.description, Modifier.padding(top = 8.dp))
                    state.addressLine?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                    // Shows the average rating with one decimal, so 4.56 becomes "4.6"; the line
                    // is left out while reputation is null.
                    state.reputation?.let { Text("Rating ${"%.1f".format(it.averageRating)} (${it.totalReviews} reviews)", style = MaterialTheme.typography.bodySmall) }
                    // Follow and Message need a signed-in user, a known sellerUid and a viewer
                    // other than the seller, so owners never follow themselves.
                    if (viewModel.isSignedIn && state.sellerUid.isNotBlank() && state.sellerUid != viewModel.currentUserId) {
                        Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The button is disabled while followBusy is true, so taps can't stack
                            // toggles before the first one finishes. The label follows
                            // isFollowingSeller from the state, not the tap.
                            Button(onClick = viewModel::toggleSellerFollow, enabled = !followBusy) {
                                Text(if (state.isFollowingSeller) "Following" else "Follow")
                            }
                            if (state.canMessageSeller) {
                                OutlinedButton(onClick = { onMessageSeller(state.sellerUid) }) { Text("Message") }
                            }
                        }
                    }
                }
            }
            if (state.listings.isNotEmpty()) item { Section("Listings") }
            // Keys get a one-letter prefix per section because LazyColumn keys must be unique
            // across the whole list. A listing and an auction that both have id "7" become "l7"
            // and "a7".
            items(state.listings, key = { "l" + it.id }) { l ->
                Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp).clickable { onOpenListing(l.id) }) {
                    Column(Modifier.padding(12.dp)) {
                        Text(l.title, style = MaterialTheme.typography.titleSmall)
                        Text(formatZmw(l.price, l.currency))
                    }
                }
            }
            if (state.auctions.isNotEmpty()) item { Section("Auctions") }
            items(state.auctions, key = { "a" + it.id }) { a ->
                Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp).clickable { onOpenAuction(a.id) }) {
                    Text(a.title, Modifier.padding(12.dp), style = MaterialTheme.typography.titleSmall)
                }
            }
            // The Posts heading is always shown, unlike the other headings, so the owner's
            // composer and an empty feed still have a title.
            item { Section("Posts") }
            // showEditStorefront decides who is the owner here. It shows the composer and turns
            // each post's Report button into Delete.
            if (state.showEditStorefront) item {
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(draft, { draft = it }, Modifier.weight(1f), placeholder = { Text("Share an update") })
                    // The draft is cleared as soon as createPost is called, without waiting for
                    // the result. Blank drafts can't be posted because the button stays disabled.
                    TextButton(enabled = draft.isNotBlank(), onClick = {
                        viewModel.createPost(draft)
                        draft = ""
                    }) { Text("Post") }
                }
            }
            items(state.posts, key = { "p" + it.postId }) { post ->
                Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                    Column(Modifier.padding(12.dp)) {
                        Text(post.text)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The like button is disabled for signed-out users. Toggling only
                            // sends the postId; the icon updates when likedPostIds emits again.
                            IconButton(onClick = { viewModel.togglePostLike(post.postId) }, enabled = viewModel.isSignedIn) {
                                Icon(
                                    if (post.postId in liked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                                    contentDescription = if (post.postId in liked) "Unlike" else "Like",
                                )
                            }
                            Text("${post.likesCount}")
                            TextButton(onClick = { commentPost = post }) { Text("Comments (${post.commentsCount})") }
                            // Owners get Delete and signed-in visitors get Report. Signed-out
                            // visitors get neither button.
                            if (state.showEditStorefront) {
                                TextButton(onClick = { viewModel.deletePost(post.postId) }) { Text("Delete") }
                            } else if (viewModel.isSignedIn) {
                                TextButton(onClick = { reportTarget = ReportTargetType.FEED_POST to post }) { Text("Report") }
                            }
                        }
                    }
                }
            }
            if (state.recentReviews.isNotEmpty()) item { Section("Reviews") }
            // Reviews are keyed by purchaseId with an "r" prefix, so each purchase gives at most
            // one row.
            items(state.recentReviews, key = { "r" + it.purchaseId }) { r ->
                Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RatingStarsBar(value = r.rating.toFloat(), size = 16.dp)
                        r.listingTitle?.let { Text("  $it", style = MaterialTheme.typography.titleSmall) }
                    }
                    if (r.text.isNotBlank()) Text(r.text, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
    // The sheet clears reportTarget before submitting, so it closes right away. A null post goes
    // to reportSeller, and any post goes to reportPost with that post.
    reportTarget?.let { (type, post) ->
        ReportReasonSheet(
            targetType = type,
            onDismiss = { reportTarget = null },
            onSubmit = { reason, details ->
                reportTarget = null
                if (post == null) viewModel.reportSeller(reason, details) else viewModel.reportPost(post, reason, details)
            },
        )
    }
    // remember(post.postId) keeps one comments flow per open post, so recomposing doesn't start a
    // new subscription. The list starts empty until the flow emits.
    commentPost?.let { post ->
        val comments by remember(post.postId) { viewModel.observeComments(post.postId) }.collectAsStateWithLifecycle(initialValue = emptyList())
        PostCommentsSheet(
            comments = comments,
            signedIn = viewModel.isSignedIn,
            onSubmit = { text, onDone -> viewModel.submitComment(post.postId, text, onDone) },
            onDismiss = { commentPost = null },
            currentUserId = viewModel.currentUserId,
            onReport = viewModel::reportComment,
            onBlock = { viewModel.blockUser(it.userId, it.userName) },
        )
    }
}

/**
 * Section headings use the same 16dp side padding as the cards, so titles line up with the cards'
 * edges.
 */
@Composable
private fun Section(title: String) {
    Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
}
