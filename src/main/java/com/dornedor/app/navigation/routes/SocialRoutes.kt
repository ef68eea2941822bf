/*
 * Registers the social and support destinations. Starting a chat with a seller, or opening a
 * conversation, is not a navigation here: the callbacks write ids into the shared fields of
 * PendingChatNavigation, and the reader of those fields acts on them. Storefront links from
 * several screens all go through publicStorefront. That destination declares a required username
 * and optional seller and listing ids.
 */
package com.dornedor.app.navigation.routes

import com.dornedor.app.testing.TestTags
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.dornedor.app.navigation.PendingChatNavigation
import com.dornedor.app.navigation.Routes
import com.dornedor.app.navigation.ShellNav
import com.dornedor.app.navigation.navigateToMarketplaceRoot
import com.dornedor.app.ui.community.CommunityChatScreen
import com.dornedor.app.ui.community.CommunityHubScreen
import com.dornedor.app.ui.chat.MessagesScreen
import com.dornedor.app.ui.chat.NewMessageScreen
import com.dornedor.app.ui.discovery.DiscoverSellersScreen
import com.dornedor.app.ui.feed.FeedScreen
import com.dornedor.app.ui.notifications.NotificationsScreen
import com.dornedor.app.ui.saved.FollowingScreen
import com.dornedor.app.ui.storefront.StorefrontScreen
import com.dornedor.app.ui.support.SupportChatScreen

/** Social and support: messages, community, feed, following, sellers, storefronts, notifications, Zaria. */
internal fun NavGraphBuilder.socialRoutes(nav: ShellNav) {
    composable(Routes.Community) {
        // Slug and seller id are passed straight through to publicStorefront. Messaging a seller
        // only sets pendingStartChatWithUserId.
        CommunityHubScreen(
            onOpenStorefront = { slug, sellerId -> nav.go(Routes.publicStorefront(slug, sellerId)) },
            onOpenMarketplace = { nav.innerNav.navigateToMarketplaceRoot() },
            onOpenFollowing = { nav.go(Routes.Following) },
            onMessageSeller = { sellerId -> PendingChatNavigation.pendingStartChatWithUserId = sellerId },
            modifier = Modifier.testTag(TestTags.ScreenCommunity),
        )
    }
    composable(Routes.CommunityChat) {
        CommunityChatScreen(onBack = nav::back, onNavigateToStorefront = { nav.go(Routes.publicStorefront(it)) })
    }
    composable(Routes.Messages) { MessagesScreen(onNewMessage = { nav.go(Routes.NewMessage) }) }
    // On picking a conversation, NewMessage pops itself first and only then stores the id. The id
    // is therefore set while the screen beneath is the one on top.
    composable(Routes.NewMessage) {
        NewMessageScreen(
            onBack = nav::back,
            onConversation = { id ->
                nav.back()
                PendingChatNavigation.openConversationId = id
            },
        )
    }
    // The value that FeedScreen names route is passed into the first slot of publicStorefront, the
    // same slot that other screens fill with a username or slug.
    composable(Routes.Feed) { FeedScreen(onOpenStorefront = { route, sellerId -> nav.go(Routes.publicStorefront(route, sellerId)) }) }
    composable(Routes.Following) {
        // FollowingScreen supplies the seller id first and the store name second. The lambda swaps
        // them to fit the (name, sellerId) order of publicStorefront.
        FollowingScreen(
            onOpenStorefront = { sellerId, storeName -> nav.go(Routes.publicStorefront(storeName, sellerId)) },
            modifier = Modifier.testTag(TestTags.ScreenFollowing),
        )
    }
    composable(Routes.DiscoverSellers) {
        DiscoverSellersScreen(onOpenStorefront = { username, sellerId -> nav.go(Routes.publicStorefront(username, sellerId)) })
    }
    composable(Routes.Notifications) { NotificationsScreen(Modifier.testTag(TestTags.ScreenNotifications)) }
    composable(Routes.Support) { SupportChatScreen(Modifier.testTag(TestTags.ScreenSupport)) }
    // username is required. sellerId and listingId are nullable with null defaults, so the screen
    // sees null when they are not supplied.
    composable(
        Routes.PublicStorefront,
        listOf(
            navArgument("username") { type = NavType.StringType },
            navArgument("sellerId") { type = NavType.StringType; nullable = true; defaultValue = null },
            navArgument("listingId") { type = NavType.StringType; nullable = true; defaultValue = null },
        ),
    ) {
        // Messaging from a storefront only sets pendingStartChatWithUserId and does not leave this
        // screen.
        StorefrontScreen(
            onOpenListing = { nav.go(Routes.listingDetail(it)) },
            onOpenAuction = { nav.go(Routes.auctionDetail(it)) },
            onMessageSeller = { PendingChatNavigation.pendingStartChatWithUserId = it },
            onBack = nav::back,
            modifier = Modifier.testTag(TestTags.ScreenStorefront),
        )
    }
}
