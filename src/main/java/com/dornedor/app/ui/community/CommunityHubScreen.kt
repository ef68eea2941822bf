/*
 * Builds the community hub screen: a two-tab layout where the first tab shows a filterable post
 * feed under a collapsing composer-and-filter header, and the second hosts the community chat. The
 * screen collects the view model's post lists, liked and followed ids and current user id as
 * lifecycle-aware state. It picks the feed list from the selected filter and sends each post
 * action back to a view model method. A hide-on-scroll bar state links list scrolling to the
 * header: its hidden fraction shrinks and fades the header, and the header's measured height is
 * fed back to it as the bar height. Choosing a post for comments opens a sheet that observes that
 * post's comments, and one-off view model messages appear in a snackbar.
 */
package com.dornedor.app.ui.community

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.data.repository.StorefrontFeedPost
import com.dornedor.app.data.repository.StorefrontPost
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.ui.common.rememberHideOnScrollBottomBarState
import com.dornedor.app.ui.common.LocalShellBottomNavHeight
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.components.PostCommentsSheet

/**
 * Navigation is delegated to the four callbacks, while data and mutations go through the view
 * model, which defaults to a Hilt-provided instance.
 */
@Composable
fun CommunityHubScreen(
    onOpenStorefront: (storefrontSlug: String, sellerId: String) -> Unit,
    onOpenMarketplace: () -> Unit,
    onOpenFollowing: () -> Unit,
    onMessageSeller: (sellerId: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CommunityHubViewModel = hiltViewModel()
) {
    // The order of these titles fixes the indexes the when below switches on: 0 is the feed and 1
    // is the chat.
    val topTabs = remember { listOf("Feed", "Chat") }
    // rememberSaveable keeps the chosen tab, and the filter below, across configuration changes
    // and saved-state restoration.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    var feedFilter by rememberSaveable { mutableStateOf(CommunityFeedFilter.ALL) }
    val forYou by viewModel.forYouPosts.collectAsStateWithLifecycle()
    val following by viewModel.followingPosts.collectAsStateWithLifecycle()
    val likedPostIds by viewModel.likedPostIds.collectAsStateWithLifecycle()
    val followedSellerIds by viewModel.followedSellerIds.collectAsStateWithLifecycle()
    val currentUserId by viewModel.currentUserId.collectAsStateWithLifecycle()
    // The post whose comments sheet is open, with null meaning closed; it uses plain remember, so
    // the sheet does not come back after recreation.
    var commentTarget by remember { mutableStateOf<StorefrontFeedPost?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    // Used to lift the snackbar above the shell's bottom nav; FeedList reads the same local again
    // for its bottom content padding.
    val shellBottomInset = LocalShellBottomNavHeight.current

    // Keyed on the view model, so collection restarts only if a different instance is passed.
    // showSnackbar suspends until the snackbar is dismissed, so messages are shown one after
    // another instead of replacing each other.
    LaunchedEffect(viewModel) {
        viewModel.userMessages.collect { snackbarHostState.showSnackbar(it) }
    }

    Box(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PrimaryTabRow(selectedTabIndex = selectedTab) {
                topTabs.forEachIndexed { index, title ->
                    Tab(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index },
                        text = { Text(title) }
                    )
                }
            }

            when (selectedTab) {
                0 -> {
                    val showFollowingOnly = feedFilter == CommunityFeedFilter.FOLLOWING
                    // Recomputed only when either list or the filter changes. FOLLOWING uses the
                    // view model's following list as is, while ALL and COMMUNITY run the for-you
                    // list through filterPostsByType. For example, COMMUNITY keeps only posts
                    // whose postType is "community".
                    val feedPosts = remember(
                        forYou,
                        following,
                        feedFilter
                    ) {
                        when (feedFilter) {
                            CommunityFeedFilter.FOLLOWING -> following
                            else -> filterPostsByType(forYou, feedFilter)
                        }
                    }
                    // A title and body pair for the empty state. The when covers all three filter
                    // values with no else, so a new filter value will not compile until copy is
                    // added here.
                    val emptyCopy = when (feedFilter) {
                        CommunityFeedFilter.FOLLOWING ->
                            "You aren't following anyone yet" to
                                "Follow sellers from the marketplace to see their posts here."
                        CommunityFeedFilter.COMMUNITY ->
                            "No community posts yet" to
                                "Be the first to ask a question or start a discussion."
                        CommunityFeedFilter.ALL ->
                            "No posts yet" to
                                "Start a discussion or wait for sellers to share updates — both show up here."
                    }
                    // Remembered inside the feed branch, so this state leaves composition when the
                    // Chat tab is selected.
                    val lazyListState = rememberLazyListState()
                    val hideOnScrollBottomBar = rememberHideOnScrollBottomBarState()
                    val density = LocalDensity.current
                    // Show the bar again whenever the list is scrolled back to the top.
                    val isAtTop by remember {
                        derivedStateOf {
                            lazyListState.firstVisibleItemIndex == 0 &&
                                lazyListState.firstVisibleItemScrollOffset == 0
                        }
                    }
                    // Relaunches only when the derived value flips, not on every scroll frame, and
                    // shows the bar again each time the list reaches its very top.
                    LaunchedEffect(isAtTop) { if (isAtTop) hideOnScrollBottomBar.showBottomBar() }
                    // Hiding on scroll is only enabled while the list can actually scroll.
                    val canScroll by remember {
                        derivedStateOf {
                            lazyListState.canScrollForward ||
                                lazyListState.canScrollBackward
                        }
                    }
                    // Because canScroll is derived, this relaunches only when scrollability
                    // changes, for example when loaded posts first grow past the viewport.
                    LaunchedEffect(canScroll) {
                        hideOnScrollBottomBar.setHideEnabled(canScroll)
                    }
                    // imePadding keeps the feed above the keyboard while typing in the composer.
                    // The nested-scroll connection receives the LazyColumn's scroll deltas, which
                    // is how the bar state tracks scrolling.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .imePadding()
                            .nestedScroll(hideOnScrollBottomBar.nestedScrollConnection)
                    ) {
                        // A fraction of 0 shows the header in full and 1 hides it: the height and
                        // alpha below both scale by 1 minus this value.
                        val barFraction = hideOnScrollBottomBar.hiddenFraction
                        // The header content's measured height drives how much space the
                        // collapsing band reserves while the bar hides.
                        var headerNaturalHeightPx by remember { mutableStateOf<Int?>(null) }
                        // Until the header is measured, or while it is fully shown, no height is
                        // forced, so the header keeps its natural size. Otherwise the height is
                        // natural × (1 − fraction), converted to dp with the current density. For
                        // example, 240 px at a fraction of 0.25 leaves 180 px.
                        val headerHeightModifier = headerNaturalHeightPx?.let { natural ->
                            if (barFraction <= 0f) Modifier else {
                                val remainingPx =
                                    (natural * (1f - barFraction)).coerceAtLeast(0f)
                                Modifier.height(with(density) { remainingPx.toDp() })
                            }
                        } ?: Modifier
                        // clipToBounds comes after the forced height, so header content taller
                        // than the shrinking box is cut off rather than drawn over the list.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .then(headerHeightModifier)
                                .clipToBounds()
                                .graphicsLayer { alpha = 1f - barFraction }
                        ) {
                            Column(modifier = Modifier
                                .fillMaxWidth()
                                .onSizeChanged { size ->
                                    if (barFraction <= 0f && size.height > 0) {
                                        val changed =
                                            headerNaturalHeightPx != size.height
                                        // Writing state only on a real change avoids re-setting
                                        // the same height, and re-calling setBarHeightPx, on every
                                        // layout pass.
                                        if (changed) {
                                            headerNaturalHeightPx = size.height
                                            hideOnScrollBottomBar
                                                .setBarHeightPx(size.height.toFloat())
                                        }
                                    }
                                }) {
                                // A blank current user id means signed out, so the composer shows
                                // a sign-in prompt instead of the input.
                                CommunityComposerCard(
                                    canPost = currentUserId.isNotBlank(),
                                    onCreatePost = viewModel::createCommunityPost,
                                    modifier = Modifier
                                        .padding(horizontal = 12.dp, vertical = 8.dp)
                                )
                                FeedFilterRow(
                                    selected = feedFilter,
                                    onSelect = { feedFilter = it },
                                    onManageFollowing = onOpenFollowing,
                                    modifier = Modifier.padding(bottom = 4.dp)
                                )
                            }
                        }
                        // The empty-state buttons appear only under the Following filter, one to
                        // browse the marketplace and one to manage follows; the other filters show
                        // copy alone.
                        FeedList(
                            posts = feedPosts,
                            likedPostIds = likedPostIds,
                            followedSellerIds = followedSellerIds,
                            currentUserId = currentUserId,
                            onLike = viewModel::togglePostLike,
                            onCommentClick = { commentTarget = it },
                            onToggleFollow = viewModel::toggleFollow,
                            onMessageSeller = onMessageSeller,
                            onReportPost = viewModel::reportPost,
                            onBlockSeller = {
                                viewModel.blockUser(it.sellerId, it.sellerName.orEmpty())
                            },
                            onDeleteOwnPost = { post -> viewModel.deleteOwnCommunityPost(post) },
                            emptyTitle = emptyCopy.first,
                            emptyBody = emptyCopy.second,
                            primaryAction = if (showFollowingOnly)
                                "Browse marketplace" to onOpenMarketplace
                            else
                                null,
                            secondaryAction = if (showFollowingOnly)
                                "Manage following" to onOpenFollowing
                            else
                                null,
                            onOpenStorefront = onOpenStorefront,
                            modifier = Modifier.fillMaxSize(),
                            listState = lazyListState
                        )
                    }
                }

                1 -> {
                    // The chat body gives only a storefront slug, so the second argument of the
                    // storefront callback is passed as an empty string.
                    CommunityChatBody(
                        onNavigateToStorefront = { slug ->
                            onOpenStorefront(slug, "")
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
        // Pinned to the bottom, lifted above the shell's bottom nav.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 12.dp + shellBottomInset)
        )
    }

    // Composed outside the Box, after the main layout, whenever a comment target is set;
    // dismissing the sheet clears the target and removes it.
    if (commentTarget != null) {
        // Copied to a local so the lambdas below capture one non-null post for this composition.
        val post = commentTarget!!
        // The flow is created once per post id, so recompositions do not resubscribe, and opening
        // another post builds a new flow. The empty initial value shows no comments until the
        // first emission.
        val commentsFlow = remember(post.postId) { viewModel.observeComments(post.postId) }
        val comments by commentsFlow
            .collectAsStateWithLifecycle(initialValue = emptyList())
        PostCommentsSheet(
            comments = comments,
            signedIn = viewModel.isSignedIn(),
            onSubmit = { text, onDone ->
                viewModel.submitComment(post, text, onDone)
            },
            onDismiss = { commentTarget = null },
            currentUserId = currentUserId,
            onReport = { comment, reason, details ->
                viewModel.reportComment(comment, reason, details)
            },
            onBlock = { comment ->
                viewModel.blockUser(comment.userId, comment.userName)
            }
        )
    }
}

/**
 * Applies membership overrides on top of the [base] set, setting each
 * affected id to its requested state.
 */
internal fun applyMembershipOverrides(
    base: Set<String>,
    overrides: Map<String, Boolean>
): Set<String> {
    // With no overrides the same base instance is returned. Otherwise a new set is built, for
    // example base {a, b} with overrides {b=false, c=true} gives {a, c}. Adding an id that is
    // already present, or removing one that is absent, changes nothing.
    if (overrides.isEmpty()) return base
    val mutable = base.toMutableSet()
    overrides.forEach { (id, shouldBeMember) ->
        if (shouldBeMember) mutable.add(id) else mutable.remove(id)
    }
    return mutable
}

/**
 * Replaces each post's `likesCount` with its value in [counts], using 0 for
 * ids missing from [counts]. Returns [posts] unchanged when [counts] is null.
 */
internal fun applyLikeCountOverlay(
    posts: List<StorefrontFeedPost>,
    counts: Map<String, Int>?
): List<StorefrontFeedPost> {
    // Example: posts p1 with 3 likes and p2 with 2, and counts {p1=5}, give p1 with 5 and p2 with
    // 0. Posts whose count already matches are kept as the same instance, and only the others are
    // copied.
    if (counts == null) return posts
    return posts.map { post ->
        val overlay = counts[post.postId] ?: 0
        if (overlay == post.likesCount) post else post.copy(likesCount = overlay)
    }
}

/**
 * FOLLOWING passes posts through unchanged because the screen supplies the following list
 * separately. The COMMUNITY match is case-sensitive, exact equality on postType.
 */
internal fun filterPostsByType(
    posts: List<StorefrontFeedPost>,
    filter: CommunityFeedFilter
): List<StorefrontFeedPost> = when (filter) {
    CommunityFeedFilter.ALL,
    CommunityFeedFilter.FOLLOWING -> posts
    CommunityFeedFilter.COMMUNITY -> posts.filter { it.postType == "community" }
}

@Composable
private fun FeedList(
    posts: List<StorefrontFeedPost>,
    likedPostIds: Set<String>,
    followedSellerIds: Set<String>,
    currentUserId: String?,
    onLike: (StorefrontFeedPost) -> Unit,
    onCommentClick: (StorefrontFeedPost) -> Unit,
    onToggleFollow: (String) -> Unit,
    onMessageSeller: (String) -> Unit,
    onReportPost: (StorefrontFeedPost, ReportReason, String) -> Unit,
    onBlockSeller: (StorefrontFeedPost) -> Unit,
    emptyTitle: String,
    emptyBody: String,
    onOpenStorefront: (storefrontSlug: String, sellerId: String) -> Unit,
    onDeleteOwnPost: (StorefrontFeedPost) -> Unit = {},
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState(),
    primaryAction: Pair<String, () -> Unit>? = null,
    secondaryAction: Pair<String, () -> Unit>? = null
) {
    // An empty list shows EmptyState in place of the LazyColumn, so listState is not attached to
    // any list in that case.
    if (posts.isEmpty()) {
        EmptyState(
            title = emptyTitle,
            body = emptyBody,
            primaryAction = primaryAction,
            secondaryAction = secondaryAction,
            modifier = modifier
        )
        return
    }
    // The bottom content padding adds the shell nav height, so the last post can scroll clear of
    // the nav.
    val shellBottomInset = LocalShellBottomNavHeight.current
    LazyColumn(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
        state = listState,
        contentPadding = PaddingValues(
            start = 12.dp,
            top = 12.dp,
            end = 12.dp,
            bottom = 12.dp + shellBottomInset
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Items are keyed by postId so each item's state follows its post when the list changes.
        // LazyColumn requires unique keys and throws on a duplicate postId.
        items(
            count = posts.size,
            key = { idx -> posts[idx].postId }
        ) { idx ->
            FeedPostItem(
                post = posts[idx],
                currentUserId = currentUserId,
                likedPostIds = likedPostIds,
                followedSellerIds = followedSellerIds,
                onOpenStorefront = onOpenStorefront,
                onLike = onLike,
                onCommentClick = onCommentClick,
                onMessageSeller = onMessageSeller,
                onToggleFollow = onToggleFollow,
                onReportPost = onReportPost,
                onBlockSeller = onBlockSeller,
                onDeleteOwnPost = onDeleteOwnPost
            )
        }
    }
}

@Composable
private fun EmptyState(
    title: String,
    body: String,
    primaryAction: Pair<String, () -> Unit>?,
    secondaryAction: Pair<String, () -> Unit>?,
    modifier: Modifier = Modifier
) {
    // The padding is applied after the caller's modifier, so it sits inside the size the caller
    // gives, and the card is centred in what remains.
    Box(
        modifier = modifier.padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = body,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // This Spacer adds 8 dp on top of the column's 8 dp spacing, for 16 dp above the
                // primary button; the secondary button gets only the 8 dp arrangement gap.
                if (primaryAction != null) {
                    Spacer(Modifier.height(8.dp))
                    Button(
                        onClick = primaryAction.second,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(primaryAction.first)
                    }
                }
                if (secondaryAction != null) {
                    OutlinedButton(
                        onClick = secondaryAction.second,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(secondaryAction.first)
                    }
                }
            }
        }
    }
}

/**
 * Copies the ten fields the two types share, one by one; the feed post's sellerName is not passed
 * on.
 */
internal fun StorefrontFeedPost.toStorefrontPost(): StorefrontPost = StorefrontPost(
    postId = postId,
    sellerId = sellerId,
    text = text,
    imageUrls = imageUrls,
    category = category,
    likesCount = likesCount,
    commentsCount = commentsCount,
    createdAt = createdAt,
    updatedAt = updatedAt,
    postType = postType
)

@Composable
private fun CommunityComposerCard(
    canPost: Boolean,
    onCreatePost: (String, (Boolean) -> Unit) -> Unit,
    modifier: Modifier = Modifier
) {
    // The draft text is saveable, so it survives recreation, while submitting uses plain remember
    // and starts as false again after recreation.
    var text by rememberSaveable { mutableStateOf("") }
    var submitting by remember { mutableStateOf(false) }
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        // Signed out: a short sign-in prompt. Signed in: the composer input
        // next to the Post button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            if (!canPost) {
                // Sign-in prompt: title + body.
                Text(
                    text = "Join the conversation",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = "Sign in to ask the community a question or start a discussion.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                // Composer input + Post button on the same row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    OutlinedTextField(
                        value = text,
                        onValueChange = { text = it },
                        modifier = Modifier
                            .weight(1f)
                            .testTag("community_composer"),
                        enabled = !submitting,
                        placeholder = { Text("Start a discussion…") },
                        maxLines = 5
                    )
                    if (submitting) {
                        ZLoadingWheelOnSurface(size = 20.dp)
                    } else {
                        // Pressing Post sets submitting, which disables the field and swaps this
                        // button for a loading wheel until onCreatePost reports back. On failure
                        // the text is kept so it can be posted again. Whitespace-only text counts
                        // as blank, so the button stays disabled.
                        Button(
                            onClick = {
                                submitting = true
                                onCreatePost(text) { ok ->
                                    submitting = false
                                    if (ok) text = ""
                                }
                            },
                            modifier = Modifier.testTag("community_post_button"),
                            enabled = text.isNotBlank()
                        ) {
                            Text("Post")
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun FeedFilterRow(
    selected: CommunityFeedFilter,
    onSelect: (CommunityFeedFilter) -> Unit,
    onManageFollowing: () -> Unit,
    modifier: Modifier = Modifier
) {
    // horizontalScroll comes before padding, so the 12 dp edges scroll with the chips instead of
    // staying fixed at the sides.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FilterChip(
            selected = selected == CommunityFeedFilter.ALL,
            onClick = { onSelect(CommunityFeedFilter.ALL) },
            label = { Text("All") }
        )
        FilterChip(
            selected = selected == CommunityFeedFilter.FOLLOWING,
            onClick = { onSelect(CommunityFeedFilter.FOLLOWING) },
            label = { Text("Following") }
        )
        FilterChip(
            selected = selected == CommunityFeedFilter.COMMUNITY,
            onClick = { onSelect(CommunityFeedFilter.COMMUNITY) },
            label = { Text("Community") }
        )
        // The Manage link appears only while the Following chip is selected and leads to the same
        // follow-management callback as the empty state.
        if (selected == CommunityFeedFilter.FOLLOWING) {
            TextButton(onClick = onManageFollowing) {
                Text("Manage")
            }
        }
    }
}
