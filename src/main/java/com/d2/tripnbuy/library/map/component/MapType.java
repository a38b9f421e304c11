/*
 * Six map type constants, one for each kind listed below.
 */
package com.d2.tripnbuy.library.map.component;

public enum MapType {
    WIFI,
    TOUR,
    THEME,
    ONE_TOUR,
    SUBWAY,
    FAVORITES_TOUR
}
