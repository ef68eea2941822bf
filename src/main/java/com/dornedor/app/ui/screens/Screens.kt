/*
 * Every public screen composable here hands a label to one private helper that fills the available
 * space and centres a single line of text; screens taking an identifier embed it in parentheses,
 * and nothing holds state.
 */
package com.dornedor.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The label is followed by " - Coming Soon", so "Companies" renders as "Companies - Coming Soon".
 */
@Composable private fun ComingSoon(label: String) {
    // Centre alignment inside a full-size box keeps the text in the middle of whatever space the
    // caller gives.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("$label - Coming Soon")
    }
}

@Composable fun PhoneAuthScreen() = ComingSoon("Phone Auth")
@Composable fun PaymentRequestScreen() = ComingSoon("Payment Request")
/**
 * requestId is inserted unchanged, so an empty id shows "Public Pay ()".
 */
@Composable fun PublicPayScreen(requestId: String) = ComingSoon("Public Pay ($requestId)")
@Composable fun CompaniesScreen() = ComingSoon("Companies")
@Composable fun TrackingEventsScreen() = ComingSoon("Tracking Events")
@Composable fun OnboardingScreen() = ComingSoon("Onboarding")
@Composable fun MoMoAdminScreen() = ComingSoon("MoMo Admin")
@Composable fun WhatsAppScreen() = ComingSoon("WhatsApp")
@Composable fun AffiliatesScreen() = ComingSoon("Affiliates")
@Composable fun AffiliateDashboardScreen() = ComingSoon("Affiliate Dashboard")
@Composable fun StorefrontManagementScreen() = ComingSoon("Storefront Management")

@Composable fun ZRADepartmentsScreen() = ComingSoon("ZRA Departments")
@Composable fun ZRAInventoryScreen() = ComingSoon("ZRA Inventory")
/**
 * A null declarationId shows "new", giving "Asycuda Declaration (new)"; any non-null value appears
 * as given.
 */
@Composable fun AsycudaDeclarationScreen(declarationId: String?) =
    ComingSoon("Asycuda Declaration (${declarationId ?: "new"})")

@Composable fun MoFNPDashboardScreen() = ComingSoon("MoFNP Dashboard")
@Composable fun IDCPortfolioScreen() = ComingSoon("IDC Portfolio")
@Composable fun DTINManagementScreen() = ComingSoon("DTIN Management")
@Composable fun TaxGapDashboardScreen() = ComingSoon("Tax Gap Dashboard")

@Composable fun NewPermitScreen() = ComingSoon("New Permit")
@Composable fun PermitDetailScreen(permitId: String) = ComingSoon("Permit Detail ($permitId)")
@Composable fun SustainabilityScreen() = ComingSoon("Sustainability")
