package com.dornedor.app;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int ic_launcher_background = 2131034180;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int default_storefront_banner = 2131165294;
        public static int ic_google_g = 2131165303;
        public static int ic_launcher_background = 2131165304;
        public static int ic_launcher_foreground = 2131165305;
        public static int ic_stat_trip = 2131165313;
        public static int ic_zt_mark = 2131165314;
        public static int ic_zt_mark_on_surface = 2131165315;
        public static int splash = 2131165344;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
    }

    public static final class string {
        private string() {
        }

        public static int about = 2131623963;
        public static int active_orders = 2131623965;
        public static int active_shipments = 2131623966;
        public static int add_listing = 2131623967;
        public static int admin_email = 2131623968;
        public static int admin_kyc_approvals = 2131623969;
        public static int admin_revenue = 2131623970;
        public static int admin_users = 2131623971;
        public static int all_categories = 2131623972;
        public static int amount = 2131623973;
        public static int app_name = 2131623977;
        public static int atom_tree_web_url = 2131623978;
        public static int back = 2131623979;
        public static int bid_history = 2131623982;
        public static int browse_marketplace = 2131623984;
        public static int buy_now = 2131623985;
        public static int cancel = 2131624003;
        public static int category = 2131624004;
        public static int category_agriculture = 2131624005;
        public static int category_electronics = 2131624006;
        public static int category_minerals = 2131624007;
        public static int category_other = 2131624008;
        public static int category_textiles = 2131624009;
        public static int change_password = 2131624010;
        public static int close = 2131624011;
        public static int company_name = 2131624032;
        public static int confirm = 2131624034;
        public static int confirm_password = 2131624035;
        public static int confirm_payment = 2131624036;
        public static int create_auction = 2131624038;
        public static int create_listing = 2131624039;
        public static int create_shipment = 2131624040;
        public static int currency = 2131624041;
        public static int current_bid = 2131624042;
        public static int current_password = 2131624043;
        public static int default_storefront_banner_description = 2131624047;
        public static int default_web_client_id = 2131624048;
        public static int delete = 2131624049;
        public static int delivered = 2131624050;
        public static int description = 2131624051;
        public static int documentation_start_url = 2131624052;
        public static int edit_listing = 2131624054;
        public static int edit_profile = 2131624055;
        public static int email = 2131624056;
        public static int enter_otp = 2131624057;
        public static int error_occurred = 2131624058;
        public static int filter = 2131624064;
        public static int finance_web_url = 2131624065;
        public static int firebase_database_url = 2131624066;
        public static int forgot_password = 2131624068;
        public static int full_name = 2131624080;
        public static int gcm_defaultSenderId = 2131624081;
        public static int google_api_key = 2131624082;
        public static int google_app_id = 2131624083;
        public static int google_crash_reporting_api_key = 2131624084;
        public static int google_storage_bucket = 2131624085;
        public static int gov_asycuda = 2131624086;
        public static int gov_idc = 2131624087;
        public static int gov_mofnp = 2131624088;
        public static int gov_permits = 2131624089;
        public static int gov_zra_dashboard = 2131624090;
        public static int have_account = 2131624091;
        public static int images = 2131624093;
        public static int in_transit = 2131624095;
        public static int kyc_pending = 2131624097;
        public static int kyc_rejected = 2131624098;
        public static int kyc_verified = 2131624099;
        public static int language = 2131624100;
        public static int link_wallet = 2131624101;
        public static int listing_action_share = 2131624284;
        public static int listing_detail = 2131624102;
        public static int loading = 2131624103;
        public static int make_offer = 2131624161;
        public static int min_bid_increment = 2131624167;
        public static int min_order = 2131624168;
        public static int momo_pay = 2131624169;
        public static int my_purchases = 2131624171;
        public static int my_sales = 2131624172;
        public static int nav_analytics = 2131624173;
        public static int nav_auctions = 2131624174;
        public static int nav_dashboard = 2131624175;
        public static int nav_inventory = 2131624176;
        public static int nav_kyc = 2131624177;
        public static int nav_logistics = 2131624178;
        public static int nav_marketplace = 2131624179;
        public static int nav_messages = 2131624180;
        public static int nav_orders = 2131624181;
        public static int nav_payments = 2131624182;
        public static int nav_profile = 2131624183;
        public static int nav_requests = 2131624184;
        public static int nav_settings = 2131624185;
        public static int nav_storefront = 2131624186;
        public static int new_message = 2131624188;
        public static int new_password = 2131624189;
        public static int next = 2131624190;
        public static int no = 2131624191;
        public static int no_account = 2131624192;
        public static int no_conversations = 2131624193;
        public static int no_results = 2131624194;
        public static int notifications = 2131624196;
        public static int ok = 2131624198;
        public static int op_retry = 2131624285;
        public static int order_status_cancelled = 2131624199;
        public static int order_status_confirmed = 2131624200;
        public static int order_status_delivered = 2131624201;
        public static int order_status_pending = 2131624202;
        public static int order_status_shipped = 2131624203;
        public static int password = 2131624204;
        public static int payment_method = 2131624205;
        public static int payment_success = 2131624206;
        public static int per_unit = 2131624207;
        public static int phone_number = 2131624208;
        public static int place_bid = 2131624209;
        public static int price = 2131624210;
        public static int privacy_policy_url = 2131624211;
        public static int project_id = 2131624212;
        public static int public_web_origin = 2131624214;
        public static int quantity = 2131624215;
        public static int recent_activity = 2131624218;
        public static int refresh = 2131624219;
        public static int request_money = 2131624220;
        public static int reset_password = 2131624221;
        public static int retry = 2131624222;
        public static int revenue = 2131624223;
        public static int review_submit = 2131624224;
        public static int role_admin = 2131624226;
        public static int role_buyer = 2131624227;
        public static int role_seller = 2131624228;
        public static int role_trader = 2131624229;
        public static int save = 2131624231;
        public static int search = 2131624232;
        public static int search_listings = 2131624233;
        public static int seller_info = 2131624236;
        public static int seller_storefront_preview_buyer_view = 2131624286;
        public static int send_money = 2131624237;
        public static int send_reset_link = 2131624238;
        public static int share_listing = 2131624243;
        public static int shipping = 2131624244;
        public static int sign_in = 2131624245;
        public static int sign_in_google = 2131624246;
        public static int sign_out = 2131624247;
        public static int sign_up = 2131624248;
        public static int sign_up_google = 2131624249;
        public static int sort = 2131624251;
        public static int start_verification = 2131624252;
        public static int starting_price = 2131624253;
        public static int submit = 2131624259;
        public static int support_help_url = 2131624260;
        public static int terms_of_service_url = 2131624264;
        public static int theme = 2131624265;
        public static int theme_dark = 2131624266;
        public static int theme_light = 2131624267;
        public static int theme_system = 2131624268;
        public static int time_remaining = 2131624269;
        public static int title = 2131624270;
        public static int total_listings = 2131624274;
        public static int tracking_number = 2131624275;
        public static int transaction_history = 2131624276;
        public static int type_message = 2131624277;
        public static int verify_phone = 2131624279;
        public static int version = 2131624280;
        public static int wallet_balance = 2131624281;
        public static int welcome_back = 2131624282;
        public static int yes = 2131624283;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_DorneDor = 2131689745;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;
        public static int file_paths = 2131820546;
        public static int network_security_config = 2131820548;
    }
}
