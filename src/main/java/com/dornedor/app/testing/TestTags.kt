/*
 * Holds the fixed strings that Compose screens attach with Modifier.testTag and that UI tests look
 * up with tag matchers, so both sides share one name instead of retyping literals. Most entries
 * are const String values whose text is the snake_case form of the Kotlin name, e.g. ZLoadingWheel
 * is "z_loading_wheel". Five helper functions build tags for repeated items by joining a fixed
 * prefix with a route, title or key. The object holds no mutable state, so nothing depends on call
 * order.
 */
package com.dornedor.app.testing

/** Stable `Modifier.testTag` values for Compose UI tests. */
object TestTags {
    /**
     * A const val is inlined into calling code at compile time, so a changed value reaches only
     * the screens and tests that are recompiled against it. Keep every value unique: a single-node
     * tag matcher fails when two displayed nodes carry the same tag.
     */
    const val ColdStartSplash = "cold_start_splash"
    const val ZLoadingWheel = "z_loading_wheel"

    /**
     * Tags are grouped by screen and share that screen's prefix, such as login_ or register_,
     * which keeps similar controls apart, for example LoginSignIn ("login_sign_in") versus
     * RegisterSignInLink ("register_sign_in_link").
     */
    const val LoginRoot = "login_root"
    const val LoginEmailTab = "login_email_tab"
    const val LoginPhoneTab = "login_phone_tab"
    const val LoginEmail = "login_email"
    const val LoginPassword = "login_password"
    const val LoginSignIn = "login_sign_in"
    const val LoginAuthError = "login_auth_error"
    const val LoginLoading = "login_loading"
    const val LoginRegisterLink = "login_register_link"

    const val PhoneProfileSetupRoot = "phone_profile_setup_root"
    const val PhoneProfileSetupBanner = "phone_profile_setup_banner"
    const val PhoneProfileSetupName = "phone_profile_setup_name"
    const val PhoneProfileSetupSave = "phone_profile_setup_save"
    const val PhoneProfileSetupSkip = "phone_profile_setup_skip"

    const val RegisterRoot = "register_root"
    const val RegisterSignInLink = "register_sign_in_link"

    /**
     * The helper functions after MainShell are ordinary functions, not constants, so each call
     * builds a new string by plain concatenation with no escaping or checks. For example,
     * bottomNavTab("dashboard") returns "bottom_nav_tab_dashboard", and an empty route returns
     * "bottom_nav_tab_". The screen and the test must pass the identical argument, including case
     * and any spaces in a menu title.
     */
    const val MainShell = "main_shell"

    /** Bottom nav container */
    const val BottomNav = "bottom_nav"

    /** Bottom nav tab by route — e.g. `bottom_nav_tab_dashboard`. */
    fun bottomNavTab(route: String) = "bottom_nav_tab_$route"

    /** Menu section by title — `menu_section_<title>`. */
    fun menuSection(title: String) = "menu_section_$title"

    /** Menu link by route — `menu_link_<route>`. */
    fun menuLink(route: String) = "menu_link_$route"

    /** Marketplace hub tab by key — `marketplace_hub_tab_<key>`. */
    fun marketplaceHubTab(key: String) = "marketplace_hub_tab_$key"

    /**
     * Fixed tags resume here. No fixed tag in this object begins with a helper prefix
     * (bottom_nav_tab_, menu_section_, menu_link_, marketplace_hub_tab_ or dashboard_kpi_), so a
     * generated tag cannot equal any constant.
     */
    const val ShellMessagesButton = "shell_messages_button"
    const val NotificationsBell = "notifications_bell"
    const val NotificationsMenu = "notifications_menu"
    const val ShellCreateMenu = "shell_create_menu"
    const val ShellCreateAddCommodity = "shell_create_add_commodity"
    const val ShellCreateProductRequest = "shell_create_product_request"
    const val EnableTransportConfirm = "enable_transport_confirm"
    const val EnableTransportCancel = "enable_transport_cancel"

