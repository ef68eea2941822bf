/*
 * Defines route patterns for navigation and builders that turn them into concrete routes with
 * Uri-encoded arguments. Patterns hold {name} placeholders for path or query arguments, and each
 * builder writes the same literal prefix with a value in that place. For example, listingDetail("a
 * b") yields "listing/a%20b", which matches "listing/{id}". Optional arguments travel as query
 * parameters and builders leave out blank ones, so a call with nothing set returns the bare
 * prefix. A prefix changed in one place but not the other stops routes from matching their
 * destinations.
 */
package com.dornedor.app.navigation

import android.net.Uri

/**
 * Route constants and helper functions for parameterized destinations.
 */
object Routes {
    const val Menu = "menu"
    const val Login = "login"
    const val PhoneAuth = "phone_auth"
    const val Register = "register"
    const val ForgotPassword = "forgot_password"
    const val Main = "main"
    const val Marketplace = "marketplace"
    const val Feed = "feed"
    /**
     * This is a path placeholder, so build concrete routes through listingDetail rather than by
     * hand to keep the id encoded.
     */
    const val ListingDetail = "listing/{id}"
    const val CreateListing = "create_listing"
    const val EditListing = "edit_listing/{id}"
    const val PublicPay = "public_pay/{requestId}"
    const val AuctionDetail = "auction/{id}"
    const val CreateAuction = "create_auction"
    const val TransportRequests = "transport_requests"
    const val TransportRequestDetail = "transport_request/{id}"
    const val Permits = "permits"
    const val PermitDetail = "permit/{id}"
    const val NewPermit = "new_permit"
    const val Money = "money"
    const val Finance = "finance"
    const val PaymentRequest = "payment_request"
    const val AddCommodity = "add_commodity"
    const val CommodityDetail = "commodity/{id}"
    const val EditCommodity = "edit_commodity/{id}"
    const val Following = "following"
    const val Messages = "messages"
    const val NewMessage = "new_message"
    const val CommunityChat = "community_chat"
    const val Notifications = "notifications"
    const val Orders = "orders"
    /**
     * The placeholder is named purchaseId, so the destination reads that argument name, not id.
     */
    const val OrderDetail = "order/{purchaseId}"
    const val KYCStatus = "kyc_status"
    const val StorefrontSetup = "storefront_setup"
    const val DiscoverSellers = "discover_sellers"
    const val StorefrontSettings = "storefront_settings"
    const val Dashboard = "dashboard"
    const val SavedItems = "saved_items"
    const val OffersInbox = "offers_inbox"
    const val Profile = "profile"
    const val Settings = "settings"
    const val Support = "support"
    const val Compare = "compare"
    const val Requests = "requests"
    /**
     * This is a separate literal route from Requests, and the slash is part of the name, not an
     * argument.
     */
    const val RequestsNew = "requests/new"
    const val LoadBoard = "load_board"
    /** Request transport: optional listingId/orderId. */
    const val RequestTransport = "request_transport?listingId={listingId}&orderId={orderId}"
    const val TrackTrace = "track_trace"
    /** Shipment tracking screen: shipmentId. */
    const val ShipmentTracking = "shipment_tracking/{shipmentId}"
    const val Community = "community"
    const val Sustainability = "sustainability"
    const val Logistics = "logistics"
    const val LogisticsMap = "logistics_map"
    const val Asycuda = "asycuda"
    /** ASYCUDA declaration: id of declaration or "new" for create. */
    const val AsycudaDeclaration = "asycuda_declaration/{id}"
    const val Documentation = "documentation"
    const val IDCPortfolio = "idc_portfolio"
    const val TaxGapDashboard = "tax_gap_dashboard"
    const val AtomTree = "atom_tree"
    const val PredictiveAnalytics = "predictive_analytics"
    const val ProductAnalysis = "product_analysis"
    const val ZRADashboard = "zra_dashboard"
    const val ZRADepartments = "zra_departments"
    const val ZRAInventory = "zra_inventory"
    const val KYCApprovals = "kyc_approvals"
    const val BuyerKYC = "buyer_kyc"
    const val SupplierKYC = "supplier_kyc"
    const val MoFNPDashboard = "mofnp_dashboard"
    const val MoMoPay = "momo_pay"
    /**
     * From here on the values carry an admin_ prefix that the constant names do not, so Users is
     * "admin_users".
     */
    const val MoMoAdmin = "admin_momo"
    const val Users = "admin_users"
    const val WhatsApp = "admin_whatsapp"
    const val Revenue = "admin_revenue"
    const val Onboarding = "admin_onboarding"
    const val Companies = "admin_companies"
    const val StorefrontManagement = "admin_storefront_management"
    const val EmailManagement = "admin_email_management"
    const val Affiliates = "admin_affiliates"
    const val AffiliateDashboard = "admin_affiliate_dashboard"
    const val TrackingEvents = "admin_tracking_events"

