package com.dornedor.app.navigation.routes

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.dornedor.app.navigation.NotInAppYet
import com.dornedor.app.navigation.Routes
import com.dornedor.app.navigation.ShellNav

/** Insight: product analysis, predictive analytics, buyer requests. */
internal fun NavGraphBuilder.insightRoutes(nav: ShellNav) {
    composable(Routes.ProductAnalysis) { NotInAppYet("Product analysis") }
    composable(Routes.PredictiveAnalytics) { NotInAppYet("Predictive analytics") }
    composable(Routes.Requests) { NotInAppYet("Buyer requests") }
    composable(Routes.RequestsNew) { NotInAppYet("New buyer request") }
}
