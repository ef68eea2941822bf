/*
 * Registers the insight destinations. Requests and RequestsNew share RequestsScreen, and the
 * second of them passes openCreate = true.
 */
package com.dornedor.app.navigation.routes

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.dornedor.app.navigation.Routes
import com.dornedor.app.navigation.ShellNav
import com.dornedor.app.ui.analytics.PredictiveAnalyticsScreen
import com.dornedor.app.ui.analytics.ProductAnalysisScreen
import com.dornedor.app.ui.requests.RequestsScreen

/** Insight: product analysis, predictive analytics, buyer requests. */
internal fun NavGraphBuilder.insightRoutes(nav: ShellNav) {
    composable(Routes.ProductAnalysis) { ProductAnalysisScreen() }
    composable(Routes.PredictiveAnalytics) { PredictiveAnalyticsScreen() }
    composable(Routes.Requests) { RequestsScreen() }
    // The only difference from Requests is openCreate = true, so a caller that navigates here gets
    // RequestsScreen with that flag set from the first composition.
    composable(Routes.RequestsNew) { RequestsScreen(openCreate = true) }
}
