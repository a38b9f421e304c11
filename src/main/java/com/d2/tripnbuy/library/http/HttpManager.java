/*
 * Builds GET requests for one travel API server and sends them through the inherited AsyncHttp
 * machinery, one public method per endpoint. Each method fills a parameter map with the app
 * descriptors taken from the App value ("os", "appname", "appver"), adds that endpoint's own keys,
 * and wraps the map, the URL, a response class and the caller's handler in a RequestToJson.
 * Methods without a RequestType always send at once. Methods with one send only for
 * RequestType.EACH, but always return the built request so the caller can send it another way. The
 * Context overloads look up language, device id, GPS position and current App themselves, so
 * callers pass only a handler.
 */
package com.d2.tripnbuy.library.http;

import android.content.Context;

import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.response.AppVersionCheckResponse;
import com.d2.tripnbuy.library.http.response.BannerListResponse;
import com.d2.tripnbuy.library.http.response.CurationListResponse;
import com.d2.tripnbuy.library.http.response.DbVersionCheckResponse;
import com.d2.tripnbuy.library.http.response.IpResponse;
import com.d2.tripnbuy.library.http.response.MainResponse;
import com.d2.tripnbuy.library.http.response.NoticeListResponse;
import com.d2.tripnbuy.library.http.response.PoiIdListResponse;
import com.d2.tripnbuy.library.http.response.PoiListResponse;
import com.d2.tripnbuy.library.http.response.RegionResponse;
import com.d2.tripnbuy.library.http.response.ShopResponse;
import com.d2.tripnbuy.library.http.response.ShoppingMallUrlResponse;
import com.d2.tripnbuy.library.http.response.SubWayListResponse;
import com.d2.tripnbuy.library.http.response.ThemeResponse;
import com.d2.tripnbuy.library.http.response.WishListResponse;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;
import com.zennora.library.asynchttp.AsyncHttp;
import com.zennora.library.asynchttp.component.BaseRequest;
import com.zennora.library.asynchttp.component.HttpMethod;
import com.zennora.library.asynchttp.component.JsonAsyncHttpResponse;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * Setting up parameters and dispatching requests both rely on the inherited setParameter and
 * sendRequest, so all endpoints share the AsyncHttp configuration of the single instance.
 */
public class HttpManager extends AsyncHttp {
	private static final String TAG = HttpManager.class.getSimpleName();
	/**
	 * Volatile lets a thread that sees a non-null reference in getInstance's unlocked check also
	 * see a fully built object; double-checked locking needs this.
	 */
	private static volatile HttpManager instance = null;
	private boolean DEBUG = false;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private HttpManager() {

	}

	/**
	 * The first null check skips locking once the instance exists. The second check, inside the
	 * lock, stops two threads that both passed the first check from each building an instance.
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
	 * Only forwards to AsyncHttp.setMode; the mode is set on the shared singleton, so a change
	 * affects every later request from any caller.
	 */
	@Override
	public void setMode(Mode mode) {
		super.setMode(mode);
	}

