/*
 * Registers the order and money destinations. Order detail hands off chat requests by writing to
 * PendingChatNavigation instead of navigating. The orders screen's browse action goes back to the
 * marketplace through navigateToMarketplaceRoot on innerNav, not through go. Finance reuses the
 * authenticated web view, and PublicPay reads its own requestId argument.
 */
package com.dornedor.app.navigation.routes

import com.dornedor.app.testing.TestTags
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.dornedor.app.R
import com.dornedor.app.navigation.PendingChatNavigation
import com.dornedor.app.navigation.Routes
import com.dornedor.app.navigation.ShellNav
import com.dornedor.app.navigation.navigateToMarketplaceRoot
import com.dornedor.app.ui.common.AuthedWebViewScreen
import com.dornedor.app.ui.money.MoneyScreen
import com.dornedor.app.ui.orders.OrderDetailScreen
import com.dornedor.app.ui.orders.OrdersScreen
import com.dornedor.app.ui.payments.MoMoPayScreen
import com.dornedor.app.ui.screens.PaymentRequestScreen
import com.dornedor.app.ui.screens.PublicPayScreen

/** Orders and money: orders, order detail, the money ledger, MoMo Pay, finance. */
internal fun NavGraphBuilder.moneyRoutes(nav: ShellNav) {
    composable(Routes.Orders) {
        OrdersScreen(
            onOrderClick = { nav.go(Routes.orderDetail(it)) },
            onBrowseMarketplace = { nav.innerNav.navigateToMarketplaceRoot() },
            modifier = Modifier.testTag(TestTags.ScreenOrders),
        )
    }
    // The argument here is named purchaseId, not id, so it must match the placeholder used in the
    // Routes.OrderDetail pattern.
    composable(Routes.OrderDetail, listOf(navArgument("purchaseId") { type = NavType.StringType })) {
        // Opening messages only stores the conversation id in PendingChatNavigation. This block
        // navigates nowhere, so acting on the stored id is left to whoever reads that shared
        // field.
        OrderDetailScreen(
            onOpenMessagesWithConversation = { PendingChatNavigation.openConversationId = it },
            onRequestTransport = { nav.go(Routes.requestTransport(orderId = it)) },
            onOpenTransportRequest = { nav.go(Routes.transportRequestDetail(it)) },
        )
    }
    composable(Routes.Money) { MoneyScreen(onOpenOrders = { nav.go(Routes.Orders) }) }
    composable(Routes.MoMoPay) { MoMoPayScreen() }
    // Finance uses the authenticated web view with a URL taken from resources, and its back action
    // pops the inner stack.
    composable(Routes.Finance) {
        AuthedWebViewScreen(title = "Finance", baseUrl = stringResource(R.string.finance_web_url), onBack = nav::back)
    }
    composable(Routes.PublicPay, listOf(navArgument("requestId") { type = NavType.StringType })) {
        // A missing requestId becomes an empty string, so PublicPayScreen always receives a
        // String.
        PublicPayScreen(it.arguments?.getString("requestId").orEmpty())
    }
    composable(Routes.PaymentRequest) { PaymentRequestScreen() }
}
