/*
 * Holds the app's shared constant values and nothing else: a server base address, relative
 * endpoint paths, integer request codes and string keys. The class has no methods and no changing
 * state; every member is a public static final value read by name elsewhere. Most request codes
 * have an endpoint path with the same name once the REQUEST_ prefix is dropped, such as
 * REQUEST_CITY_LIST and CITY_LIST, so a new call usually means adding one of each. Every string
 * key in the WebView, Users and card blocks equals its own constant name in lower case.
 */
package com.milelia.radugaskidok.models;

public class Constants {
    /**
     * Fixed tag text; editing this one value changes it for every place that reads Constants.TAG.
     */
    public static final String TAG = "malog";

    /**
     * The base ends in a slash while every path below starts without one, so joining by plain
     * concatenation, as in URL_API + CITY_LIST, puts exactly one slash between the host part and
     * mobile_api/json_city_list. Adding a leading slash to a path or dropping the trailing one
     * here would double or lose that separator.
     */
    public static final String URL_API = "https://www.api-host.example/";
    /**
     * GET_PAGE sits apart from the Api block but has the same relative form and pairs with
     * REQUEST_GET_PAGE, code 6.
     */
    public static final String GET_PAGE = "mobile_api/get_page";

    //Типы кодировки в WebView
    public static final String URL_ENCODE = "url_encode",
            URL_KEY = "url_key",
            URL_FULL_KEY = "url_full_key",
            URL_PARAMS_KEY = "url_params_key",
            URL_VALUES_KEY = "url_values_key",
            URL_ARRAY_PARAMS = "url_array_params";

    // ключи запросов
    public static final int REQUEST_CITY_LIST = 1;
    /**
     * The codes run from 1 to 64 in order, one per line, with no gaps or repeats. A new code
     * should take the next free number, 65, so that every request keeps a distinct value.
     */
    public static final int REQUEST_RUBRIC_COMPANY_LIST = 2;
    public static final int REQUEST_RUBRIC_ACTION_LIST = 3;
    public static final int REQUEST_CONTENTS_LIST = 4;
    public static final int REQUEST_CONTENT_IMAGE = 5;
    public static final int REQUEST_GET_PAGE = 6;
    public static final int REQUEST_ORDER_CARD = 7;
    public static final int REQUEST_CONTENTS_LIST_MAP = 8;
    public static final int REQUEST_TOKEN_EDIT = 9;
    public static final int REQUEST_USER_LOGIN = 10;
    public static final int REQUEST_USER_RECOVERY_PASSWORD = 11;
    public static final int REQUEST_USER_REGISTRATION = 12;
    public static final int REQUEST_USER_EDIT = 13;
    public static final int REQUEST_USER_RESET_PASSWORD = 14;
    public static final int REQUEST_USER_REVIEW_COMPANY = 15;
    public static final int REQUEST_USER_NOT_SALE_COMPANY = 16;
    public static final int REQUEST_USER_WRITE_COMPANY = 17;
    public static final int REQUEST_USER_REVIEW_APP = 18;
    public static final int REQUEST_USER_FAVORITS = 19;
    public static final int REQUEST_USER_EDIT_COMPANY_FAVORITE = 20;
    public static final int REQUEST_USER_EDIT_ACTION_FAVORITE = 21;
    public static final int REQUEST_USER_REGISTRATION_FREE_ONLINE_CARD = 22;
    public static final int REQUEST_USER_CHECK_CARD = 23;
    public static final int REQUEST_USER_CARDS = 24;
    public static final int REQUEST_USER_ACTIVATE_CARD = 25;
    public static final int REQUEST_USER_BARCODES = 26;
    public static final int REQUEST_BARCODE_COMPANIES = 27;
    public static final int REQUEST_BARCODE_CREATE = 28;
    public static final int REQUEST_CHECK_NOTIF = 29;
    public static final int REQUEST_EDIT_NOTIF = 30;
    public static final int REQUEST_USER_CONTENT_LIKE = 31;
    public static final int REQUEST_COMPANY_REVIEWS = 32;
    public static final int REQUEST_CITY_LIST_LOCATION = 33;
    public static final int REQUEST_STATISTIC_PUSH_NOTIFICATION_CUSTOM = 34;
    public static final int REQUEST_SHOP_PRODUCTS = 35;
    public static final int REQUEST_SHOP_CATEGORIES = 36;
    public static final int REQUEST_SHOP_FILTERS = 37;
    public static final int REQUEST_SHOP_PRODUCT = 38;
    public static final int REQUEST_USER_DATA = 39;
    public static final int REQUEST_USER_ADDRESS = 40;
    public static final int REQUEST_USER_ADDRESS_EDIT = 41;
    public static final int REQUEST_SHOP_CREATE_ORDER = 42;
    public static final int REQUEST_SHOP_ORDERS_COUNT = 43;
    public static final int REQUEST_SHOP_ORDERS_DELETE = 44;
    public static final int REQUEST_SHOP_ORDERS = 45;
    public static final int REQUEST_SHOP_CHANGE_ORDER_STATUS = 46;
    public static final int REQUEST_REVIEWS_USER_PRODUCT = 47;
    public static final int REQUEST_REVIEWS_USER_COMPANY = 48;
    public static final int REQUEST_REVIEW_USER_PRODUCT_EDIT = 49;
    public static final int REQUEST_REVIEW_USER_PRODUCT_DELETE = 50;
    public static final int REQUEST_REVIEW_USER_COMPANY_DELETE = 51;
    public static final int REQUEST_CHATS = 52;
    public static final int REQUEST_CHAT_DELETE = 53;
    public static final int REQUEST_CHAT_MESSAGES = 54;
    public static final int REQUEST_CHAT_MESSAGE_ADD = 55;
    public static final int REQUEST_COMPANY_CHECK_CARD = 56;
    public static final int REQUEST_CHAT_UNREAD_COUNT = 57;
    public static final int REQUEST_PROLONG_CLASSIC_CARD = 58;
    public static final int REQUEST_PRODUCT_REVIEW_USEFUL = 59;
    public static final int REQUEST_PRODUCTS_COMPANY_COUNTS = 60;
    public static final int REQUEST_PROMOCODE_CARD = 61;
    public static final int REQUEST_RETAILERS = 62;
    public static final int REQUEST_USER_CASHBACK = 63;
    public static final int REQUEST_RETAILERS_COUNTRY = 64;

