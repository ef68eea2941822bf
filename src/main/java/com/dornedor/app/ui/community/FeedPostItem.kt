/*
 * Renders one feed post as a card and sends every user action back to the caller with the post
 * attached. The callbacks are wrapped in remembered per-post action objects, which the header,
 * menu, report sheet and FeedPostActions then invoke. Which controls appear is worked out from
 * currentUserId compared with the post's seller: follow, message and the options menu. Liked and
 * followed state come from the id sets passed in, not from the post. Reporting goes through a
 * local flag that opens ReportReasonSheet, and its submit forwards to onReportPost.
 */
package com.dornedor.app.ui.community

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dornedor.app.data.repository.StorefrontFeedPost
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.chat.PeerMessageAvatar
import com.dornedor.app.ui.components.ReportReasonSheet
import com.dornedor.app.ui.components.VerifiedBadgeIcon
import com.dornedor.app.util.chatInitials
import com.dornedor.app.util.formatPostTimeAgo

/**
 * One post of the community feed: the author (opens their storefront), follow, the text and
 * photos, like / comment / message, and a menu to report or block the author, or to delete one's
 * own post. Every action is bound to this [post] through the small *Action classes beside it.
 */
@Composable
fun FeedPostItem(
    post: StorefrontFeedPost,
    currentUserId: String?,
    likedPostIds: Set<String>,
    followedSellerIds: Set<String>,
    onOpenStorefront: (storefrontSlug: String, sellerId: String) -> Unit,
    onLike: (StorefrontFeedPost) -> Unit,
    onCommentClick: (StorefrontFeedPost) -> Unit,
    onMessageSeller: (String) -> Unit,
    onToggleFollow: (String) -> Unit,
    onReportPost: (StorefrontFeedPost, ReportReason, String) -> Unit,
    onBlockSeller: (StorefrontFeedPost) -> Unit,
    onDeleteOwnPost: (StorefrontFeedPost) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Each wrapper is keyed on both the post and its callback, so a new post or a new lambda from
    // the caller rebuilds it, while recompositions with the same pair reuse the existing instance.
    val openStorefront = remember(post, onOpenStorefront) { OpenStorefrontAction(post, onOpenStorefront) }
    val like = remember(post, onLike) { LikeAction(onLike, post) }
    val comment = remember(post, onCommentClick) { CommentAction(onCommentClick, post) }
    val messageSeller = remember(post, onMessageSeller) { MessageSellerAction(onMessageSeller, post) }
    val toggleFollow = remember(post, onToggleFollow) { ToggleFollowAction(onToggleFollow, post) }
    val reportPost = remember(post, onReportPost) { ReportPostAction(onReportPost, post) }
    val blockSeller = remember(post, onBlockSeller) { BlockSellerAction(onBlockSeller, post) }
    val deleteOwnPost = remember(post, onDeleteOwnPost) { DeleteOwnPostAction(onDeleteOwnPost, post) }

    // A blank id means signed out: no follow, message or moderation actions.
    val signedIn = !currentUserId.isNullOrBlank()
    // isOwn requires signedIn, so a signed-out viewer never gets owner controls even when the ids
    // compare equal, for example a blank currentUserId against a blank sellerId.
    val isOwn = signedIn && post.sellerId == currentUserId
    // Liked and followed state are read from the caller's id sets, so the heart and the follow
    // button change as soon as the caller passes updated sets.
    val liked = post.postId in likedPostIds
    val following = post.sellerId in followedSellerIds
    // A null or blank seller name becomes "Seller", used for the header, the avatar initials and
    // description, and the Block menu label.
    val authorName = post.sellerName?.takeIf { it.isNotBlank() } ?: "Seller"
    // The menu and report-sheet flags are local, remembered per card, and reset when the card
    // leaves composition.
    var menuOpen by remember { mutableStateOf(false) }
    var showReportSheet by remember { mutableStateOf(false) }

    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only the avatar-and-name area opens the storefront. It takes the leftover width
                // through weight, so the follow and menu buttons keep their own taps.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = openStorefront),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PeerMessageAvatar(
                        photoUrl = post.sellerPhotoUrl,
                        initials = chatInitials(authorName),
                        contentDescription = authorName,
                        size = 40.dp,
                    )
                    Column(modifier = Modifier.padding(start = 10.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // weight(1f, fill = false) lets a long name shrink and ellipsize so
                            // the badge stays visible, without stretching short names away from
                            // the badge.
                            Text(
                                text = authorName,
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.weight(1f, fill = false),
                            )
                            VerifiedBadgeIcon(
                                verified = post.sellerVerified,
                                modifier = Modifier.padding(start = 4.dp),
                            )
                        }
                        // When the relative time comes back blank, only the type label is shown;
                        // otherwise the label and the time are joined with a middle dot.
                        val timeAgo = formatPostTimeAgo(post.createdAt)
                        // Only the exact value "community" is labelled Community; any other post
                        // type is labelled Storefront.
                        val typeLabel = if (post.postType == "community") "Community" else "Storefront"
                        Text(
                            text = if (timeAgo.isBlank()) typeLabel else "$typeLabel · $timeAgo",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                // Follow is hidden for signed-out viewers and on one's own posts. Both button
                // styles call the same toggleFollow, so the caller decides whether this is a
                // follow or an unfollow.
                if (signedIn && !isOwn) {
                    if (following) {
                        TextButton(onClick = toggleFollow) { Text("Following") }
                    } else {
                        OutlinedButton(onClick = toggleFollow) { Text("Follow") }
                    }
                }
                // Every signed-in viewer gets the menu, but its items depend on isOwn: one's own
                // post offers only Delete, and others' posts offer Report and Block.
                if (signedIn) {
                    Box {
                        IconButton(onClick = { menuOpen = true }) {
                            Icon(Icons.Outlined.MoreVert, contentDescription = "Post options")
                        }
                        DropdownMenu(
                            expanded = menuOpen,
                            onDismissRequest = { menuOpen = false },
                        ) {
                            if (isOwn) {
                                // The menu is closed before deleteOwnPost runs, and the delete is
                                // forwarded at once with no confirmation.
                                DropdownMenuItem(
                                    text = { Text("Delete post") },
                                    onClick = {
                                        menuOpen = false
                                        deleteOwnPost()
                                    },
                                    leadingIcon = { Icon(Icons.Outlined.Delete, contentDescription = null) },
                                    modifier = Modifier.testTag(TestTags.CommunityPostDelete),
                                )
                            } else {
                                // Report only closes the menu and raises the flag; the report
                                // itself is sent from the reason sheet further down.
                                DropdownMenuItem(
                                    text = { Text("Report post") },
                                    onClick = {
                                        menuOpen = false
                                        showReportSheet = true
                                    },
                                    leadingIcon = { Icon(Icons.Outlined.Warning, contentDescription = null) },
                                )
                                // Block is forwarded immediately, with the whole post, through the
                                // bound blockSeller action.
                                DropdownMenuItem(
                                    text = { Text("Block $authorName") },
                                    onClick = {
                                        menuOpen = false
                                        blockSeller()
                                    },
                                    leadingIcon = { Icon(Icons.Outlined.Block, contentDescription = null) },
                                )
                            }
                        }
                    }
                }
            }

            // Blank post text hides the text block, so a photo-only post shows just its images.
            if (post.text.isNotBlank()) {
                Text(
                    text = post.text,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            // Photos scroll sideways at a fixed 180.dp height. A single photo is 320.dp wide and
            // each of several is 240.dp, so three photos need 3×240 + 2×8 = 736.dp of scroll
            // width.
            if (post.imageUrls.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    post.imageUrls.forEach { url ->
                        AsyncImage(
                            model = url,
                            contentDescription = "Post photo",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .height(180.dp)
                                .width(if (post.imageUrls.size == 1) 320.dp else 240.dp)
                                .clip(RoundedCornerShape(12.dp)),
                        )
                    }
                }
            }

            // canMessage uses the same rule as the follow button: signed in and not the viewer's
            // own post.
            FeedPostActions(
                postId = post.postId,
                liked = liked,
                likesCount = post.likesCount,
                commentsCount = post.commentsCount,
                canMessage = signedIn && !isOwn,
                onLike = like,
                onComment = comment,
                onMessage = messageSeller,
            )
        }
    }

    // The reason sheet is composed outside the Card, and it clears its flag before reportPost
    // forwards the reason and details.
    if (showReportSheet) {
        ReportReasonSheet(
            targetType = ReportTargetType.FEED_POST,
            onDismiss = { showReportSheet = false },
            onSubmit = { reason, details ->
                showReportSheet = false
                reportPost(reason, details)
            },
        )
    }
}

