package com.dornedor.app.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.dornedor.app.R
import com.dornedor.app.domain.model.ShellWorkspace
import com.dornedor.app.domain.model.User
import com.dornedor.app.ui.admin.ContentReportsScreen
import com.dornedor.app.ui.admin.EmailManagementScreen
import com.dornedor.app.ui.admin.RevenueScreen
import com.dornedor.app.ui.auctions.AuctionDetailScreen
import com.dornedor.app.ui.common.AuthedWebViewScreen
import com.dornedor.app.ui.community.CommunityChatScreen
import com.dornedor.app.ui.community.CommunityHubScreen
import com.dornedor.app.ui.government.AsycudaScreen
import com.dornedor.app.ui.government.ZRADashboardScreen
import com.dornedor.app.ui.inventory.CommodityDetailScreen
import com.dornedor.app.ui.inventory.CommodityEditorScreen
import com.dornedor.app.ui.kyc.KYCScreen
import com.dornedor.app.ui.logistics.TransportRequestsScreen
import com.dornedor.app.ui.marketplace.CompareScreen
import com.dornedor.app.ui.marketplace.MarketplaceHubScreen
import com.dornedor.app.ui.menu.MenuScreen
import com.dornedor.app.ui.money.MoneyScreen
import com.dornedor.app.ui.orders.OrdersScreen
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
import com.dornedor.app.ui.screens.PaymentRequestScreen
import com.dornedor.app.ui.screens.PermitDetailScreen
import com.dornedor.app.ui.screens.PublicPayScreen
import com.dornedor.app.ui.screens.StorefrontManagementScreen
import com.dornedor.app.ui.screens.SustainabilityScreen
import com.dornedor.app.ui.screens.TaxGapDashboardScreen
import com.dornedor.app.ui.screens.TrackingEventsScreen
import com.dornedor.app.ui.screens.WhatsAppScreen
import com.dornedor.app.ui.screens.ZRADepartmentsScreen
import com.dornedor.app.ui.screens.ZRAInventoryScreen
import com.dornedor.app.ui.storefront.StorefrontSettingsScreen
import com.dornedor.app.ui.storefront.StorefrontSetupScreen