    // Users
    public static final String USER_LIKES = "user_likes";
    /**
     * Each key text matches its constant name in lower case; for example, USER_ORDERS_COUNT is
     * "user_orders_count". Two constants with the same text could not be told apart wherever they
     * serve as keys, so a new key needs text not used elsewhere in the class.
     */
    public static final String USER_ORDERS_COUNT = "user_orders_count";
    public static final String USER_ORDERS_COUNT_READ = "user_orders_count_read";
    public static final String USER_FREE_ONL_CARD = "user_free_onl_card";
    public static final String USER_SEE_PRODUCTS = "user_see_products";

    public static final String USER_BUY_CARD = "user_buy_card";
    public static final String USER_BUY_CARD_TYPE = "user_buy_card_type";

    public static final String USER_INFO = "user_info";
    /**
     * The spelling "tocken" is part of the key text itself. Correcting the value, not just the
     * identifier, would produce a different key.
     */
    public static final String USER_TOCKEN = "user_tocken";
    public static final String FORCE_UPDATE_CONTENT = "force_update_content";
    public static final String MAIN_PAGE_TYPE = "main_page_type";
    public static final String USER_FAVORITS_ACTION = "user_favorits_action";
    public static final String USER_FAVORITS_COMPANY = "user_favorits_company";
    public static final String USER_DELAY_PRODUCTS = "user_delay_products";
    public static final String USER_CHAT_UNREAD_COUNT = "user_chat_unread_count";
    public static final String SHOP_FILTER_PARAM = "shop_filter_param";
    public static final String USER_ADDRESS_TEMP = "user_address_temp";
    public static final String USER_ADDRESS_COUNTRY_TEMP = "user_address_country_temp";
    public static final String USER_REVIEW_PRODUCT_TEMP = "user_review_product_temp";
    public static final String USER_REVIEW_COMPANY_TEMP = "user_review_company_temp";
    public static final String SHOP_USER_CONTACT = "shop_user_contact";
    public static final String SHOP_FILTER_CHANGE = "shop_filter_change";
    public static final String USER_PRODUCTS_BASKET = "user_products_basket";
    public static final String USER_USEFUL_PRODUCT_REVIEWS = "user_useful_product_reviews";
    public static final String USER_PRODUCTS_LIKES = "user_products_likes";
    public static final String USER_CASHBACK = "user_cashback";
    public static final String CATEGORY_RETAILERS_NAME = "category_retailers_name";
    public static final String CATEGORY_RETAILERS_IDENT = "category_retailers_ident";
    public static final String COUNTRY_RETAILERS_NAME = "country_retailers_name";
    public static final String COUNTRY_RETAILERS_IDENT = "country_retailers_ident";

