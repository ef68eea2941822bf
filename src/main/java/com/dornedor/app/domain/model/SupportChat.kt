/*
 * Fixed list of category labels a support ticket can be filed under, in display order.
 */
package com.dornedor.app.domain.model

val SUPPORT_TICKET_CATEGORIES: List<String> = listOf(
    "UX / Feedback",
    "Orders & Delivery",
    "Payments & Refunds",
    "KYC & Verification",
    "Listings & Auctions",
    "Account & Login",
    "Other / General",
)
