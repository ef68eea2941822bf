package com.dornedor.app.navigation.routes

import com.dornedor.app.testing.TestTags
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.dornedor.app.navigation.NotInAppYet
import com.dornedor.app.navigation.PendingChatNavigation
import com.dornedor.app.navigation.Routes
import com.dornedor.app.navigation.ShellNav
import com.dornedor.app.navigation.navigateToMarketplaceRoot
import com.dornedor.app.ui.community.CommunityChatScreen
import com.dornedor.app.ui.community.CommunityHubScreen

/** Social and support: messages, community, feed, following, sellers, storefronts, notifications, Zaria. */
internal fun NavGraphBuilder.socialRoutes(nav: ShellNav) {
    composable(Routes.Community) {
        CommunityHubScreen(
            onOpenStorefront = { sellerId, storeName -> nav.go(Routes.publicStorefront(storeName, sellerId)) },
            onOpenMarketplace = { nav.innerNav.navigateToMarketplaceRoot() },
            onOpenFollowing = { nav.go(Routes.Following) },
            onMessageSeller = { sellerId -> PendingChatNavigation.pendingStartChatWithUserId = sellerId },
            modifier = Modifier.testTag(TestTags.ScreenCommunity),
        )
    }
    composable(Routes.CommunityChat) {
        CommunityChatScreen(onBack = nav::back, onNavigateToStorefront = { nav.go(Routes.publicStorefront(it)) })
    }
    composable(Routes.Messages) { NotInAppYet("Messages") }
    composable(Routes.NewMessage) { NotInAppYet("New message") }
    composable(Routes.Feed) { NotInAppYet("Feed") }
    composable(Routes.Following) { NotInAppYet("Following") }
    composable(Routes.DiscoverSellers) { NotInAppYet("Discover sellers") }
    composable(Routes.Notifications) { NotInAppYet("Notifications") }
    composable(Routes.Support) { NotInAppYet("Zaria support") }
    composable(
        Routes.PublicStorefront,
        listOf(
            navArgument("username") { type = NavType.StringType },
            navArgument("sellerId") { type = NavType.StringType; nullable = true; defaultValue = null },
            navArgument("listingId") { type = NavType.StringType; nullable = true; defaultValue = null },
        ),
    ) { NotInAppYet("Storefront") }
}