    // Card buy params
    public static final String USER_CARD_NUM = "user_card_num";
    /**
     * The card name, number and term are stored only as key names here; the card data itself is
     * not held in this class.
     */
    public static final String USER_CARD_NAME = "user_card_name";
    public static final String USER_CARD_TERM = "user_card_term";

    public static final String RUBRIC_NAME = "rubric_name";
    public static final String RUBRIC_CONTENT_IDENT = "rubric_content_ident";
    public static final String CITY_NAME = "city_name";
    public static final String CITY_SIDE_NAME = "city_side_name";
    public static final String CITY_IDENT = "city_ident";
    public static final String COUNTRY_IDENT = "country_ident";
    /**
     * CITY_LAT and CITY_LNG are also key names only; the coordinates themselves are not held here.
     */
    public static final String CITY_LAT = "city_lat";
    public static final String CITY_LNG = "city_lng";
    public static final String CITY_NO_PAYMENT_CARD = "city_no_payment_card";
    public static final String CONTENT_POPULAR = "content_popular";
    public static final String USER_SIDE_NAME = "user_side_name";
    public static final String CONTENT_TYPE = "content_type";
    public static final String USER_NOTIFICATION_TOKEN = "user_notification_token";
    public static final String USER_ACTIVATION_CARD = "user_activation_card";
    public static final String IS_FIRST_ENTER = "is_first_enter";
    public static final String IS_FIRST_CITY = "is_first_city";
    public static final String IS_FIRST_CONTENTS = "is_first_contents";


