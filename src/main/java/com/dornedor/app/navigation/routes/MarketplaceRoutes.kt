/*
 * Registers the marketplace and buying destinations. The hub is the graph's start destination and
 * links out to selling, social, money and detail screens through route builders in Routes. It also
 * takes the search query, the workspace and its setter from ShellNav, so it reflects shell state
 * rather than its own. ListingDetail and AuctionDetail declare the id argument but pass it to no
 * screen in this file.
 */
package com.dornedor.app.navigation.routes

import com.dornedor.app.testing.TestTags
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.dornedor.app.navigation.IdArgument
import com.dornedor.app.navigation.Routes
import com.dornedor.app.navigation.ShellNav
import com.dornedor.app.ui.auctions.AuctionDetailScreen
import com.dornedor.app.ui.marketplace.CompareScreen
import com.dornedor.app.ui.marketplace.ListingDetailScreen
import com.dornedor.app.ui.marketplace.MarketplaceHubScreen
import com.dornedor.app.ui.offers.OffersScreen
import com.dornedor.app.ui.saved.SavedItemsScreen

/** Marketplace and buying: browse, listing detail, compare, auctions, offers, saved items. */
internal fun NavGraphBuilder.marketplaceRoutes(nav: ShellNav) {
    // The hub composes first when the shell opens. onListingClick and onInventoryListingClick both
    // build listingDetail, so both kinds of listing end on the same detail destination.
    composable(Routes.Marketplace) {
        MarketplaceHubScreen(
            onListingClick = { nav.go(Routes.listingDetail(it)) },
            onOpenMyStorefront = { nav.go(Routes.publicStorefront(it)) },
            onEditStorefront = { nav.go(Routes.StorefrontSettings) },
            onAuctionClick = { nav.go(Routes.auctionDetail(it)) },
            onCommodityClick = { nav.go(Routes.commodityDetail(it)) },
            onInventoryListingClick = { nav.go(Routes.listingDetail(it)) },
            onAddCommodity = { nav.go(Routes.AddCommodity) },
            onCreateListing = { nav.go(Routes.CreateListing) },
            onCreateAuction = { nav.go(Routes.CreateAuction) },
            onDiscoverSellers = { nav.go(Routes.DiscoverSellers) },
            onOpenMessages = { nav.go(Routes.Messages) },
            onOpenCompare = { nav.go(Routes.Compare) },
            externalSearchQuery = nav.searchQuery,
            shellWorkspace = nav.workspace,
            onShellWorkspaceChange = nav.onSelectWorkspace,
        )
    }
    // The id argument is declared for the route but is not read in this block.
    composable(Routes.ListingDetail, IdArgument) {
        // The storefront is opened with all three values that PublicStorefront declares; seller id
        // and listing id are nullable on that route. Editing and requesting transport each push a
        // new entry over the detail screen.
        ListingDetailScreen(
            onBack = nav::back,
            onEditListing = { nav.go(Routes.editListing(it)) },
            onRequestTransport = { nav.go(Routes.requestTransport(listingId = it)) },
            onOpenStorefront = { username, sellerId, listingId -> nav.go(Routes.publicStorefront(username, sellerId, listingId)) },
        )
    }
    composable(Routes.Compare) {
        CompareScreen(
            onOpenListing = { nav.go(Routes.listingDetail(it)) },
            onBack = nav::back,
            modifier = Modifier.testTag(TestTags.ScreenCompare),
        )
    }
    // Opening an order from an auction pushes orderDetail, whose destination is registered in
    // moneyRoutes.
    composable(Routes.AuctionDetail, IdArgument) {
        AuctionDetailScreen(
            modifier = Modifier.testTag(TestTags.ScreenAuctionDetail),
            onNavigateBack = nav::back,
            onOpenOrder = { nav.go(Routes.orderDetail(it)) },
        )
    }
    // OffersInbox and SavedItems both send listings to the same detail route. SavedItems also
    // opens auctions through auctionDetail.
    composable(Routes.OffersInbox) { OffersScreen(onOpenListing = { nav.go(Routes.listingDetail(it)) }) }
    composable(Routes.SavedItems) {
        SavedItemsScreen(
            onOpenListing = { nav.go(Routes.listingDetail(it)) },
            onOpenAuction = { nav.go(Routes.auctionDetail(it)) },
        )
    }
}
