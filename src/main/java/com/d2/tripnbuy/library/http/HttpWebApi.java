/*
 * Collects the server endpoints the app calls as string constants, each built at compile time by
 * appending a path to a shared base address. Plain constants are used as they stand, while the
 * templates carry positional %s slots for query values, so a caller must pass the arguments in
 * exactly the order each template lists them. Several endpoints come in pairs: the first form is
 * the bare path and the second adds the query string.
 */
package com.d2.tripnbuy.library.http;

public interface HttpWebApi {
    /**
     * Every URL below except SHOPPING_BASE_URL and MARKET_URL starts with this value, so changing
     * it moves all of them to another server at once.
     */
    String BASE_JITONG_URL = "http://app.example:3000/";

    String APP_VERSION_URL_1 = BASE_JITONG_URL + "util/app_ver_v2/a";
    /**
     * Seven slots filled in the order uid, lang, lati, long, os, appname, appver; for example
     * arguments "u1", "en", "37.5", "127.0" and so on give uid=u1&lang=en&lati=37.5&long=127.0
     * followed by the rest.
     */
    String APP_VERSION_URL_2 = BASE_JITONG_URL +
            "util/app_ver_v2/a?" +
            "uid=%s&lang=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s";

    String DB_VERSION_URL_1 = BASE_JITONG_URL + "util/sqlite_ver2/all?";
    String DB_VERSION_URL_2 = BASE_JITONG_URL +
            "util/sqlite_ver2/all?" +
            "uid=%s&lang=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s";


    String MAIN_URL = BASE_JITONG_URL + "curation/json";

    String BANNER_URL_1 = BASE_JITONG_URL + "util/banner_v4";
    String BANNER_URL_2 = BASE_JITONG_URL + "util/banner_v2";

    String THEME_URL = BASE_JITONG_URL + "theme/json_v2";

    String THEME_DETAIL_URL = BASE_JITONG_URL + "theme/detail_json_v1";

    String POI_DETAIL_URL = BASE_JITONG_URL + "poi/json/poi_detail";

    String POI_LIST_URL = BASE_JITONG_URL + "poi/json/poi_list";

    String SUBWAY_LIST_URL = BASE_JITONG_URL + "subway/json/list";

    String SUBWAY_DETAIL_LIST_URL = BASE_JITONG_URL + "subway/json/detail";

    String CATEGORY_MENU_URL = BASE_JITONG_URL + "util/get_grouping";

    /**
     * Here appname comes first and lang only after appver, unlike the uid-first order of the
     * paired templates, so one argument order cannot serve both.
     */
    String CATEGORY_MENU_URL_2 = BASE_JITONG_URL +
            "util/get_grouping?" +
            "appname=%s&" +
            "uid=%s&" +
            "os=%s&" +
            "appver=%s&" +
            "lang=%s&" +
            "lati=%s&" +
            "long=%s";

    String POI_REGIONS_URL = BASE_JITONG_URL + "poi/json/get_regions_list";

    String WISH_LIST_URL = BASE_JITONG_URL + "curation/json/wishcard";

    String NOTICE_LIST_URL = BASE_JITONG_URL + "curation/json/bbs";

    String COUPON_URL_1 = BASE_JITONG_URL + "shop/json_v7";
    String COUPON_URL_2 = BASE_JITONG_URL +
            "shop/json_v7?" +
            "uid=%s&lang=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s";

    String POI_RATING_BUDGET_URL_1 = BASE_JITONG_URL + "poi/json/get_rating_budget";
    /**
     * A single slot for the list value, whose key matches Parameter.POI_ID_LIST.
     */
    String POI_RATING_BUDGET_URL_2 = BASE_JITONG_URL + "poi/json/get_rating_budget?poi_list=%s";

    /**
     * Ten slots: lang, uid, lati, long, then wf_id, wf_name and wf_dis, then os, appname, appver.
     * String.format given fewer arguments than slots throws MissingFormatArgumentException.
     */
    String MAIN_WEB_URL = BASE_JITONG_URL +
            "curation/list_v2?" +
            "lang=%s&" +
            "uid=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "wf_id=%s&" +
            "wf_name=%s&" +
            "wf_dis=%s&" +
            "os=%s&" +
            "appname=%s&" +
            "appver=%s";