    const val Reports = "admin_reports"

    const val DTINManagement = "dtin_management"

    /**
     * Uri.encode also escapes slashes, so an id like "a/b" becomes "a%2Fb" and stays one path
     * segment instead of adding a level.
     */
    fun listingDetail(id: String) = "listing/${Uri.encode(id)}"
    fun orderDetail(purchaseId: String) = "order/${Uri.encode(purchaseId)}"
    fun editListing(id: String) = "edit_listing/${Uri.encode(id)}"
    fun publicPay(requestId: String) = "public_pay/${Uri.encode(requestId)}"
    fun auctionDetail(id: String) = "auction/${Uri.encode(id)}"
    fun transportRequestDetail(id: String) = "transport_request/${Uri.encode(id)}"
    fun commodityDetail(id: String) = "commodity/${Uri.encode(id)}"

    fun requestTransport(listingId: String? = null, orderId: String? = null): String {
        val params = buildList {
            // isNullOrBlank treats "" and whitespace the same as null, so such ids are left out
            // rather than sent empty.
            if (!listingId.isNullOrBlank()) add("listingId=${Uri.encode(listingId)}")
            if (!orderId.isNullOrBlank()) add("orderId=${Uri.encode(orderId)}")
        }
        // Parameters keep listingId-then-orderId order. requestTransport(orderId = "7") gives
        // "request_transport?orderId=7", and with no ids the query string is dropped entirely.
        return if (params.isEmpty()) "request_transport" else "request_transport?${params.joinToString("&")}"
    }
    /**
     * Fills the shipmentId placeholder of ShipmentTracking.
     */
    fun shipmentTracking(id: String) = "shipment_tracking/${Uri.encode(id)}"

    fun editCommodity(id: String) = "edit_commodity/${Uri.encode(id)}"
    /** Storefront route: username, optional sellerId and listingId as query parameters. */
    fun publicStorefront(username: String, sellerId: String? = null, listingId: String? = null): String {
        // The username is the only required part and is always encoded into the path.
        val base = "storefront/${Uri.encode(username)}"
        val q = buildList {
            if (!sellerId.isNullOrBlank()) add("sellerId=${Uri.encode(sellerId)}")
            if (!listingId.isNullOrBlank()) add("listingId=${Uri.encode(listingId)}")
        }.joinToString("&")
        // publicStorefront("shop", listingId = "9") gives "storefront/shop?listingId=9", and with
        // only the username no "?" is appended.
        return if (q.isEmpty()) base else "$base?$q"
    }

    /**
     * Fills the id placeholder of PermitDetail with the encoded value.
     */
    fun permitDetail(id: String) = "permit/${Uri.encode(id)}"

    /** ASYCUDA declaration: null or blank [id] becomes "new" (create flow). */
    fun asycudaDeclaration(id: String?) =
        "asycuda_declaration/${Uri.encode(id?.takeIf { it.isNotBlank() } ?: "new")}"

    /**
     * Template for routes built by publicStorefront; its query arguments are the ones that builder
     * may leave out.
     */
    const val PublicStorefront = "storefront/{username}?sellerId={sellerId}&listingId={listingId}"
}