    // Api
    public static final String CITY_LIST = "mobile_api/json_city_list";
    /**
     * From here on, each path is relative to URL_API and starts with mobile_api/ or shop_api/,
     * with one exception, PRODUCT_REVIEWS_UPDATE. The shop, address, order and product-review
     * calls are the ones placed under shop_api/.
     */
    public static final String RUBRIC_COMPANY_LIST = "mobile_api/json_category_company_list";
    public static final String RUBRIC_ACTION_LIST = "mobile_api/json_category_action_list";
    public static final String CONTENTS_LIST = "mobile_api/json_content_list";
    public static final String CONTENTS_LIST_MAP = "mobile_api/json_content_list_map";
    public static final String CONTENT_IMAGE = "mobile_api/json_content_image";
    public static final String ORDER_CARD = "mobile_api/order_card";
    public static final String TOKEN_EDIT = "mobile_api/device_token_edit_android";
    public static final String USER_LOGIN = "mobile_api/json_auth";
    public static final String USER_RECOVERY_PASSWORD = "mobile_api/json_recovery_password";
    public static final String USER_REGISTRATION = "mobile_api/json_registration";
    public static final String USER_EDIT = "mobile_api/json_user_edit";
    public static final String USER_RESET_PASSWORD = "mobile_api/json_reset_password";
    public static final String USER_REVIEW_COMPANY = "mobile_api/json_review_company";
    public static final String USER_NOT_SALE_COMPANY = "mobile_api/json_not_sale_company";
    public static final String USER_WRITE_COMPANY = "mobile_api/json_write_company";
    public static final String USER_REVIEW_APP = "mobile_api/json_review_app";
    public static final String USER_FAVORITS = "mobile_api/json_favorits";
    public static final String USER_EDIT_COMPANY_FAVORITE = "mobile_api/json_edit_company_favorite";
    public static final String USER_EDIT_ACTION_FAVORITE = "mobile_api/json_edit_action_favorite";
    public static final String USER_REGISTRATION_FREE_ONLINE_CARD = "mobile_api/json_registration_free_online_card";
    public static final String USER_CHECK_CARD = "mobile_api/json_check_card";
    /**
     * The path tail contains "online_classic" although the constant name does not; it pairs with
     * REQUEST_PROLONG_CLASSIC_CARD, code 58.
     */
    public static final String PROLONG_CLASSIC_CARD = "mobile_api/json_prolong_online_classic_card";
    public static final String USER_CARDS = "mobile_api/json_user_cards";
    public static final String USER_ACTIVATE_CARD = "mobile_api/json_activate_card";
    public static final String USER_BARCODES = "mobile_api/json_user_barcodes";
    public static final String BARCODE_COMPANIES = "mobile_api/json_barcode_company_list";
    public static final String BARCODE_CREATE = "mobile_api/json_barcode_create";
    public static final String CHECK_NOTIF = "mobile_api/json_notification_check";
    public static final String EDIT_NOTIF = "mobile_api/json_notification_edit";
    public static final String USER_CONTENT_LIKE = "mobile_api/json_like_content";
    public static final String COMPANY_REVIEWS = "mobile_api/json_company_reviews";
    public static final String CITY_LIST_LOCATION = "mobile_api/json_city_list_location";
    public static final String STATISTIC_PUSH_NOTIFICATION_CUSTOM = "mobile_api/json_statistic_push_notification_custom";
    public static final String SHOP_PRODUCTS = "shop_api/json_products";
    public static final String SHOP_CATEGORIES = "shop_api/json_categories";
    public static final String SHOP_FILTERS = "shop_api/json_filters";
    public static final String SHOP_PRODUCT = "shop_api/json_product";
    public static final String USER_DATA = "mobile_api/json_user_data";
    public static final String USER_ADDRESS = "shop_api/json_user_address_list";
    public static final String USER_ADDRESS_EDIT = "shop_api/json_user_address_edit";
    public static final String SHOP_CREATE_ORDER = "shop_api/json_create_order";
    public static final String SHOP_ORDERS_COUNT = "shop_api/json_orders_count";
    public static final String SHOP_ORDERS_DELETE = "shop_api/json_order_delete";
    public static final String SHOP_ORDERS = "shop_api/json_orders";
    public static final String SHOP_CHANGE_ORDER_STATUS = "shop_api/json_change_order_status";
    /**
     * REVIEWS_USER_PRODUCT and REVIEWS_USER_COMPANY share the tail json_reviews and differ only in
     * prefix, shop_api/ versus mobile_api/. The two review-delete paths differ the same way, so
     * the prefix is the only thing telling each pair apart.
     */
    public static final String REVIEWS_USER_PRODUCT = "shop_api/json_reviews";
    public static final String REVIEW_USER_PRODUCT_EDIT = "shop_api/json_review_edit";
    public static final String REVIEW_USER_PRODUCT_DELETE = "shop_api/json_review_delete";
    public static final String REVIEWS_USER_COMPANY = "mobile_api/json_reviews";
    public static final String REVIEW_USER_COMPANY_DELETE = "mobile_api/json_review_delete";
    public static final String CHATS = "mobile_api/json_chats";
    public static final String CHAT_DELETE = "mobile_api/json_chat_delete";
    public static final String CHAT_MESSAGES = "mobile_api/json_chat_messages";
    public static final String CHAT_MESSAGE_ADD = "mobile_api/json_chat_message_add";
    /**
     * This path ends in json_check_card_info, not json_check_card, which is the path
     * USER_CHECK_CARD uses.
     */
    public static final String COMPANY_CHECK_CARD = "mobile_api/json_check_card_info";
    public static final String CHAT_UNREAD_COUNT = "mobile_api/json_chat_unread_count";
    public static final String PRODUCT_REVIEW_USEFUL = "shop_api/json_add_useful";
    /**
     * Unlike the lines around it, this value has no mobile_api/ or shop_api/ prefix, and no
     * REQUEST_ code shares its name.
     */
    public static final String PRODUCT_REVIEWS_UPDATE = "product_review_update";
    /**
     * It pairs with REQUEST_PRODUCTS_COMPANY_COUNTS, code 60, even though its path tail is
     * json_is_shop.
     */
    public static final String PRODUCTS_COMPANY_COUNTS = "shop_api/json_is_shop";
    /**
     * It pairs with REQUEST_PROMOCODE_CARD, code 61.
     */
    public static final String PROMOCODE_CARD = "mobile_api/json_promocode_card";
}
