/*
 * Builds JSON GET requests to the app's web API and hands them to the AsyncHttp base class through
 * one shared singleton. Every method fills a fresh map with the same common parameters: OS, app
 * name and version, language, device id and a latitude/longitude pair. It then adds its own extras
 * and binds an HttpWebApi endpoint to a response class and the caller's callback. Methods taking a
 * RequestType send only for EACH and always return the request, leaving other types for the caller
 * to send. Methods returning void send at once.
 */
package kr.co.d2.jdm.networking;

import android.content.Context;

import com.zennora.library.asynchttp.AsyncHttp;
import com.zennora.library.asynchttp.component.BaseRequest;
import com.zennora.library.asynchttp.component.HttpMethod;
import com.zennora.library.asynchttp.component.JsonAsyncHttpResponse;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;

import java.util.HashMap;
import java.util.Map;

import kr.co.d2.jdm.base.AppInfo;
import kr.co.d2.jdm.base.GpsInfo;
import kr.co.d2.jdm.networking.response.AppVersionCheckResponse;
import kr.co.d2.jdm.networking.response.BannerListResponse;
import kr.co.d2.jdm.networking.response.CurationListResponse;
import kr.co.d2.jdm.networking.response.DbVersionCheckResponse;
import kr.co.d2.jdm.networking.response.IpResponse;
import kr.co.d2.jdm.networking.response.NoticeListResponse;
import kr.co.d2.jdm.networking.response.PoiIdListResponse;
import kr.co.d2.jdm.networking.response.PoiListResponse;
import kr.co.d2.jdm.networking.response.RegionResponse;
import kr.co.d2.jdm.networking.response.ShopResponse;
import kr.co.d2.jdm.networking.response.ShoppingMallUrlResponse;
import kr.co.d2.jdm.networking.response.SubWayListResponse;
import kr.co.d2.jdm.networking.response.ThemeResponse;
import kr.co.d2.jdm.networking.response.WishListResponse;
import kr.co.d2.jdm.preferences.Config;
import kr.co.d2.jdm.util.D2Log;
import kr.co.d2.jdm.util.Util;

/**
 * Obtained only through getInstance, because the constructor is private.
 */
public class HttpManager extends AsyncHttp {
    private static final String TAG = HttpManager.class.getSimpleName();

    /**
     * volatile makes the reference written in getInstance visible to other threads only once
     * construction is complete, which the double-checked locking depends on.
     */
    private static volatile HttpManager instance = null;

    private boolean DEBUG = false;

    /**
     * Switches the base class to Mode.ASYNC before any request can be built or sent.
     */
    private HttpManager() {
        setMode(Mode.ASYNC);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }

