/*
 * Registers the transport destinations. Request lists, the load board and request detail all meet
 * at transportRequestDetail, and shipment lists meet at shipmentTracking. RequestTransport accepts
 * an optional listing id and an optional order id, which listing detail and order detail each fill
 * one of. The logistics map shows the NotInAppYet placeholder.
 */
package com.dornedor.app.navigation.routes

import com.dornedor.app.testing.TestTags
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.dornedor.app.navigation.IdArgument
import com.dornedor.app.navigation.NotInAppYet
import com.dornedor.app.navigation.Routes
import com.dornedor.app.navigation.ShellNav
import com.dornedor.app.ui.logistics.LogisticsScreen
import com.dornedor.app.ui.logistics.RequestTransportScreen
import com.dornedor.app.ui.logistics.ShipmentTrackingScreen
import com.dornedor.app.ui.logistics.TrackTraceScreen
import com.dornedor.app.ui.logistics.TransportRequestsScreen
import com.dornedor.app.ui.transporter.LoadBoardScreen
import com.dornedor.app.ui.transporter.TransportRequestDetailScreen

/** Transport: requests, the load board and quotes, trips, tracking, shipments. */
internal fun NavGraphBuilder.transportRoutes(nav: ShellNav) {
    // A new request is built with requestTransport() and no arguments. The listing and order
    // screens, by contrast, set one id.
    composable(Routes.TransportRequests) {
        TransportRequestsScreen(
            onNewRequest = { nav.go(Routes.requestTransport()) },
            onOpenRequest = { nav.go(Routes.transportRequestDetail(it)) },
            modifier = Modifier.testTag(TestTags.ScreenTransportRequests),
        )
    }
    // Both arguments are nullable with null defaults, so a request can start from a listing, from
    // an order or from neither.
    composable(
        Routes.RequestTransport,
        listOf(
            navArgument("listingId") { type = NavType.StringType; nullable = true; defaultValue = null },
            navArgument("orderId") { type = NavType.StringType; nullable = true; defaultValue = null },
        ),
    ) {
        // onViewRequests pushes the list instead of popping, so the request form stays beneath it
        // on the stack.
        RequestTransportScreen(
            onViewRequests = { nav.go(Routes.TransportRequests) },
            modifier = Modifier.testTag(TestTags.ScreenRequestTransport),
        )
    }
    composable(Routes.LoadBoard) {
        LoadBoardScreen(
            onOpenRequest = { nav.go(Routes.transportRequestDetail(it)) },
            modifier = Modifier.testTag(TestTags.ScreenLoadBoard),
        )
    }
    // Registered with IdArgument, though the id is not passed to the screen here.
    composable(Routes.TransportRequestDetail, IdArgument) {
        TransportRequestDetailScreen(modifier = Modifier.testTag(TestTags.ScreenTransportRequestDetail))
    }
    composable(Routes.TrackTrace) {
        TrackTraceScreen(
            onOpenShipment = { nav.go(Routes.shipmentTracking(it)) },
            modifier = Modifier.testTag(TestTags.ScreenTrackTrace),
        )
    }
    // This route's argument is named shipmentId, not id.
    composable(Routes.ShipmentTracking, listOf(navArgument("shipmentId") { type = NavType.StringType })) {
        ShipmentTrackingScreen(modifier = Modifier.testTag(TestTags.ScreenShipmentTracking))
    }
    composable(Routes.Logistics) { LogisticsScreen(onOpenShipment = { nav.go(Routes.shipmentTracking(it)) }) }
    // The route exists so that navigating to it does not throw. It shows only the placeholder
    // text.
    composable(Routes.LogisticsMap) { NotInAppYet("Logistics map") }
}
