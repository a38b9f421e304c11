/*
 * Static accessors for the app's persistent settings, each a get/set pair over one
 * SettingPreference key. Getters take the value to return when the key has never been written.
 * Setters commit immediately but discard the commit result. Strings, ints and booleans each go
 * through the matching typed SettingPreference call, so every key is always read with the type it
 * was written with.
 */
package com.d2.tripnbuy.library.preferences;

import android.content.Context;

public class Config {

	private final String TAG = Config.class.getSimpleName();



    /*** 언어 설정 */
    public static String getLanguage(Context context, String defValue) {
        String data = SettingPreference.getInstance().getString(context, "app_language", defValue);
        return data;
    }

    /**
     * The written value is what getLanguage returns afterwards, so it must match the codes the
     * data's getName and getCategory accept.
     */
    public static void setLanguage(Context context, String value) {
        SettingPreference.getInstance().putString(context, "app_language", value);
    }

    /*** 단말기 언어 설정 */
    public static String getSystemLanguage(Context context, String defValue) {
        String data = SettingPreference.getInstance().getString(context, "system_language", defValue);
        return data;
    }

    public static void setSystemLanguage(Context context, String value) {
        SettingPreference.getInstance().putString(context, "system_language", value);
    }


    /*** 위도/경도 설정 */
    public static String getLatitude(Context context, String defValue) {
        String data = SettingPreference.getInstance().getString(context, "LATIUDE", defValue);
        return data;
    }

    public static void setLatitude(Context context, String value) {
        SettingPreference.getInstance().putString(context, "LATIUDE", value);
    }


    /**
     * Stored as a string under "LONGITUDE", the counterpart of the latitude key.
     */
    public static String getLongitude(Context context, String defValue) {
        String data = SettingPreference.getInstance().getString(context, "LONGITUDE", defValue);
        return data;
    }

    public static void setLongitude(Context context, String value) {
        SettingPreference.getInstance().putString(context, "LONGITUDE", value);
    }


    /**
     * 현재 앱의 진행상태
     * @param context
     * @param defValue
     * @return
     */
    public static String getAppStatus(Context context, String defValue) {
        String data = SettingPreference.getInstance().getString(context, "appStatus", defValue);
        return data;
    }

    public static void setAppStatus(Context context, String value) {
        SettingPreference.getInstance().putString(context, "appStatus", value);
    }




    /*** 지역정보 */
    public static String getLocation(Context context, String defValue) {
        String data = SettingPreference.getInstance().getString(context, "app_location", defValue);
        return data;
    }

    public static void setLocation(Context context, String value) {
        SettingPreference.getInstance().putString(context, "app_location", value);
    }


    /**
     * wifi notification 사용 여부
     * @param context
     * @param defValue
     * @return
     */
    public static boolean isWifiNotify(Context context, boolean defValue) {
        boolean data = SettingPreference.getInstance().getBoolean(context, "WIFI_NOTIFY", defValue);
        return data;
    }

    public static void setWifiNotify(Context context, boolean value) {
        SettingPreference.getInstance().putBoolean(context, "WIFI_NOTIFY", value);
    }

    /**
     * COUPON notification 사용 여부
     * @param context
     * @param defValue
     * @return
     */
    public static boolean isCouponNotify(Context context, boolean defValue) {
        boolean data = SettingPreference.getInstance().getBoolean(context, "COUPON_NOTIFY", defValue);
        return data;
    }

    public static void setCouponNotify(Context context, boolean value) {
        SettingPreference.getInstance().putBoolean(context, "COUPON_NOTIFY", value);
    }


    /**
     * 광고쿠폰 알림 반경시 거리값 사용
     * @param context
     * @param defValue
     * @return
     */
    public static int getCouponRange(Context context, int defValue) {
        int data = SettingPreference.getInstance().getInt(context, "COUPONDISTANCE", defValue);
        return data;
    }