        return instance;
    }

    /**
     * Delegates unchanged to AsyncHttp, so any later mode change applies to the one shared
     * instance every caller uses.
     */
    @Override
    public void setMode(Mode mode) {
        super.setMode(mode);
    }

    /**
     * 데이터 베이스 버전 체크
     * @param context
     * @param requestType
     * @param response
     */
    public RequestToJson dbVersion(Context context, RequestType requestType, JsonAsyncHttpResponse response) {
        // Language comes from Config with "ch" as its second argument, and the uid is the device
        // id from Util.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        // This GpsInfo is kr.co.d2.jdm.base.GpsInfo, not the library class NavigatorBaidu reads,
        // and each coordinate goes out as Double text, e.g. 37.5665 becomes "37.5665".
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();

        // A new map on each call, so extras added for one request never leak into another.
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.DB_VERSION_URL, HttpMethod.GET, DbVersionCheckResponse.class, response)
                .addParameter(params)
                .build();

        // Only EACH sends here; for any other RequestType the request is built but not sent, and
        // the caller must send it.
        if (requestType == RequestType.EACH) {
            sendRequest(request);
        }

        // Returned whether or not it was sent, so the caller always holds the request object.
        return request;
    }

    /**
     * App 버전 체크
     * @param context
     * @param requestType
     * @param response
     */
    public RequestToJson appVersion(Context context, RequestType requestType, JsonAsyncHttpResponse response) {
        // Same common parameters as dbVersion; only the endpoint and the AppVersionCheckResponse
        // result type differ.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.APP_VERSION_URL, HttpMethod.GET, AppVersionCheckResponse.class, response)
                .addParameter(params)
                .build();

        // With a non-EACH type nothing reaches the network until the caller sends the returned
        // request.
        if (requestType == RequestType.EACH) {
            sendRequest(request);
        }

        return request;
    }

    /**
     * 매장 리스트
     * @param context
     * @param requestType
     * @param response
     */
    public RequestToJson shopList(Context context, RequestType requestType, JsonAsyncHttpResponse response) {
        // Common parameters only; the request goes to the COUPON_URL endpoint and is parsed as
        // ShopResponse.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.COUPON_URL, HttpMethod.GET, ShopResponse.class, response)
                .addParameter(params)
                .build();

        // EACH sends now, any other type returns the request unsent.
        if (requestType == RequestType.EACH) {
            sendRequest(request);
        }

        return request;
    }

    /**
     * IP 체크
     * @param context
     * @param requestType
     * @param response
     */
    public RequestToJson ip(Context context, RequestType requestType, JsonAsyncHttpResponse response) {
        // No extras beyond the common set; the reply is parsed as IpResponse.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.IP_URL, HttpMethod.GET, IpResponse.class, response)
                .addParameter(params)
                .build();

        // Sending happens only for EACH, otherwise the caller owns sending.
        if (requestType == RequestType.EACH) {
            sendRequest(request);
        }

        return request;
    }

    /**
     * 배너
     * @param context
     * @param requestType
     * @param response
     */
    public RequestToJson banner(Context context, RequestType requestType, JsonAsyncHttpResponse response) {
        // Common parameters only, answered as a BannerListResponse.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.BANNER_URL, HttpMethod.GET, BannerListResponse.class, response)
                .addParameter(params)
                .build();

        // A non-EACH type leaves this request unsent for the caller.
        if (requestType == RequestType.EACH) {
            sendRequest(request);
        }

        return request;
    }

    /**
     * 쇼핑몰 url
     * @param context
     * @param requestType
     * @param response
     */
    public RequestToJson shoppingMallUrl(Context context, RequestType requestType, JsonAsyncHttpResponse response) {
        // Common parameters only, sent to SHOPPING_MALL_GET_URL and parsed as
        // ShoppingMallUrlResponse.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.SHOPPING_MALL_GET_URL, HttpMethod.GET, ShoppingMallUrlResponse.class, response)
                .addParameter(params)
                .build();

        // EACH sends immediately; other types just build.
        if (requestType == RequestType.EACH) {
            sendRequest(request);
        }

        return request;
    }

    /**
     * 주요지역
     * @param context
     * @param response
     */
    public void poiRegionsList(Context context, JsonAsyncHttpResponse response) {
        // Takes no RequestType and returns nothing, so the request is always sent at once and
        // never handed back to the caller.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.POI_REGIONS_URL, HttpMethod.GET, RegionResponse.class, response)
                .addParameter(params)
                .build();

        // Sent unconditionally, unlike the RequestType methods above.
        sendRequest(request);
    }

    /**
     * 테마 서브 리스트
     * @param context
     * @param response
     */
    public void themeList(Context context, JsonAsyncHttpResponse response) {
        // Common parameters only; shares ThemeResponse with themeDetail.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.THEME_LIST_URL, HttpMethod.GET, ThemeResponse.class, response)
                .addParameter(params)
                .build();

        // Always sent immediately.
        sendRequest(request);
    }

    /**
     * 테마 상세 리스트
     * @param context
     * @param themeId
     * @param response
     */
    public void themeDetail(Context context, String themeId, JsonAsyncHttpResponse response) {
        // Same common set as themeList, plus the theme id; both results parse into ThemeResponse.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);
        // themeId is stored as given, with no check for null or empty here.
        setParameter(params, "theme_id", themeId);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.THEME_DETAIL_URL, HttpMethod.GET, ThemeResponse.class, response)
                .addParameter(params)
                .build();

        // Always sent immediately; nothing is returned to the caller.
        sendRequest(request);
    }

    /**
     * poi포인트 리스트
     * @param context
     * @param grouping2
     * @param regions2
     * @param response
     */
    public void poiList(Context context, String grouping2, String regions2, int page, JsonAsyncHttpResponse response) {
        // The common set plus the two filter strings and paging values shown below.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);
        setParameter(params, "grouping2", grouping2);
        setParameter(params, "regions2", regions2);
        // page is turned into text, so page 2 is sent as "2".
        setParameter(params, "page", String.valueOf(page));
        // Page size is fixed at "15" and cannot be changed by the caller.
        setParameter(params, "pagesize", "15");

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.POI_LIST_URL, HttpMethod.GET, PoiListResponse.class, response)
                .addParameter(params)
                .build();

        // Always sent immediately; the result parses as PoiListResponse.
        sendRequest(request);
    }

    /**
     * poi포인트 상세 리스트
     * @param context
     * @param poiId
     * @param requestType
     * @param response
     */
    public RequestToJson poiDetailList(Context context, StringBuilder poiId, RequestType requestType, JsonAsyncHttpResponse response) {
        // Same common set plus poi_id; the reply shares PoiListResponse with poiList.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);
        // The map holds the StringBuilder object itself rather than a String copy of its text.
        setParameter(params, "poi_id", poiId);

        // Logs the full parameter map, including uid and coordinates, on each call.
        D2Log.i(TAG, "poiDetailList : "+params.toString());

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.POI_DETAIL_URL, HttpMethod.GET, PoiListResponse.class, response)
                .addParameter(params)
                .build();

        // EACH sends now; any other type returns the request for the caller to send.
        if (requestType == RequestType.EACH) {
            sendRequest(request);
        }

        return request;
    }

    /**
     * idx 의 해당하는 포인트 리스트
     * @param context
     * @param index
     * @param requestType
     * @param response
     */
    public BaseRequest poiIdList(Context context, String index, RequestType requestType, JsonAsyncHttpResponse response) {
        // Declared to return BaseRequest while building a RequestToJson, so callers see only the
        // BaseRequest type.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);
        // The caller's index string is sent under the key idx.
        setParameter(params, "idx", index);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.POI_ID_LIST_URL, HttpMethod.GET, PoiIdListResponse.class, response)
                .addParameter(params)
                .build();

        // Only EACH triggers sending here.
        if (requestType == RequestType.EACH) {
            sendRequest(request);
        }

        // Returned sent or not, typed as BaseRequest.
        return request;
    }

    /**
     * 가까운 지하철
     * @param context
     * @param lat
     * @param lon
     * @param response
     */
    public void subWayList(Context context, String lat, String lon, JsonAsyncHttpResponse response) {
        // No GPS read here: the lat and lon arguments replace the device position, so the search
        // can centre on any point.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        // lat and lon are passed through as strings with no conversion or range check.
        setParameter(params, "lati", lat);
        setParameter(params, "long", lon);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.SUBWAY_LIST_URL, HttpMethod.GET, SubWayListResponse.class, response)
                .addParameter(params)
                .build();

        // Always sent immediately; the reply parses as SubWayListResponse.
        sendRequest(request);
    }

    /**
     * 해당 지하철 정보
     * @param context
     * @param response
     */
    public void subWayDetailList(Context context, String code, String frCode, JsonAsyncHttpResponse response) {
        // Uses the device GPS position like the other methods and adds the two station codes.
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);
        // code and frCode go out under the keys code and frcode.
        setParameter(params, "code", code);
        setParameter(params, "frcode", frCode);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.SUBWAY_DETAIL_LIST_URL, HttpMethod.GET, SubWayListResponse.class, response)
                .addParameter(params)
                .build();

        // Always sent; it shares SubWayListResponse with subWayList.
        sendRequest(request);
    }

    /**
     * Sends one page of notices with the common parameters plus paging.
     */
    public void noticeList(Context context, int page, JsonAsyncHttpResponse response) {
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);
        // page goes in as an int object, unlike poiList, which converts it to a String first.
        setParameter(params, "page", page);
        // Page size is fixed at "15", matching poiList and wishList.
        setParameter(params, "pagesize", "15");

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.NOTICE_LIST_URL, HttpMethod.GET, NoticeListResponse.class, response)
                .addParameter(params)
                .build();

        // Always sent immediately, parsed as NoticeListResponse.
        sendRequest(request);
    }

    /**
     * Sends one page of wish-list items with the common parameters plus paging.
     */
    public void wishList(Context context, int page, JsonAsyncHttpResponse response) {
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);
        // As in noticeList, the int page is stored without conversion, alongside a fixed page size
        // of "15".
        setParameter(params, "page", page);
        setParameter(params, "pagesize", "15");

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.WISH_LIST_URL, HttpMethod.GET, WishListResponse.class, response)
                .addParameter(params)
                .build();

        // Always sent immediately, parsed as WishListResponse.
        sendRequest(request);
    }

    /**
     * Sends one curation set request, keyed by the caller's index, with the common parameters.
     */
    public void curationList(Context context, String index, JsonAsyncHttpResponse response) {
        String lang = Config.getLanguage(context, "ch");
        String uid = Util.getDeviceID(context);
        String lati = String.valueOf(GpsInfo.getInstance(context).getLatitude());
        String lon = String.valueOf(GpsInfo.getInstance(context).getLongitude());

        AppInfo app = AppInfo.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        setParameter(params, "os", app.getOSVersion());
        setParameter(params, "appname", app.getAppName());
        setParameter(params, "appver", app.getAppVersion());
        setParameter(params, "lang", lang);
        setParameter(params, "uid", uid);
        setParameter(params, "lati", lati);
        setParameter(params, "long", lon);
        // Same idx key as poiIdList, but sent to the curation endpoint.
        setParameter(params, "idx", index);

        //GET
        RequestToJson request = new RequestToJson.Builder(HttpWebApi.CURATUIN_LIST_URL, HttpMethod.GET, CurationListResponse.class, response)
                .addParameter(params)
                .build();

        // Always sent immediately, parsed as CurationListResponse.
        sendRequest(request);
    }
}