    /**
     * Every screen tag uses the screen_ prefix plus the snake_case name, e.g.
     * ScreenTransportRequestDetail is "screen_transport_request_detail". ScreenProductAnalysis and
     * ScreenPredictiveAnalytics sit in the last block, so check there too before adding a screen
     * tag.
     */
    const val ScreenDashboard = "screen_dashboard"
    const val ScreenMarketplace = "screen_marketplace"
    const val ScreenTransportRequests = "screen_transport_requests"
    const val ScreenMessages = "screen_messages"
    const val ScreenLoadBoard = "screen_load_board"
    const val ScreenMenu = "screen_menu"
    const val ScreenProfile = "screen_profile"
    const val ScreenRequestTransport = "screen_request_transport"
    const val ScreenCompare = "screen_compare"
    const val ScreenFollowing = "screen_following"
    const val ScreenOrders = "screen_orders"
    const val ScreenSettings = "screen_settings"
    const val ScreenSupport = "screen_support"
    const val ScreenNotifications = "screen_notifications"
    const val ScreenStorefront = "screen_storefront"
    const val ScreenListingDetail = "screen_listing_detail"
    const val ScreenCreateListing = "screen_create_listing"
    const val ScreenCommodityEditor = "screen_commodity_editor"
    const val ScreenTransportRequestDetail = "screen_transport_request_detail"
    const val ScreenOffers = "screen_offers"
    const val ScreenOrderDetail = "screen_order_detail"
    const val ScreenAuctionDetail = "screen_auction_detail"
    const val ScreenShipmentTracking = "screen_shipment_tracking"
    const val ScreenSavedItems = "screen_saved_items"
    const val ScreenTrackTrace = "screen_track_trace"
    const val ScreenBuyerRequests = "screen_buyer_requests"
    const val ScreenCommunity = "screen_community"
    const val ScreenContentReports = "screen_content_reports"

    /**
     * Offer tags have no offer id in them, so when several offer cards are shown each withdraw
     * control carries the same tag. A test then needs the all-nodes matchers or an index to pick
     * one card.
     */
    const val OffersTabSent = "offers_tab_sent"
    const val OfferCardWithdraw = "offer_card_withdraw"

    const val MenuSettingsItem = "menu_settings_item"
    const val MenuProfileItem = "menu_profile_item"
    const val MenuAppVersion = "menu_app_version"
    const val MenuLogout = "menu_logout"

    const val DashboardOpenLoadBoard = "dashboard_open_load_board"
    const val DashboardMessagesAction = "dashboard_messages_action"
    const val DashboardRequestsAction = "dashboard_requests_action"
    const val DashboardActiveLoadCard = "dashboard_active_load_card"

    /** Dashboard KPI card by key — `dashboard_kpi_<key>` (listings, revenue, auctions, inventory…). */
    fun dashboardKpi(key: String) = "dashboard_kpi_$key"

    /**
     * dashboardKpi("revenue") yields "dashboard_kpi_revenue". The keys named in its doc comment
     * are examples only; the function accepts any string, so a misspelled key simply produces a
     * tag that no node carries.
     */
    const val TradingTransportSwitch = "trading_transport_switch"
    const val TradingTransportTrading = "trading_transport_trading"
    const val TradingTransportTransport = "trading_transport_transport"

    /**
     * Like the offer tags, LoadBoardCard and LoadBoardBidCard carry no item id, so every card of a
     * kind shares one tag. The Tab tags switch between the open-loads list and the my-bids list.
     */
    const val LoadBoardTabOpen = "load_board_tab_open"
    const val LoadBoardTabMyBids = "load_board_tab_my_bids"
    const val LoadBoardCard = "load_board_card"
    const val LoadBoardBidCard = "load_board_bid_card"
    const val LoadBoardSendQuote = "load_board_send_quote"
    const val LoadBoardEditQuote = "load_board_edit_quote"
    const val LoadBoardWithdrawBid = "load_board_withdraw_bid"

    /**
     * Pickup and delivery each have a separate Display, Entry and Confirm tag, so a test can read
     * a code from one node and type it into another before confirming.
     */
    const val TripStart = "trip_start"
    const val TripEnd = "trip_end"
    const val TransportPickupCodeDisplay = "transport_pickup_code_display"
    const val TransportPickupCodeEntry = "transport_pickup_code_entry"
    const val TransportPickupConfirm = "transport_pickup_confirm"
    const val TransportDeliveryCodeDisplay = "transport_delivery_code_display"
    const val TransportDeliveryCodeEntry = "transport_delivery_code_entry"
    const val TransportDeliveryConfirm = "transport_delivery_confirm"
    const val TransportHandoffSection = "transport_handoff_section"
    /**
     * A cancel action and its confirmation are separate tags. This lets a test click the first and
     * then wait for the second node to appear; the same pairing is used for listing delete and
     * take-down.
     */
    const val TransportRequestCancel = "transport_request_cancel"
    const val TransportRequestCancelConfirm = "transport_request_cancel_confirm"
    const val TransportManifestCheckbox = "transport_manifest_checkbox"
    const val TransportManifestConfirm = "transport_manifest_confirm"

