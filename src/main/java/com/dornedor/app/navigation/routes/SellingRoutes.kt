/*
 * Registers the selling destinations. The create and edit screens finish by popping the inner
 * stack, so a result lands back on whichever screen opened them. CreateListing is the exception:
 * when storefront setup is needed, it replaces itself with StorefrontSetup. The dashboard receives
 * all of its cross-area navigation bundled in one DashboardActions.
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
import com.dornedor.app.ui.auctions.CreateAuctionScreen
import com.dornedor.app.ui.dashboard.DashboardActions
import com.dornedor.app.ui.dashboard.DashboardScreen
import com.dornedor.app.ui.inventory.CommodityDetailScreen
import com.dornedor.app.ui.inventory.CommodityEditorScreen
import com.dornedor.app.ui.marketplace.CreateListingScreen
import com.dornedor.app.ui.marketplace.EditListingScreen
import com.dornedor.app.ui.storefront.StorefrontSettingsScreen
import com.dornedor.app.ui.storefront.StorefrontSetupScreen

/** Selling: listings, auctions, inventory, storefront, dashboard. */
internal fun NavGraphBuilder.sellingRoutes(nav: ShellNav) {
    composable(Routes.CreateListing) {
        // When setup is needed, StorefrontSetup is pushed and CreateListing is popped inclusively.
        // Finishing setup then pops back to the screen below the old listing form, not to the form
        // itself.
        CreateListingScreen(
            onCreated = nav::back,
            onNeedsStorefrontSetup = {
                nav.innerNav.navigate(Routes.StorefrontSetup) { popUpTo(Routes.CreateListing) { inclusive = true } }
            },
        )
    }
    // Both back and save pop, so a saved edit returns to whatever opened the editor.
    composable(Routes.EditListing, IdArgument) { EditListingScreen(onBack = nav::back, onSaved = nav::back) }
    composable(Routes.CreateAuction) { CreateAuctionScreen(onCreated = nav::back) }
    // AddCommodity and EditCommodity share CommodityEditorScreen, its callbacks and its test tag.
    // In their registration, only EditCommodity declares the id argument.
    composable(Routes.AddCommodity) {
        CommodityEditorScreen(onBack = nav::back, onSaved = nav::back, modifier = Modifier.testTag(TestTags.ScreenCommodityEditor))
    }
    composable(Routes.EditCommodity, IdArgument) {
        CommodityEditorScreen(onBack = nav::back, onSaved = nav::back, modifier = Modifier.testTag(TestTags.ScreenCommodityEditor))
    }
    composable(Routes.CommodityDetail, IdArgument) {
        // The edit action pushes editCommodity on top of this detail screen. A save there pops
        // back to this detail screen.
        CommodityDetailScreen(onBack = nav::back, onEdit = { nav.go(Routes.editCommodity(it)) })
    }
    // onFinished pops the stack. When this screen was reached from CreateListing, that pop skips
    // the removed listing form.
    composable(Routes.StorefrontSetup) { StorefrontSetupScreen(onFinished = nav::back) }
    composable(Routes.StorefrontSettings) {
        StorefrontSettingsScreen(onBack = nav::back, onPreviewStorefront = { nav.go(Routes.publicStorefront(it)) })
    }
    // The dashboard links into several areas: messages in social routes, requests in insight
    // routes, orders in money routes, the load board in transport routes and listings in
    // marketplace routes.
    composable(Routes.Dashboard) {
        DashboardScreen(
            DashboardActions(
                onCreateListing = { nav.go(Routes.CreateListing) },
                onOpenMessages = { nav.go(Routes.Messages) },
                onOpenRequests = { nav.go(Routes.Requests) },
                onOpenOrders = { nav.go(Routes.Orders) },
                onOpenStorefront = { nav.go(Routes.publicStorefront(it)) },
                onOpenLoadBoard = { nav.go(Routes.LoadBoard) },
                onOpenProfile = { nav.go(Routes.Profile) },
                onOpenOrder = { nav.go(Routes.orderDetail(it)) },
                onOpenTransportRequest = { nav.go(Routes.transportRequestDetail(it)) },
                onOpenListing = { nav.go(Routes.listingDetail(it)) },
            ),
        )
    }
}