    /**
     * The first slot fills the path segment after detail_v6/ rather than a query value, so this
     * template takes nine arguments, with lang and sid following the path value.
     */
    String POI_DETAIL_WEB_URL = BASE_JITONG_URL +
            "poi/detail_v6/%s?" +
            "lang=%s&" +
            "sid=%s&" +
            "uid=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "os=%s&" +
            "appname=%s&" +
            "appver=%s";

    /**
     * The frcode and code values sit between long and os; their keys match Parameter.FRCODE and
     * Parameter.CODE.
     */
    String SUBWAY_INFO_WEB_URL = BASE_JITONG_URL +
            "curation_v1/html/subway_info.html?" +
            "uid=%s&" +
            "lang=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "frcode=%s&" +
            "code=%s&" +
            "os=%s&" +
            "appname=%s&" +
            "appver=%s";

    String SIDE_MENU_URL = BASE_JITONG_URL +
            "curation/menu?" +
            "lang=%s&" +
            "uid=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "os=%s&" +
            "appname=%s&" +
            "appver=%s";

    String SIDE_COUPON_MENU_URL = BASE_JITONG_URL +
            "curation_v1/html/app_menu_coupon.html?" +
            "lang=%s&" +
            "uid=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "os=%s&" +
            "appname=%s&" +
            "appver=%s";

    String SIDE_JEJU_MENU_URL = BASE_JITONG_URL +
            "curation/menu_v2?" +
            "lang=%s&" +
            "uid=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "os=%s&" +
            "app_name=%s&" +
            "appver=%s";

    String SIDE_WIFI_MENU_URL = BASE_JITONG_URL +
            "curation_v1/html/app_menu_wifi.html?" +
            "lang=%s&" +
            "uid=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "os=%s&" +
            "appname=%s&" +
            "appver=%s";

    String POI_ID_LIST_URL = BASE_JITONG_URL + "shop/json/get_poi";

    String CUSTOMER_WEB_URL = BASE_JITONG_URL +
            "curation_v1/html/cs_menu.html?" +
            "lang=%s&" +
            "uid=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "os=%s&" +
            "appname=%s&" +
            "appver=%s";

    String CURATUIN_LIST_URL = BASE_JITONG_URL + "curation/json/set";

    String THEME_JEJU_URL = BASE_JITONG_URL + "theme/jeju/json_v3";

    String THEME_DETAIL_JEJU_URL = BASE_JITONG_URL + "theme/jeju/detail_json_v2";

    String SHOPPING_BASE_URL = "http://shop.example/";

    String MAIN_WEB_JEJU_URL = BASE_JITONG_URL +
            "curation/jeju/list_v2?" +
            "lang=%s&" +
            "uid=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "wf_id=%s&" +
            "wf_name=%s&" +
            "wf_dis=%s&" +
            "os=%s&" +
            "appname=%s&" +
            "appver=%s";

    String COUPON_JEJU_URL = BASE_JITONG_URL + "shop/json_v8";

    /**
     * Ends at id=, so an application package name must be appended to form a complete store
     * address; the market scheme is opened on the device rather than fetched over HTTP.
     */
    String MARKET_URL = "market://details?id=";

    String SHOPPING_MALL_GET_URL_1 = BASE_JITONG_URL + "shoppingmall/geturls";

    String SHOPPING_MALL_GET_URL_2 = BASE_JITONG_URL +
            "shoppingmall/geturls?" +
            "uid=%s&" +
            "lang=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "os=%s&" +
            "appname=%s&" +
            "appver=%s";

    String IP_URL_1 = BASE_JITONG_URL + "util/get_ip";
    String IP_URL_2 = BASE_JITONG_URL +
            "util/get_ip?" +
            "uid=%s&" +
            "lang=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "os=%s&" +
            "appname=%s&" +
            "appver=%s";

    String TRACKING_ADD_USER = BASE_JITONG_URL +
            "util/adduser?" +
            "appname=%s&" +
            "uid=%s&" +
            "os=%s&" +
            "appver=%s&" +
            "lang=%s&" +
            "lati=%s&" +
            "long=%s";

    /**
     * Nine slots: the seven common values in appname-first order, then menu and wifiidx, matching
     * Parameter.MENU and Parameter.WIFI_IDX.
     */
    String TRACKING_MENU = BASE_JITONG_URL +
            "util/applog?" +
            "appname=%s&" +
            "uid=%s&" +
            "os=%s&" +
            "appver=%s&" +
            "lang=%s&" +
            "lati=%s&" +
            "long=%s&" +
            "menu=%s&" +
            "wifiidx=%s";
}
