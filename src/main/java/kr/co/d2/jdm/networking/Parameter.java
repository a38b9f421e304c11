/*
 * Holds the query parameter keys used by network requests as interface constants, so each request
 * can name a server key by constant. The string values, such as lati and long, are the literal
 * keys that get sent.
 */
package kr.co.d2.jdm.networking;

/**
 * 네트워크에서 사용되는 파라미터를 모아두는 인터페이스 클래스
 */
public interface Parameter
{
    String LATITUDE = "lati";
    String LONGITUDE = "long";
    String MENU = "menu";
    String LANGUAGE = "lang";
    String CODE = "code";
    String OS = "os";
    String APP_VERSION = "appver";
    String INDEX = "idx";
    String SHOP_ID = "sid";
    String UID = "uid";
    String WIFI_ID = "wf_id";
    String WIFI_NAME = "wf_name";
    String WIFI_IDX = "wifiidx";
    String WIFI_DISTANCE = "wf_dis";
    String GROUPING_2 = "grouping2";
    String FRCODE = "frcode";
    String THEME_ID = "theme_id";
    String APP_NAME = "appname";
    String PAGE = "page";
    String PAGE_SIZE = "pagesize";
    String REGIONS_2 = "regions2";
    String POI_ID = "poi_id";
}