/** Like, comment and message buttons; like and comment report the post id they belong to. */
@Composable
private fun FeedPostActions(
    postId: String,
    liked: Boolean,
    likesCount: Int,
    commentsCount: Int,
    canMessage: Boolean,
    onLike: (String) -> Unit,
    onComment: (String) -> Unit,
    onMessage: () -> Unit,
) {
    // The counts are shown exactly as passed and are not changed on tap, so a new number appears
    // only when the caller supplies an updated post.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The post id is passed to onLike; in FeedPostItem that is the LikeAction bound to the
        // same post.
        TextButton(onClick = { onLike(postId) }) {
            // The icon, its description and its tint all switch on liked, so screen readers
            // announce "Unlike" once the post is liked.
            Icon(
                imageVector = if (liked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                contentDescription = if (liked) "Unlike" else "Like",
                tint = if (liked) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.size(20.dp),
            )
            Text(text = "$likesCount", modifier = Modifier.padding(start = 4.dp))
        }
        TextButton(onClick = { onComment(postId) }) {
            Icon(
                imageVector = Icons.Outlined.ChatBubbleOutline,
                contentDescription = "Comments",
                modifier = Modifier.size(20.dp),
            )
            Text(text = "$commentsCount", modifier = Modifier.padding(start = 4.dp))
        }
        // Message takes no id; the bound messageSeller action already knows which seller to
        // contact.
        if (canMessage) {
            TextButton(onClick = onMessage) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.Chat,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                )
                Text(text = "Message", modifier = Modifier.padding(start = 4.dp))
            }
        }
    }
}
