package com.dornedor.app.navigation.routes

import com.dornedor.app.testing.TestTags
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.dornedor.app.navigation.IdArgument
import com.dornedor.app.navigation.NotInAppYet
import com.dornedor.app.navigation.Routes
import com.dornedor.app.navigation.ShellNav
import com.dornedor.app.ui.inventory.CommodityDetailScreen
import com.dornedor.app.ui.inventory.CommodityEditorScreen
import com.dornedor.app.ui.storefront.StorefrontSettingsScreen
import com.dornedor.app.ui.storefront.StorefrontSetupScreen

/** Selling: listings, auctions, inventory, storefront, dashboard. */
internal fun NavGraphBuilder.sellingRoutes(nav: ShellNav) {
    composable(Routes.CreateListing) { NotInAppYet("Create listing") }
    composable(Routes.EditListing, IdArgument) { NotInAppYet("Edit listing") }
    composable(Routes.CreateAuction) { NotInAppYet("Create auction") }
    composable(Routes.AddCommodity) {
        CommodityEditorScreen(onBack = nav::back, onSaved = nav::back, modifier = Modifier.testTag(TestTags.ScreenCommodityEditor))
    }
    composable(Routes.EditCommodity, IdArgument) {
        CommodityEditorScreen(onBack = nav::back, onSaved = nav::back, modifier = Modifier.testTag(TestTags.ScreenCommodityEditor))
    }
    composable(Routes.CommodityDetail, IdArgument) {
        CommodityDetailScreen(onBack = nav::back, onEdit = { nav.go(Routes.editCommodity(it)) })
    }
    composable(Routes.StorefrontSetup) { StorefrontSetupScreen(onFinished = nav::back) }
    composable(Routes.StorefrontSettings) {
        StorefrontSettingsScreen(onBack = nav::back, onPreviewStorefront = { nav.go(Routes.publicStorefront(it)) })
    }
    composable(Routes.Dashboard) { NotInAppYet("Dashboard") }
}
