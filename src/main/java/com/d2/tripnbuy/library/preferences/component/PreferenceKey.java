/*
 * Holds the string names under which settings are saved, for use by Config and the screens that
 * read and write settings.
 */
package com.d2.tripnbuy.library.preferences.component;

public interface PreferenceKey {
    String LATIUDE = "LATIUDE";
    String LONGITUDE = "LONGITUDE";
    String WIFI_NOTIFY = "WIFI_NOTIFY";
    String COUPON_NOTIFY = "COUPON_NOTIFY";
    /**
     * The string value, not the constant's name, identifies the stored entry, and here the two
     * differ.
     */
    String COUPON_DISTANCE = "COUPONDISTANCE";
    String WIFI_NOTIFY_ID = "WIFI_NOTIFY_ID";
    String COUPON_ALERT_DATA = "COUPON_ALERT_DATA";
    String DB_VERSION = "DB_VERSION";
    String IS_FIRST_EXCUTE = "IS_FIRST_RUN";
    String APP_LANGUAGE = "app_language";
    String SYSTEM_LANGUAGE = "system_language";
    String FULL_POP_UP_CHECK_DATE = "adpopup_not_show_check_date";
    String APP_LOCATION = "app_location";
    String APP_STATUS = "appStatus";
    String MAIN_GUIDE_VISIBLE = "main_guide_visible";
    String WISH_CARD_GUIDE_VISIBLE = "wish_card_guide_visible";
    String SHOPPING_MALL_GUIDE_VISIBLE = "shopping_mall_guide_visible";
}
