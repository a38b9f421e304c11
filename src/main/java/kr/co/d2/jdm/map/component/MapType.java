package kr.co.d2.jdm.map.component;

/**
 * Eight named map types, with no fields or behaviour beyond the constants.
 */
public enum MapType {
    WIFI,
    TOUR,
    THEME,
    ONE_TOUR,
    SUBWAY,
    FAVORITES_TOUR,
    COUPON,
    FAVORITES_GROUP_TOUR
}