    /**
     * The bid sheet tags cover the sheet container, the amount field and the submit button, so a
     * test can check that the sheet opened before typing an amount.
     */
    const val BidSheet = "bid_sheet"
    const val BidSheetAmount = "bid_sheet_amount"
    const val BidSheetSubmit = "bid_sheet_submit"

    const val DiscoverSellerCard = "discover_seller_card"
    const val AuctionListingCard = "auction_listing_card"
    const val MarketplaceListingCard = "marketplace_listing_card"
    const val OrderListRow = "order_list_row"
    const val OrderDetailRequestTransport = "order_detail_request_transport"

    const val ListingDetailCompare = "listing_detail_compare"
    const val ListingDetailDelete = "listing_detail_delete"
    const val ListingDetailDeleteConfirm = "listing_detail_delete_confirm"
    const val ListingDetailRequestTransport = "listing_detail_request_transport"
    const val ListingDetailRestore = "listing_detail_restore"
    const val ListingDetailTakeDown = "listing_detail_take_down"
    const val ListingDetailTakeDownConfirm = "listing_detail_take_down_confirm"

    const val ProfileEditButton = "profile_edit_button"
    const val ProfileSaveButton = "profile_save_button"
    const val ProfileTransporterSwitch = "profile_transporter_switch"
    /**
     * CreateListing and CommodityEditor tags are named after their own screens, not a shared
     * editor prefix. A field that appears in both flows therefore has two distinct tags.
     */
    const val CreateListingTitle = "create_listing_title"
    const val CreateListingDescription = "create_listing_description"
    const val CreateListingPrice = "create_listing_price"
    const val CreateListingQuantity = "create_listing_quantity"
    const val CreateListingNext = "create_listing_next"
    const val CreateListingSubmit = "create_listing_submit"
    const val CreateListingManualMode = "create_listing_manual_mode"
    const val CommodityEditorReceiptUpload = "commodity_editor_receipt_upload"
    const val CommodityEditorReceiptNumber = "commodity_editor_receipt_number"
    const val CommodityEditorGrade = "commodity_editor_grade"
    const val CommodityEditorCategory = "commodity_editor_category"
    const val CommodityEditorUnit = "commodity_editor_unit"
    const val CommodityEditorWarehouseReceipt = "commodity_editor_warehouse_receipt"
    const val CommodityEditorWarehouseReceiptYes = "commodity_editor_warehouse_receipt_yes"
    const val SupportTicketAddScreenshot = "support_ticket_add_screenshot"
    /**
     * CompareToggle and CompareColumn have no item id, while the tray tags (CompareTray, Cta,
     * Remove, Clear) name single controls on the tray.
     */
    const val CompareColumn = "compare_column"
    const val CompareToggle = "compare_toggle"
    const val CompareTray = "compare_tray"
    const val CompareTrayCta = "compare_tray_cta"
    const val CompareTrayRemove = "compare_tray_remove"
    const val CompareTrayClear = "compare_tray_clear"

    /**
     * Each request-transport form field has its own tag. RequestTransportConfirmation and
     * RequestTransportViewRequests are separate from RequestTransportSubmit, so a test can tell
     * the submit control apart from what follows it.
     */
    const val RequestTransportCommodity = "request_transport_commodity"
    const val RequestTransportPickup = "request_transport_pickup"
    const val RequestTransportDestination = "request_transport_destination"
    const val RequestTransportQuantity = "request_transport_quantity"
    const val RequestTransportPhone = "request_transport_phone"
    const val RequestTransportPickupNote = "request_transport_pickup_note"
    const val RequestTransportDestinationNote = "request_transport_destination_note"
    const val RequestTransportSubmit = "request_transport_submit"
    const val RequestTransportConfirmation = "request_transport_confirmation"
    const val RequestTransportViewRequests = "request_transport_view_requests"

