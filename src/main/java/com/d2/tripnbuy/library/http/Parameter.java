/*
 * Names the query-string keys for the server requests so that every use shares one spelling; many
 * values match keys written out in the HttpWebApi templates, for instance LATITUDE as lati and
 * WIFI_ID as wf_id.
 */
package com.d2.tripnbuy.library.http;

public interface Parameter {
    String APP_VERSION = "appver";
    String OS = "os";
    String APP_NAME = "appname";
    String LANGUAGE = "lang";
    String UID = "uid";
    String LATITUDE = "lati";
    String LONGITUDE = "long";
    String CODE = "code";
    String FRCODE = "frcode";
    String INDEX = "idx";
    String PAGE = "page";
    String PAGE_SIZE = "pagesize";
    String POI_ID = "poi_id";
    String POI_ID_LIST = "poi_list";
    String WIFI_ID = "wf_id";
    String WIFI_NAME = "wf_name";
    String WIFI_DISTANCE = "wf_dis";
    String SHOP_ID = "sid";
    String GROUPING_1 = "grouping1";
    String GROUPING_2 = "grouping2";
    String REGIONS_2 = "regions2";
    String THEME_ID = "theme_id";
    String WIFI_IDX = "wifiidx";
    String MENU = "menu";
}
