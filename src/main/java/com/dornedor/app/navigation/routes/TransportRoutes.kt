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
import com.dornedor.app.ui.logistics.TransportRequestsScreen

/** Transport: requests, the load board and quotes, trips, tracking, shipments. */
internal fun NavGraphBuilder.transportRoutes(nav: ShellNav) {
    composable(Routes.TransportRequests) {
        TransportRequestsScreen(
            onNewRequest = { nav.go(Routes.requestTransport()) },
            onOpenRequest = { nav.go(Routes.transportRequestDetail(it)) },
            modifier = Modifier.testTag(TestTags.ScreenTransportRequests),
        )
    }
    composable(
        Routes.RequestTransport,
        listOf(
            navArgument("listingId") { type = NavType.StringType; nullable = true; defaultValue = null },
            navArgument("orderId") { type = NavType.StringType; nullable = true; defaultValue = null },
        ),
    ) { NotInAppYet("Request transport") }
    composable(Routes.LoadBoard) { NotInAppYet("Load board") }
    composable(Routes.TransportRequestDetail, IdArgument) { NotInAppYet("Transport request") }
    composable(Routes.TrackTrace) { NotInAppYet("Track and trace") }
    composable(Routes.ShipmentTracking, listOf(navArgument("shipmentId") { type = NavType.StringType })) {
        NotInAppYet("Shipment tracking")
    }
    composable(Routes.Logistics) { NotInAppYet("Logistics") }
    composable(Routes.LogisticsMap) { NotInAppYet("Logistics map") }
}