	/**
	 * Sends the paged main list with a fixed page size of 5. Here page is already a String, so
	 * String.valueOf returns it as is; a null page becomes the text "null" rather than an absent
	 * key.
	 */
	public void mainDataList(String uid, String language, String latiude, String longitude, String page, App app,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "uid", uid);
		setParameter(params, "lang", language);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);
		setParameter(params, "page", String.valueOf(page));
		// Page size is fixed per endpoint: 5 here and "15" in the wish, notice and POI lists.
		// Callers can move only between pages.
		setParameter(params, "pagesize", "5");

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/curation/json",
				HttpMethod.GET, MainResponse.class, responseHandler).addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * Takes no uid and no page, so every call for the same language and position sends identical
	 * parameters.
	 */
	public void subWayList(String language, String latiude, String longitude, App app,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/subway/json/list", HttpMethod.GET,
				SubWayListResponse.class, responseHandler).addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * The detail call parses into SubWayListResponse, the same class as the list call, so handlers
	 * for both endpoints receive the same response type.
	 */
	public void subWayDetailList(String language, String code, String frcode, App app,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "code", code);
		setParameter(params, "frcode", frcode);

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/subway/json/detail",
				HttpMethod.GET, SubWayListResponse.class, responseHandler).addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * page is an int turned into text, e.g. page 3 is sent as "3" with "pagesize" "15".
	 */
	public void wishList(String language, String latiude, String longitude, int page, App app,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);
		setParameter(params, "page", String.valueOf(page));
		setParameter(params, "pagesize", "15");

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/curation/json/wishcard", HttpMethod.GET,
				WishListResponse.class, responseHandler).addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * Same parameter set and page size as wishList; only the URL and the response class differ.
	 */
	public void noticeList(String language, String latiude, String longitude, int page, App app,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);
		setParameter(params, "page", String.valueOf(page));
		setParameter(params, "pagesize", "15");

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/curation/json/bbs", HttpMethod.GET,
				NoticeListResponse.class, responseHandler).addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * Unlike the other list calls, this one sends no "lang". The result is filtered by the
	 * grouping2 and regions2 keys together with position and page.
	 */
	public void poiList(String grouping2, String regions2, String latiude, String longitude, int page, App app,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "grouping2", grouping2);
		setParameter(params, "regions2", regions2);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);
		setParameter(params, "page", String.valueOf(page));
		setParameter(params, "pagesize", "15");

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/poi/json/poi_list", HttpMethod.GET,
				PoiListResponse.class, responseHandler).addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * Sends only the app descriptors and the POI id. The id goes into the map as the StringBuilder
	 * object itself, not as a String. The request is always returned, and it is sent here only for
	 * RequestType.EACH.
	 */
	public RequestToJson poiDetailList(StringBuilder poiId, App app, RequestType requestType,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "poi_id", poiId);

		// Logs the full parameter map, including the POI id, through D2Log at info level.
		D2Log.i(TAG, "poiDetailList : " + params.toString());

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/poi/json/poi_detail", HttpMethod.GET,
				PoiListResponse.class, responseHandler).addParameter(params).build();
		// For any other RequestType the request is built but not sent, and the caller becomes
		// responsible for dispatching it.
		if (requestType == RequestType.EACH) {
			sendRequest(request);
		}
		return request;
	}

	/**
	 * Sends the theme list with uid and position. The URL depends on which App is running.
	 */
	public void theme(String language, String uid, String latiude, String longitude, App app,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "uid", uid);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		String url;
		// App is switched as an enum. TRIP_N_BUY_JEJU gets the jeju json_v3 path, and any other
		// constant falls to the json_v2 default.
		switch (app) {
		case TRIP_N_BUY_JEJU:
			url = "http://api.travel.example:3000/theme/jeju/json_v3";
			break;
		default:
			url = "http://api.travel.example:3000/theme/json_v2";
			break;
		}

		RequestToJson request = new RequestToJson.Builder(url, HttpMethod.GET,
				ThemeResponse.class, responseHandler).addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * Same parameters as theme plus "theme_id". The response is parsed with ThemeResponse, the
	 * same class as the list.
	 */
	public void themeDetail(String themeId, String language, String uid, String latiude, String longitude, App app,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "theme_id", themeId);
		setParameter(params, "lang", language);
		setParameter(params, "uid", uid);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		String url;
		// Same split as theme: only TRIP_N_BUY_JEJU takes the jeju detail path.
		switch (app) {
		case TRIP_N_BUY_JEJU:
			url = "http://api.travel.example:3000/theme/jeju/detail_json_v2";
			break;
		default:
			url = "http://api.travel.example:3000/theme/detail_json_v1";
			break;
		}

		RequestToJson request = new RequestToJson.Builder(url, HttpMethod.GET,
				ThemeResponse.class, responseHandler).addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * The explicit-argument form of the shop request. It always sends, and it returns nothing.
	 */
	public void shopList(String language, String uid, String latiude, String longitude, App app,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "uid", uid);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		String url;
		// TRIP_N_BUY_JEJU gets json_v8 and every other App gets json_v7. The Context overload
		// below repeats this choice, so a URL change must be made in both places.
		switch (app) {
		case TRIP_N_BUY_JEJU:
			url = "http://api.travel.example:3000/shop/json_v8";
			break;
		default:
			url = "http://api.travel.example:3000/shop/json_v7";
			break;
		}

		RequestToJson request = new RequestToJson.Builder(url, HttpMethod.GET, ShopResponse.class, responseHandler)
				.addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * Builds the same request as the shopList above, but gathers every value from the Context.
	 * Language is read through Config.getLanguage with "ch" as its second argument; the device id
	 * comes from Util and the coordinates from the GpsInfo singleton. Coordinates are sent as
	 * their String.valueOf text form.
	 */
	public RequestToJson shopList(Context context, RequestType requestType, JsonAsyncHttpResponse responseHandler) {
		// Fetch all data by using context value.
		String language = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		// GpsInfo.getInstance is called separately for latitude and longitude, so the two values
		// come from two separate reads.
		String latiude = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longitude = String.valueOf(GpsInfo.getInstance(context).getLongitude());
		App app = Util.getCurrentApp(context);

		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "uid", uid);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		String url;
		switch (app) {
		case TRIP_N_BUY_JEJU:
			url = "http://api.travel.example:3000/shop/json_v8";
			break;
		default:
			url = "http://api.travel.example:3000/shop/json_v7";
			break;
		}

		RequestToJson request = new RequestToJson.Builder(url, HttpMethod.GET, ShopResponse.class, responseHandler)
				.addParameter(params).build();
		// Both branches return the same object. EACH only adds the send, and otherwise the caller
		// gets an unsent request.
		if (requestType == RequestType.EACH) {
			sendRequest(request);
			return request;
		} else {
			return request;
		}
	}

	/**
	 * The set index travels as "idx" together with language, uid and position, and the reply
	 * parses into CurationListResponse.
	 */
	public void curationList(String index, String language, String uid, String latiude, String longitude, App app,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "idx", index);
		setParameter(params, "lang", language);
		setParameter(params, "uid", uid);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/curation/json/set", HttpMethod.GET,
				CurationListResponse.class, responseHandler).addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * The return type is the broader BaseRequest, though a RequestToJson is built. Callers see
	 * only the base type unless they cast. As elsewhere, the request is sent here only for EACH.
	 */
	public BaseRequest poiIdList(String index, App app, RequestType requestType,
			JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		// Only the index and app descriptors are sent, so the result does not depend on language
		// or position.
		setParameter(params, "idx", index);

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/shop/json/get_poi",
				HttpMethod.GET, PoiIdListResponse.class, responseHandler).addParameter(params).build();
		if (requestType == RequestType.EACH) {
			sendRequest(request);
		}
		return request;
	}

	/**
	 * Sends only language and app descriptors. It is the smallest request that still includes
	 * "lang".
	 */
	public void poiRegionsList(String language, App app, JsonAsyncHttpResponse responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/poi/json/get_regions_list",
				HttpMethod.GET, RegionResponse.class, responseHandler).addParameter(params).build();
		sendRequest(request);
	}

	/**
	 * Asks the util endpoint for an IP-related response, yet it carries the full context-derived
	 * set: language, device id and coordinates.
	 */
	public RequestToJson ip(Context context, RequestType requestType, JsonAsyncHttpResponse responseHandler) {
		// Fetch all data by using context value.
		String language = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String latiude = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longitude = String.valueOf(GpsInfo.getInstance(context).getLongitude());
		App app = Util.getCurrentApp(context);

		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "uid", uid);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/util/get_ip", HttpMethod.GET,
				IpResponse.class, responseHandler).addParameter(params).build();
		if (requestType == RequestType.EACH) {
			sendRequest(request);
		}
		return request;
	}

	/**
	 * The URL choice here is keyed on TRIP_N_BUY, not on the JEJU constant used by theme and shop.
	 */
	public RequestToJson banner(Context context, RequestType requestType, JsonAsyncHttpResponse responseHandler) {
		// Fetch all data by using context value.
		String language = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String latiude = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longitude = String.valueOf(GpsInfo.getInstance(context).getLongitude());
		App app = Util.getCurrentApp(context);

		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "uid", uid);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		String url;
		// TRIP_N_BUY gets banner_v4. Every other App, TRIP_N_BUY_JEJU included, gets banner_v2,
		// the reverse of the theme and shop switches.
		switch (app) {
		case TRIP_N_BUY:
			url = "http://api.travel.example:3000/util/banner_v4";
			break;
		default:
			url = "http://api.travel.example:3000/util/banner_v2";
			break;
		}
		RequestToJson request = new RequestToJson.Builder(url, HttpMethod.GET, BannerListResponse.class,
				responseHandler).addParameter(params).build();
		if (requestType == RequestType.EACH) {
			sendRequest(request);
		}
		return request;
	}

	/**
	 * Follows the same context-derived pattern as ip, parsing the reply into
	 * ShoppingMallUrlResponse. It is sent here only for EACH.
	 */
	public RequestToJson shoppingMallUrl(Context context, RequestType requestType,
			JsonAsyncHttpResponse responseHandler) {
		// Fetch all data by using context value.
		String language = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String latiude = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longitude = String.valueOf(GpsInfo.getInstance(context).getLongitude());
		App app = Util.getCurrentApp(context);

		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "uid", uid);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/shoppingmall/geturls",
				HttpMethod.GET, ShoppingMallUrlResponse.class, responseHandler).addParameter(params).build();
		if (requestType == RequestType.EACH) {
			sendRequest(request);
		}
		return request;
	}

	/**
	 * Sends the same context-derived parameters. "appver" comes from App.getVersion, so the
	 * endpoint receives the running app's version next to the others.
	 */
	public RequestToJson appVersion(Context context, RequestType requestType,
			JsonAsyncHttpResponse responseHandler) {
		// Fetch all data by using context value.
		String language = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String latiude = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longitude = String.valueOf(GpsInfo.getInstance(context).getLongitude());
		App app = Util.getCurrentApp(context);

		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "uid", uid);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/util/app_ver_v2/a",
				HttpMethod.GET, AppVersionCheckResponse.class, responseHandler).addParameter(params).build();
		if (requestType == RequestType.EACH) {
			sendRequest(request);
		}
		return request;
	}

	/**
	 * Builds the database version check with the same context-derived parameters. The reply is
	 * parsed as DbVersionCheckResponse, and the request is sent here only for EACH.
	 */
	public RequestToJson dbVersion(Context context, RequestType requestType,
			JsonAsyncHttpResponse responseHandler) {
		// Fetch all data by using context value.
		String language = Config.getLanguage(context, "ch");
		String uid = Util.getDeviceID(context);
		String latiude = String.valueOf(GpsInfo.getInstance(context).getLatitude());
		String longitude = String.valueOf(GpsInfo.getInstance(context).getLongitude());
		App app = Util.getCurrentApp(context);

		Map<String, Object> params = new HashMap<String, Object>();
		setParameter(params, "os", app.getOSVersion());
		setParameter(params, "appname", app.getName());
		setParameter(params, "appver", app.getVersion());
		setParameter(params, "lang", language);
		setParameter(params, "uid", uid);
		setParameter(params, "lati", latiude);
		setParameter(params, "long", longitude);

		RequestToJson request = new RequestToJson.Builder("http://api.travel.example:3000/util/sqlite_ver2/all?",
				HttpMethod.GET, DbVersionCheckResponse.class, responseHandler).addParameter(params).build();
		// As in the other RequestType methods, the built request is returned whether or not it was
		// sent, so callers that batch requests can collect it.
		if (requestType == RequestType.EACH) {
			sendRequest(request);
		}
		return request;
	}
}
