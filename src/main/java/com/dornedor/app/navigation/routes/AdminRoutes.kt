/*
 * Registers the administration and government destinations on the shell graph. Most are screens
 * with no arguments and no callbacks. A few move onward through ShellNav.go using route builders
 * from Routes, and three read an argument from the back stack entry. Documentation opens in an
 * authenticated web view. AtomTree draws nothing of its own and hands off to openAtomTreeAndPop.
 */
package com.dornedor.app.navigation.routes

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.dornedor.app.R
import com.dornedor.app.navigation.IdArgument
import com.dornedor.app.navigation.Routes
import com.dornedor.app.navigation.ShellNav
import com.dornedor.app.navigation.openAtomTreeAndPop
import com.dornedor.app.ui.admin.ContentReportsScreen
import com.dornedor.app.ui.admin.EmailManagementScreen
import com.dornedor.app.ui.admin.KYCApprovalsScreen
import com.dornedor.app.ui.admin.RevenueScreen
import com.dornedor.app.ui.admin.UsersScreen
import com.dornedor.app.ui.common.AuthedWebViewScreen
import com.dornedor.app.ui.government.AsycudaScreen
import com.dornedor.app.ui.government.PermitsScreen
import com.dornedor.app.ui.government.ZRADashboardScreen
import com.dornedor.app.ui.screens.AffiliateDashboardScreen
import com.dornedor.app.ui.screens.AffiliatesScreen
import com.dornedor.app.ui.screens.AsycudaDeclarationScreen
import com.dornedor.app.ui.screens.CompaniesScreen
import com.dornedor.app.ui.screens.DTINManagementScreen
import com.dornedor.app.ui.screens.IDCPortfolioScreen
import com.dornedor.app.ui.screens.MoFNPDashboardScreen
import com.dornedor.app.ui.screens.MoMoAdminScreen
import com.dornedor.app.ui.screens.NewPermitScreen
import com.dornedor.app.ui.screens.OnboardingScreen
import com.dornedor.app.ui.screens.PermitDetailScreen
import com.dornedor.app.ui.screens.StorefrontManagementScreen
import com.dornedor.app.ui.screens.SustainabilityScreen
import com.dornedor.app.ui.screens.TaxGapDashboardScreen
import com.dornedor.app.ui.screens.TrackingEventsScreen
import com.dornedor.app.ui.screens.WhatsAppScreen
import com.dornedor.app.ui.screens.ZRADepartmentsScreen
import com.dornedor.app.ui.screens.ZRAInventoryScreen

/** Administration, government and documentation. */
internal fun NavGraphBuilder.adminRoutes(nav: ShellNav) {
    composable(Routes.Users) { UsersScreen() }
    composable(Routes.KYCApprovals) { KYCApprovalsScreen() }
    // Reports opens listings through the same listingDetail builder that the marketplace screens
    // use. That detail destination is registered in marketplaceRoutes.
    composable(Routes.Reports) { ContentReportsScreen(onOpenListing = { nav.go(Routes.listingDetail(it)) }) }
    composable(Routes.Revenue) { RevenueScreen() }
    composable(Routes.EmailManagement) { EmailManagementScreen() }
    // ZRADashboardScreen passes route strings straight to go, so every string it emits must match
    // a pattern registered somewhere in the shell graph.
    composable(Routes.ZRADashboard) { ZRADashboardScreen(onDepartmentNavigate = nav::go) }
    composable(Routes.Asycuda) { AsycudaScreen() }
    // The id is passed as it is and can be null when absent. PermitDetail below instead turns a
    // missing id into an empty string.
    composable(Routes.AsycudaDeclaration, IdArgument) { AsycudaDeclarationScreen(it.arguments?.getString("id")) }
    composable(Routes.Permits) {
        PermitsScreen(onOpenPermit = { nav.go(Routes.permitDetail(it)) }, onNewPermit = { nav.go(Routes.NewPermit) })
    }
    // Because of orEmpty, PermitDetailScreen always receives a String, and that String is empty
    // when the id argument is missing.
    composable(Routes.PermitDetail, IdArgument) { PermitDetailScreen(it.arguments?.getString("id").orEmpty()) }
    composable(Routes.NewPermit) { NewPermitScreen() }
    // The start URL is read from a string resource during composition. The web view's back action
    // pops the inner stack.
    composable(Routes.Documentation) {
        AuthedWebViewScreen(
            title = "Documentation",
            baseUrl = stringResource(R.string.documentation_start_url),
            onBack = nav::back,
        )
    }
    // This destination composes no UI. While it is on the stack, the screen stays empty until the
    // hand-off runs.
    composable(Routes.AtomTree) {
        // The context is captured during composition because the effect body runs outside
        // composition. The body needs the context for the string lookup and for the hand-off.
        val context = LocalContext.current
        // Keyed on Unit, so the hand-off runs once each time this entry enters composition, not on
        // every recomposition. The helper gets innerNav along with the URL read from resources.
        LaunchedEffect(Unit) {
            openAtomTreeAndPop(context, context.getString(R.string.atom_tree_web_url), nav.innerNav)
        }
    }
    // The remaining destinations take neither arguments nor ShellNav callbacks, so they are
    // reached by their route alone.
    composable(Routes.Sustainability) { SustainabilityScreen() }
    composable(Routes.ZRADepartments) { ZRADepartmentsScreen() }
    composable(Routes.ZRAInventory) { ZRAInventoryScreen() }
    composable(Routes.MoFNPDashboard) { MoFNPDashboardScreen() }
    composable(Routes.IDCPortfolio) { IDCPortfolioScreen() }
    composable(Routes.TaxGapDashboard) { TaxGapDashboardScreen() }
    composable(Routes.DTINManagement) { DTINManagementScreen() }
    composable(Routes.MoMoAdmin) { MoMoAdminScreen() }
    composable(Routes.WhatsApp) { WhatsAppScreen() }
    composable(Routes.Onboarding) { OnboardingScreen() }
    composable(Routes.Companies) { CompaniesScreen() }
    composable(Routes.StorefrontManagement) { StorefrontManagementScreen() }
    composable(Routes.Affiliates) { AffiliatesScreen() }
    composable(Routes.AffiliateDashboard) { AffiliateDashboardScreen() }
    composable(Routes.TrackingEvents) { TrackingEventsScreen() }
}