    const val TrackTraceNumberField = "track_trace_number_field"
    const val TrackTraceSubmit = "track_trace_submit"
    const val TrackTraceShipmentRow = "track_trace_shipment_row"

    /**
     * Messaging tags cover the message list and the new-message picker, where NewMessageContactRow
     * is shared by every contact row.
     */
    const val MessagesNewMessage = "messages_new_message"
    const val MessagesComposer = "messages_composer"
    const val MessagesSend = "messages_send"

    const val NewMessageSearch = "new_message_search"
    const val NewMessageContactRow = "new_message_contact_row"
    const val MakeOfferAmount = "make_offer_amount"
    const val MakeOfferNote = "make_offer_note"
    const val MakeOfferSend = "make_offer_send"
    const val CommunityComposer = "community_composer"
    const val CommunityPostBody = "community_post_body"
    const val CommunityPostButton = "community_post_button"
    const val CommunityPostDelete = "community_post_delete"
    /**
     * Buyer-request tags fall into tabs, list and card tags, action buttons, three sheets and a
     * set of form fields. BuyerRequestsFieldUnit sits after ConfirmPayment, outside the other
     * Field tags, so scan the whole block before adding a field tag.
     */
    const val BuyerRequestsTabOpen = "buyer_requests_tab_open"
    const val BuyerRequestsTabMine = "buyer_requests_tab_mine"
    const val BuyerRequestsList = "buyer_requests_list"
    const val BuyerRequestsCreateFab = "buyer_requests_create_fab"
    const val BuyerRequestsCard = "buyer_requests_card"
    const val BuyerRequestsRespond = "buyer_requests_respond"
    const val BuyerRequestsInitiateDelivery = "buyer_requests_initiate_delivery"
    const val BuyerRequestsAccept = "buyer_requests_accept"
    const val BuyerRequestsReject = "buyer_requests_reject"
    const val BuyerRequestsCancel = "buyer_requests_cancel"
    const val BuyerRequestsSubmit = "buyer_requests_submit"
    const val BuyerRequestsCreateSheet = "buyer_requests_create_sheet"
    const val BuyerRequestsDetailSheet = "buyer_requests_detail_sheet"
    const val BuyerRequestsRespondSheet = "buyer_requests_respond_sheet"
    /**
     * The respond sheet's price, days and submit tags are prefixed BuyerRequestsRespond, separate
     * from the create-form fields BuyerRequestsFieldMaxPrice and BuyerRequestsFieldDays.
     */
    const val BuyerRequestsRespondPrice = "buyer_requests_respond_price"
    const val BuyerRequestsRespondDays = "buyer_requests_respond_days"
    const val BuyerRequestsRespondSubmit = "buyer_requests_respond_submit"
    const val BuyerRequestsFieldProduct = "buyer_requests_field_product"
    const val BuyerRequestsFieldQuantity = "buyer_requests_field_quantity"
    const val BuyerRequestsFieldLocation = "buyer_requests_field_location"
    const val BuyerRequestsFieldAddress = "buyer_requests_field_address"
    const val BuyerRequestsFieldMaxPrice = "buyer_requests_field_max_price"
    const val BuyerRequestsFieldPhone = "buyer_requests_field_phone"
    const val BuyerRequestsFieldDays = "buyer_requests_field_days"
    const val BuyerRequestsConfirmPayment = "buyer_requests_confirm_payment"
    const val BuyerRequestsFieldUnit = "buyer_requests_field_unit"

    /**
     * Product analysis and predictive analytics each have a screen_ tag followed by their control
     * tags. Error, Result and Banner are distinct tags, so a test can check which of them appears.
     */
    const val ScreenProductAnalysis = "screen_product_analysis"
    const val ProductAnalysisPick = "product_analysis_pick"
    const val ProductAnalysisError = "product_analysis_error"
    const val ProductAnalysisResult = "product_analysis_result"
    const val ScreenPredictiveAnalytics = "screen_predictive_analytics"
    const val PredictiveAnalyticsRegion = "predictive_analytics_region"
    const val PredictiveAnalyticsCrop = "predictive_analytics_crop"
    const val PredictiveAnalyticsGenerate = "predictive_analytics_generate"
    const val PredictiveAnalyticsBanner = "predictive_analytics_banner"
    const val PredictiveAnalyticsRefreshPrices = "predictive_analytics_refresh_prices"
}