/** Every route of [Routes] inside the shell, with its arguments. */
@Composable
internal fun ShellNavHost(
    innerNav: NavHostController,
    user: User?,
    currentRoute: String,
    transportShellActive: Boolean,
    workspace: ShellWorkspace,
    onSelectWorkspace: (ShellWorkspace) -> Unit,
    searchQuery: String?,
    onLogout: () -> Unit,
) {
    val go: (String) -> Unit = { route -> innerNav.navigate(route) }
    val back: () -> Unit = { innerNav.popBackStack() }
    val id = listOf(navArgument("id") { type = NavType.StringType })
    NavHost(navController = innerNav, startDestination = Routes.Marketplace) {
        composable(Routes.Marketplace) {
            MarketplaceHubScreen(
                onListingClick = { go(Routes.listingDetail(it)) },
                onOpenMyStorefront = { go(Routes.publicStorefront(it)) },
                onEditStorefront = { go(Routes.StorefrontSettings) },
                onAuctionClick = { go(Routes.auctionDetail(it)) },
                onCommodityClick = { go(Routes.commodityDetail(it)) },
                onInventoryListingClick = { go(Routes.listingDetail(it)) },
                onAddCommodity = { go(Routes.AddCommodity) },
                onCreateListing = { go(Routes.CreateListing) },
                onCreateAuction = { go(Routes.CreateAuction) },
                onDiscoverSellers = { go(Routes.DiscoverSellers) },
                onOpenMessages = { go(Routes.Messages) },
                onOpenCompare = { go(Routes.Compare) },
                externalSearchQuery = searchQuery,
                shellWorkspace = workspace,
                onShellWorkspaceChange = onSelectWorkspace,
            )
        }
        composable(Routes.Menu) {
            if (user != null) {
                MenuScreen(
                    currentUser = user,
                    currentRoute = currentRoute,
                    onNavigate = go,
                    onLogout = onLogout,
                    transportShellActive = transportShellActive,
                )
            }
        }
        composable(Routes.Community) {
            CommunityHubScreen(
                onOpenStorefront = { sellerId, storeName -> go(Routes.publicStorefront(storeName, sellerId)) },
                onOpenMarketplace = { innerNav.navigateToMarketplaceRoot() },
                onOpenFollowing = { go(Routes.Following) },
                onMessageSeller = { sellerId -> PendingChatNavigation.pendingStartChatWithUserId = sellerId },
            )
        }
        composable(Routes.CommunityChat) {
            CommunityChatScreen(onBack = back, onNavigateToStorefront = { go(Routes.publicStorefront(it)) })
        }
        composable(Routes.AuctionDetail, id) {
            AuctionDetailScreen(onNavigateBack = back, onOpenOrder = { go(Routes.orderDetail(it)) })
        }
        composable(Routes.Compare) { CompareScreen(onOpenListing = { go(Routes.listingDetail(it)) }, onBack = back) }
        composable(Routes.Orders) {
            OrdersScreen(
                onOrderClick = { go(Routes.orderDetail(it)) },
                onBrowseMarketplace = { innerNav.navigateToMarketplaceRoot() },
            )
        }
        composable(Routes.Money) { MoneyScreen(onOpenOrders = { go(Routes.Orders) }) }
        composable(Routes.TransportRequests) {
            TransportRequestsScreen(
                onNewRequest = { go(Routes.requestTransport()) },
                onOpenRequest = { go(Routes.transportRequestDetail(it)) },
            )
        }
        composable(Routes.AddCommodity) { CommodityEditorScreen(onBack = back, onSaved = back) }
        composable(Routes.EditCommodity, id) { CommodityEditorScreen(onBack = back, onSaved = back) }
        composable(Routes.CommodityDetail, id) {
            CommodityDetailScreen(onBack = back, onEdit = { go(Routes.editCommodity(it)) })
        }
        composable(Routes.KYCStatus) { KYCScreen(forceSupplierFlow = null) }
        composable(Routes.BuyerKYC) { KYCScreen(forceSupplierFlow = false) }
        composable(Routes.SupplierKYC) { KYCScreen(forceSupplierFlow = true) }
        composable(Routes.StorefrontSetup) { StorefrontSetupScreen(onFinished = back) }
        composable(Routes.StorefrontSettings) {
            StorefrontSettingsScreen(onBack = back, onPreviewStorefront = { go(Routes.publicStorefront(it)) })
        }
        composable(Routes.Revenue) { RevenueScreen() }
        composable(Routes.EmailManagement) { EmailManagementScreen() }
        composable(Routes.Reports) { ContentReportsScreen(onOpenListing = { go(Routes.listingDetail(it)) }) }
        composable(Routes.ZRADashboard) { ZRADashboardScreen(onDepartmentNavigate = go) }
        composable(Routes.Asycuda) { AsycudaScreen() }
        composable(Routes.AsycudaDeclaration, id) { AsycudaDeclarationScreen(it.arguments?.getString("id")) }
        composable(Routes.Documentation) {
            AuthedWebViewScreen(
                title = "Documentation",
                baseUrl = stringResource(R.string.documentation_start_url),
                onBack = back,
            )
        }
        composable(Routes.Finance) {
            AuthedWebViewScreen(title = "Finance", baseUrl = stringResource(R.string.finance_web_url), onBack = back)
        }
        composable(Routes.AtomTree) {
            val context = LocalContext.current
            LaunchedEffect(Unit) {
                openAtomTreeAndPop(context, context.getString(R.string.atom_tree_web_url), innerNav)
            }
        }
        composable(Routes.PublicPay, listOf(navArgument("requestId") { type = NavType.StringType })) {
            PublicPayScreen(it.arguments?.getString("requestId").orEmpty())
        }
        composable(Routes.PermitDetail, id) { PermitDetailScreen(it.arguments?.getString("id").orEmpty()) }
        composable(Routes.PaymentRequest) { PaymentRequestScreen() }
        composable(Routes.NewPermit) { NewPermitScreen() }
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

        // Routes whose screens are not in the app yet (README, "Routes still without a screen").
        listOf(
            Routes.Dashboard to "Dashboard", Routes.Support to "Zaria support", Routes.LoadBoard to "Load board",
            Routes.Feed to "Feed", Routes.CreateListing to "Create listing", Routes.CreateAuction to "Create auction",
            Routes.Permits to "Permits", Routes.Following to "Following", Routes.Messages to "Messages",
            Routes.NewMessage to "New message", Routes.Notifications to "Notifications",
            Routes.DiscoverSellers to "Discover sellers", Routes.SavedItems to "Saved items",
            Routes.OffersInbox to "Offers", Routes.Profile to "Profile", Routes.Settings to "Settings",
            Routes.Requests to "Buyer requests", Routes.RequestsNew to "New buyer request",
            Routes.TrackTrace to "Track and trace", Routes.Logistics to "Logistics", Routes.LogisticsMap to "Logistics map",
            Routes.PredictiveAnalytics to "Predictive analytics", Routes.ProductAnalysis to "Product analysis",
            Routes.KYCApprovals to "KYC approvals", Routes.Users to "Users", Routes.MoMoPay to "MoMo Pay",
        ).forEach { (route, label) -> composable(route) { NotInAppYet(label) } }
        listOf(
            Routes.ListingDetail to "Listing", Routes.EditListing to "Edit listing",
            Routes.TransportRequestDetail to "Transport request",
        ).forEach { (route, label) -> composable(route, id) { NotInAppYet(label) } }
        composable(Routes.OrderDetail, listOf(navArgument("purchaseId") { type = NavType.StringType })) {
            NotInAppYet("Order")
        }
        composable(Routes.ShipmentTracking, listOf(navArgument("shipmentId") { type = NavType.StringType })) {
            NotInAppYet("Shipment tracking")
        }
        composable(
            Routes.RequestTransport,
            listOf(
                navArgument("listingId") { type = NavType.StringType; nullable = true; defaultValue = null },
                navArgument("orderId") { type = NavType.StringType; nullable = true; defaultValue = null },
            ),
        ) { NotInAppYet("Request transport") }
        composable(
            Routes.PublicStorefront,
            listOf(
                navArgument("username") { type = NavType.StringType },
                navArgument("sellerId") { type = NavType.StringType; nullable = true; defaultValue = null },
                navArgument("listingId") { type = NavType.StringType; nullable = true; defaultValue = null },
            ),
        ) { NotInAppYet("Storefront") }
    }
}

@Composable
private fun NotInAppYet(label: String) {
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text("$label is not in this version of the app yet.", style = MaterialTheme.typography.bodyLarge)
    }
}
