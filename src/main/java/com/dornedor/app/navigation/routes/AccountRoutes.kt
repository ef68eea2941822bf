/*
 * Registers the account destinations on the shell graph. Three KYC routes share one screen and
 * differ only in the forceSupplierFlow value they pass.
 */
package com.dornedor.app.navigation.routes

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.dornedor.app.navigation.Routes
import com.dornedor.app.navigation.ShellNav
import com.dornedor.app.ui.kyc.KYCScreen
import com.dornedor.app.ui.profile.ProfileScreen
import com.dornedor.app.ui.settings.SettingsScreen

/** Account: profile, settings, KYC. */
internal fun NavGraphBuilder.accountRoutes(nav: ShellNav) {
    // KYCStatus passes null, so no flow is forced. BuyerKYC and SupplierKYC pass false and true.
    composable(Routes.KYCStatus) { KYCScreen(forceSupplierFlow = null) }
    composable(Routes.BuyerKYC) { KYCScreen(forceSupplierFlow = false) }
    composable(Routes.SupplierKYC) { KYCScreen(forceSupplierFlow = true) }
    composable(Routes.Profile) { ProfileScreen(nav.user) }
    composable(Routes.Settings) { SettingsScreen() }
}