    public static void setCouponRange(Context context, int value) {
        SettingPreference.getInstance().putInt(context, "COUPONDISTANCE", value);
    }


    /**
     * 광고쿠폰 알림 데이터
     * @param context
     * @param defValue
     * @return
     */
    public static String getCouponAlertData(Context context, String defValue) {
        String data = SettingPreference.getInstance().getString(context, "COUPON_ALERT_DATA", defValue);
        return data;
    }

    public static void setCouponAlertData(Context context, String value) {
        SettingPreference.getInstance().putString(context, "COUPON_ALERT_DATA", value);
    }


    /**
     * DB 버전
     * @param context
     * @param defValue
     */
    public static int getDatabaseVersion(Context context, int defValue) {
        int data = SettingPreference.getInstance().getInt(context, "DB_VERSION", defValue);
        return data;
    }

    public static void setDatabaseVersion(Context context, int value) {
        SettingPreference.getInstance().putInt(context, "DB_VERSION", value);
    }



    /**
     * The date is kept as a plain string under "adpopup_not_show_check_date", so its format is
     * whatever the caller writes and later compares.
     */
    public static String  getFullPopupBannerDate(Context context, String defValue) {
        String data = SettingPreference.getInstance().getString(context, "adpopup_not_show_check_date", defValue);
        return data;
    }

    public static void setFullPopupBannerDate(Context context, String value) {
        SettingPreference.getInstance().putString(context, "adpopup_not_show_check_date", value);
    }


    /**
     * Boolean under "IS_FIRST_RUN"; the caller's default decides what a fresh install reports.
     */
    public static boolean isFirstExcute(Context context, boolean defValue) {
        boolean data = SettingPreference.getInstance().getBoolean(context, "IS_FIRST_RUN", defValue);
        return data;
    }

    public static void setFirstExcute(Context context, boolean value) {
        SettingPreference.getInstance().putBoolean(context, "IS_FIRST_RUN", value);
    }


    /**
     * 메인에 있는 가이드 버튼 세팅
     * @param context
     * @param defValue
     * @return
     */
    public static boolean isMainGuideVisible(Context context, boolean defValue) {
        boolean data = SettingPreference.getInstance().getBoolean(context, "main_guide_visible", defValue);
        return data;
    }

    public static void setMainGuideVisible(Context context, boolean value) {
        SettingPreference.getInstance().putBoolean(context, "main_guide_visible", value);
    }


    /**
     * 쇼핑몰 탭에 있는 가이드 버튼 세팅
     * @param context
     * @param defValue
     * @return
     */
    public static boolean isShoppingMallGuideVisible(Context context, boolean defValue) {
        boolean data = SettingPreference.getInstance().getBoolean(context, "shopping_mall_guide_visible", defValue);
        return data;
    }

    public static void setShoppingMallGuideVisible(Context context, boolean value) {
        SettingPreference.getInstance().putBoolean(context, "shopping_mall_guide_visible", value);
    }



    /**
     * 위시카드 화면에 있는 가이드 버튼 세팅
     * @param context
     * @param defValue
     * @return
     */
    public static boolean isWishCardGuideVisible(Context context, boolean defValue) {
        boolean data = SettingPreference.getInstance().getBoolean(context, "wish_card_guide_visible", defValue);
        return data;
    }

    public static void setWishCardGuideVisible(Context context, boolean value) {
        SettingPreference.getInstance().putBoolean(context, "wish_card_guide_visible", value);
    }



    /**
     * Stored as a string under "WIFI_NOTIFY_ID".
     */
    public static String getWifiNotifyId(Context context, String defValue) {
        String data = SettingPreference.getInstance().getString(context, "WIFI_NOTIFY_ID", defValue);
        return data;
    }

    public static void setWifiNotifyId(Context context, String value) {
        SettingPreference.getInstance().putString(context, "WIFI_NOTIFY_ID", value);
    }





}
