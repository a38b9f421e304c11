/*
 * Turns WebView links that carry a _sharetype query parameter into native screens, dialogs or
 * external views. shouldOverrideUrlLoading reads that parameter with getValue and passes it to
 * checkType; BannerDialog also calls checkType directly with a banner's link and type. checkType
 * compares the type case-insensitively against WEB_SHARE_TYPE values and builds an Intent from
 * parts of the URL. It then hands the Intent to startActivity, which adds flags, closes the drawer
 * if one was given, sends a tracking event and checks the network. The coupon type first chains
 * two HTTP requests to pick the nearest POI before opening anything.
 */
package com.d2.tripnbuy.library.base.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.coupon.CouponDetailActivity;
import com.d2.tripnbuy.library.coupon.CouponListActivity;
import com.d2.tripnbuy.library.favorites.FavoritesListActivity;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.PoiIdListResponse;
import com.d2.tripnbuy.library.http.response.PoiListResponse;
import com.d2.tripnbuy.library.http.response.ShoppingMallUrlResponse;
import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;
import com.d2.tripnbuy.library.poi.PoiListActivity;
import com.d2.tripnbuy.library.setting.SettingActivity;
import com.d2.tripnbuy.library.subway.SubWayInfoWebActivity;
import com.d2.tripnbuy.library.subway.SubWayWebActivity;
import com.d2.tripnbuy.library.subway.component.SubWayDialog;
import com.d2.tripnbuy.library.theme.ThemeDetailActivity;
import kr.co.d2.jdm.theme.ThemeListActivity;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.widget.ReservationDialog;
import com.d2.tripnbuy.library.wifi.WifiListActivity;
import com.zennora.library.asynchttp.component.BaseRequest;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;
import com.zennora.library.asynchttp.component.RequestsResponse;
import com.zennora.library.asynchttp.component.SyncRequests;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class BaseWebViewClient extends WebViewClient {

    private static String TAG = BaseWebViewClient.class.getSimpleName();

    /**
     * This Activity is used for every Intent, dialog and resource lookup; all three constructors
     * set it.
     */
    private Activity mContext = null;
    /**
     * This may be null; when it is set, startActivity asks the drawers to close and delays
     * tracking and launch by 300 ms.
     */
    private DrawerLayout mDrawerLayout = null;
    /**
     * The POI detail callback in the coupon branch writes this and requestFinished reads it. Each
     * coupon link resets it to null first.
     */
    private PoiData poiData = null;               // 가장 거리가 가까운 매장정보
    boolean isSNSShare = false;

    public BaseWebViewClient(Activity context) {
        mContext = context;
    }

    public BaseWebViewClient(Activity context, DrawerLayout drawerLayout) {
        mContext = context;
        mDrawerLayout = drawerLayout;
    }

    public BaseWebViewClient(Activity context, boolean _isSNSShare) {
        mContext = context;
        isSNSShare = _isSNSShare;
    }

    /**
     * Returning true keeps the WebView from loading the URL itself. A URL without _sharetype gives
     * an empty type, which matches no branch, so checkType returns false and the page loads as
     * usual.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        D2Log.i(TAG, "load url : " + url);

        // 웹뷰에서 액티비티 띄워주기 위한 분기처리
        String type = getValue(url, "_sharetype");
        return checkType(url, type, null);
    }

    /**
     * The result is false only when type is null or matches no branch. Every matched branch
     * returns true, and so does any exception caught below; for example, a URL with no '?' makes
     * substring get -1 as its end index. object is read only in the SHOP branch, and only as
     * BannerData.
     */
    public boolean checkType(String url, String type, Object object) {
        try {
            D2Log.i(TAG, "checkType url : " + url);
            boolean ret = false;

            // className starts as the app's package name. Several branches append a sub-package
            // and class name and load that class with Class.forName; if the class is missing,
            // ClassNotFoundException is caught, printed, and the branch still returns true.
            String className = mContext.getPackageName();
            if (WEB_SHARE_TYPE.HOME.getType().equalsIgnoreCase(type)) {
                try {
                    // The two main app variants open their home screen by reflection, and the
                    // Wi-Fi and coupon variants open their list screens. Any other app opens
                    // nothing but still returns true.
                    App currentApp = Util.getCurrentApp(mContext);
                    switch (currentApp) {
                        case TRIP_N_BUY:
                        case TRIP_N_BUY_JEJU: {
                            className += ".main.MainWebActivity";
                            Intent intent = new Intent(mContext, Class.forName(className));
                            startActivity(intent, "home");
                            break;
                        }
                        case TRIP_N_BUY_WIFI: {
                            Intent intent = new Intent(mContext, WifiListActivity.class);
                            startActivity(intent, "wifi");
                            break;
                        }
                        case TRIP_N_BUY_COUPON: {
                            Intent intent = new Intent(mContext, CouponListActivity.class);
                            startActivity(intent, "shop");
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ret = true;
            } else if (WEB_SHARE_TYPE.SHOP.getType().equalsIgnoreCase(type)) {
                Jitong application = (Jitong) mContext.getApplication();
                ShoppingMallUrlResponse response = application.getShoppingMallUrl();
                // The branch depends on whether the application holds a shopping mall URL
                // response. Without one, only a BannerData object opens anything, and the branch
                // returns true either way.
                if (response != null) {
                    url.lastIndexOf("/");
                    int index = url.lastIndexOf("?");
                    String subStr = url.substring(0, index);
                    try {
                        Intent intent = null;
                        className += ".shoppingmall.ShoppingMallMainActivity";
                        // The words cart, my-account and wishcard are searched anywhere in the
                        // URL, in that order. The first one found opens the detail screen with
                        // that word as its type extra.
                        if (url.contains("cart")) {
                            className = mContext.getPackageName() + ".shoppingmall.ShoppingMallDetailActivity";
                            intent = new Intent(mContext, Class.forName(className));
                            intent.putExtra("type", "cart");
                        } else if (url.contains("my-account")) {
                            className = mContext.getPackageName() + ".shoppingmall.ShoppingMallDetailActivity";
                            intent = new Intent(mContext, Class.forName(className));
                            intent.putExtra("type", "my-account");
                        } else if (url.contains("wishcard")) {
                            className = mContext.getPackageName() + ".shoppingmall.ShoppingMallDetailActivity";
                            intent = new Intent(mContext, Class.forName(className));
                            intent.putExtra("type", "wishcard");
                        } else {
                            // A page other than the mall root (shop address plus '/') opens the
                            // detail screen as 'agree' with that address. The root itself opens
                            // the main mall screen named by className as appended above.
                            if (subStr != null && !subStr.equalsIgnoreCase(response.getShop() + "/")) {
                                className = mContext.getPackageName() + ".shoppingmall.ShoppingMallDetailActivity";
                                intent = new Intent(mContext, Class.forName(className));
                                intent.putExtra("type", "agree");
                                intent.putExtra("url", subStr);
                            } else {
                                intent = new Intent(mContext, Class.forName(className));
                                intent.putExtra("shopDetailUrl", subStr);
                            }
                        }
                        startActivity(intent, "shoppingmall");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (object != null && object instanceof BannerData) {
                    //배너 상세 보는 경우
                    BannerData bannerData = (BannerData) object;
                    // For a banner tap with no mall URL, the coupon detail screen opens with the
                    // whole link and the banner's POI id.
                    Intent intent = new Intent(mContext, CouponDetailActivity.class);
                    intent.putExtra("detailUrl", url);
                    intent.putExtra("poiId", String.valueOf(bannerData.getPoiId()));
                    startActivity(intent, "shop");
                }
                ret = true;
            } else if (WEB_SHARE_TYPE.WISH_CARD_LIST.getType().equalsIgnoreCase(type)) {
                try {
                    className += ".wish.WishListActivity";
                    Intent intent = new Intent(mContext, Class.forName(className));
                    startActivity(intent, "wishcard_list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ret = true;
            } else if (WEB_SHARE_TYPE.COUPON_LIST.getType().equalsIgnoreCase(type)) {
                // With GPS off, only a notice is shown and no screen opens. WIFI_LIST and WIFI use
                // the same check.
                if (!Util.checkGPS1(mContext)) {
                    showAlertDialog();
                    ret = true;
                } else {
                    Intent intent = new Intent(mContext, CouponListActivity.class);
                    startActivity(intent, "shop");
                    ret = true;
                }
            } else if (WEB_SHARE_TYPE.THEME_LIST.getType().equalsIgnoreCase(type)) {
                Intent intent = new Intent(mContext, ThemeListActivity.class);
                startActivity(intent, "theme");
                ret = true;
            } else if (WEB_SHARE_TYPE.POI_LIST.getType().equalsIgnoreCase(type)) {
                Intent intent = new Intent(mContext, PoiListActivity.class);
                // The 'group' extra is added only when the grouping parameter is present and not
                // empty.
                String grouping = getValue(url, "grouping");
                if (grouping != null && !grouping.isEmpty()) {
                    intent.putExtra("group", grouping);
                }
                startActivity(intent, "poi");
                ret = true;
            } else if (WEB_SHARE_TYPE.WIFI_LIST.getType().equalsIgnoreCase(type)) {
                if (!Util.checkGPS1(mContext)) {
                    showAlertDialog();
                    ret = true;
                } else {
                    Intent intent = new Intent(mContext, WifiListActivity.class);
                    startActivity(intent, "wifi");
                    ret = true;
                }
            } else if (WEB_SHARE_TYPE.SETTING.getType().equalsIgnoreCase(type)) {
                Intent intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent, "config");
                ret = true;
            } else if (WEB_SHARE_TYPE.CUSTOMER.getType().equalsIgnoreCase(type)) {
                try {
                    className += ".customer.CustomerActivity";
                    Intent intent = new Intent(mContext, Class.forName(className));
                    startActivity(intent, "customer");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ret = true;
            } else if (WEB_SHARE_TYPE.POP.getType().equalsIgnoreCase(type)) {
                // POP does not use startActivity below, so it gets no flags, no tracking and no
                // network check. The progress dialog is closed and the URL goes to whichever app
                // handles ACTION_VIEW.
                Util.dismissProgressDialog();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
                ret = true;
            } else if (WEB_SHARE_TYPE.WIFI.getType().equalsIgnoreCase(type)) {
                if (!Util.checkGPS1(mContext)) {
                    showAlertDialog();
                    ret = true;
                } else {
                    Intent intent = new Intent(mContext, WifiListActivity.class);
                    startActivity(intent, "wifi");
                    ret = true;
                }
            } else if (WEB_SHARE_TYPE.THEME.getType().equalsIgnoreCase(type)) {
                Intent intent = new Intent(mContext, ThemeDetailActivity.class);
                int index = url.lastIndexOf("?");
                // The theme page address is the URL up to its last '?', passed as the url extra.
                String subStr = url.substring(0, index);
                intent.putExtra("url", subStr);
                startActivity(intent, "theme");
                ret = true;
            } else if (WEB_SHARE_TYPE.COUPON.getType().equalsIgnoreCase(type)) {
                Intent intent = new Intent(mContext, CouponDetailActivity.class);
                int startIndex = url.lastIndexOf("/");
                int endIndex = url.lastIndexOf("?");
                String poiId = url.substring(startIndex + 1, endIndex);
                App currentApp = Util.getCurrentApp(mContext);
                StringBuilder poiIds = new StringBuilder();
                // A nearest POI left from an earlier coupon link must not open this one.
                poiData = null;
                // The first request fetches the POI ids related to this id and joins them with
                // commas into poiIds. For example, [4, 9, 12] becomes '4,9,12': a comma goes
                // before every element except the first.
                BaseRequest poiIdRequest = HttpManager.getInstance().poiIdList(
                        poiId, currentApp, RequestType.WITH, new JsonResponse<PoiIdListResponse>() {
                    @Override
                    public void onCompleted(RequestToJson<PoiIdListResponse> requestToJson) {
                        PoiIdListResponse data = requestToJson.getDeserializeObject();
                        if (data != null) {
                            ArrayList<String> response = data.getPoiIdList();
                            if (response != null && !response.isEmpty()) {
                                for (int i = 0; i < response.size(); i++) {
                                    if (i != 0 && i < response.size()) {
                                        poiIds.append(",");
                                    }
                                    poiIds.append(response.get(i));
                                }
                            }
                        }
                    }
                });
                // poiIds is passed as the builder object itself, which is still empty here. Its
                // text is filled only when the first request's callback runs.
                BaseRequest poiDetailRequest = HttpManager.getInstance().poiDetailList(
                        poiIds, currentApp, RequestType.WITH, new JsonResponse<PoiListResponse>() {
                    @Override
                    public void onCompleted(RequestToJson<PoiListResponse> requestToJson) {
                        PoiListResponse data = requestToJson.getDeserializeObject();
                        if (data != null) {
                            ArrayList<PoiData> response = data.getResponse();
                            if (response != null && !response.isEmpty()) {
                                for (PoiData poiData : response) {
                                    // Each POI's distance from the current GpsInfo position is
                                    // stored in whole metres. For example, 152.6 m becomes 153
                                    // after Math.round and the int cast.
                                    double distance_m = distanceTo(Double.valueOf(poiData.getLatitude()), Double.valueOf(poiData.getLongitude()));
                                    double distance_temp = Math.round(distance_m);
                                    poiData.setDistance((int) distance_temp);
                                }

                                //default distance순으로 정렬
                                Collections.sort(response, new Comparator<PoiData>() {
                                    // The sort is ascending by distance, so the first element
                                    // afterwards is the nearest POI. Equal distances keep the
                                    // server's order, because Collections.sort is stable.
                                    public int compare(PoiData obj1, PoiData obj2) {
                                        return obj1.getDistance() < obj2.getDistance() ? -1 : obj1.getDistance() > obj2.getDistance() ? 1 : 0;
                                    }
                                });

                                poiData = response.get(0);
                            }
                        }
                    }

                    // Location.distanceTo returns metres as a float. The two Location objects
                    // exist only to make that call.
                    private double distanceTo(double latitude, double longitude) {
                        Location tempStart = new Location("point A");
                        tempStart.setLatitude(GpsInfo.getInstance(mContext).getLatitude());
                        tempStart.setLongitude(GpsInfo.getInstance(mContext).getLongitude());
                        Location tempDest = new Location("point B");
                        tempDest.setLatitude(latitude);
                        tempDest.setLongitude(longitude);

                        return tempStart.distanceTo(tempDest);// 결과 ~ M
                    }
                });

                String finalUrl = url;
                // Both requests are grouped in SyncRequests. requestFinished opens the coupon
                // detail only if a nearest POI was found, and it passes that POI's id rather than
                // the id taken from the URL, together with the full original URL. An empty id list
                // or empty POI list opens nothing.
                new SyncRequests.Builder(HttpManager.getInstance(), new RequestsResponse() {
                    @Override
                    public void requestFinished() {
                        if (poiData != null) {
                            intent.putExtra("detailUrl", finalUrl);
                            intent.putExtra("poiId", String.valueOf(poiData.getPoiId()));
                            startActivity(intent, "");
                        }
                    }
                }).addRequest(poiIdRequest).addRequest(poiDetailRequest).build().sendRequest();

                ret = true;
            } else if (WEB_SHARE_TYPE.POI.getType().equalsIgnoreCase(type)) {
                // The POI id is taken the same way as for COUPON: the last path segment before
                // '?'. It is passed as poi_id with popup set to false.
                int startIndex = url.lastIndexOf("/");
                int endIndex = url.lastIndexOf("?");
                String seq = url.substring(startIndex + 1, endIndex);
                Intent intent = new Intent(mContext, PoiDetailActivity.class);
                intent.putExtra("poi_id", seq);
                intent.putExtra("popup", false);
                startActivity(intent, "poi");
                ret = true;
            } else if (WEB_SHARE_TYPE.CURATION.getType().equalsIgnoreCase(type)) {
                try {
                    className += ".curation.CurationActivity";
                    Intent intent = new Intent(mContext, Class.forName(className));
                    int startIndex = url.lastIndexOf("/");
                    int endIndex = url.lastIndexOf("?");
                    // The curation index is the last path segment before the '?', passed as a
                    // string extra.
                    String curationIndex = url.substring(startIndex + 1, endIndex);
                    intent.putExtra("curation_index", curationIndex);
                    startActivity(intent, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ret = true;
            } else if (WEB_SHARE_TYPE.SUBWAY_MAP.getType().equalsIgnoreCase(type) || WEB_SHARE_TYPE.SUBWAY_TIME.getType().equalsIgnoreCase(type)) {
                // Tracking (subway_time, subway_map)
                if (WEB_SHARE_TYPE.SUBWAY_TIME.getType().equalsIgnoreCase(type)) {
                    LogTracking.sendMenuTrackingInfo(mContext, "subway_time", "");
                } else if (WEB_SHARE_TYPE.SUBWAY_MAP.getType().equalsIgnoreCase(type)) {
                    LogTracking.sendMenuTrackingInfo(mContext, "subway_map", "");
                }

                new Intent(mContext, SubWayInfoWebActivity.class);
                // This removes the '_sharetype=<type>&' pair so the dialog loads the URL without
                // the routing parameter. For example, '...?_sharetype=t&line=2' becomes
                // '...?line=2'. The pair is removed only when an '&' follows it, so a _sharetype
                // at the end of the query stays.
                String tempUrl = url.replace("_sharetype" + "=" + type + "&", "");

                // The subway map and timetable open in a translucent SubWayDialog over the current
                // screen, not in a new activity.
                new SubWayDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar, tempUrl).show();

                ret = true;
            } else if (WEB_SHARE_TYPE.SUBWAY_INFO.getType().equalsIgnoreCase(type)) {
                // Tracking (subway_info)
                LogTracking.sendMenuTrackingInfo(mContext, "subway_info", "");

                Intent intent = new Intent(mContext, SubWayWebActivity.class);
                // The routing pair is stripped as in the subway map branch, and the cleaned URL
                // goes to SubWayWebActivity.
                String tempUrl = url.replace("_sharetype" + "=" + type + "&", "");
                intent.putExtra("url", tempUrl);
                startActivity(intent, "");

                ret = true;
            } else if (WEB_SHARE_TYPE.RESERVATION.getType().equalsIgnoreCase(type)) {
                //예매
                String tempUrl = url.replace("_sharetype" + "=" + type + "&", "");
                // Reservation links also open in a translucent dialog, with the routing pair
                // stripped the same way.
                new ReservationDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar, tempUrl).show();
                ret = true;
            } else if (WEB_SHARE_TYPE.BOOKMARK.getType().equalsIgnoreCase(type)) {
                Intent data = new Intent(mContext, FavoritesListActivity.class);
                startActivity(data, "bookmark");
                ret = true;
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached only after an exception. Returning true still keeps the WebView from
        // loading the link.
        return true;
    }

    /**
     * This is the common launcher for checkType's branches. _tracking chooses the flags, the
     * tracking event and whether the network is checked: 'home' sends no event, 'wifi' launches
     * even offline, and an empty string still sends an event with an empty name.
     */
    protected void startActivity(final Intent _intent, final String _tracking) {

        // For any tracking value except 'subway', an existing instance of the target is brought to
        // the top and the activities above it are cleared. 'subway' starts the target in a new
        // task instead.
        if (!"subway".equalsIgnoreCase(_tracking))
            _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        else
            _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
            // Tracking and launch wait 300 ms after the drawers are asked to close. The branch
            // without a drawer runs the same steps at once.
            mDrawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!"home".equalsIgnoreCase(_tracking))
                        LogTracking.sendMenuTrackingInfo(mContext, _tracking, "");

                    // Util.isNetworkState receives the not-connected message. When it returns
                    // false, nothing is launched and no transition is applied.
                    if ("wifi".equalsIgnoreCase(_tracking) ||
                            Util.isNetworkState(mContext, mContext.getString(R.string.msg_network_not_connected))) {
                        mContext.startActivity(_intent);
                        mContext.overridePendingTransition(R.anim.default_end_enter, R.anim.default_end_exit);
                    }
                }
            }, 300);
        } else {
            if (!"home".equalsIgnoreCase(_tracking))
                LogTracking.sendMenuTrackingInfo(mContext, _tracking, "");

            if ("wifi".equalsIgnoreCase(_tracking) ||
                    Util.isNetworkState(mContext, mContext.getString(R.string.msg_network_not_connected))) {
                mContext.startActivity(_intent);
                mContext.overridePendingTransition(R.anim.default_end_enter, R.anim.default_end_exit);
            }
        }
    }

    /**
     * This notice is shown when GPS is off. Its single button only closes it, and the link is not
     * retried.
     */
    private void showAlertDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setMessage(mContext.getResources().getString(R.string.msg_gps_off));
        dlg.setNegativeButton(mContext.getString(R.string.msg_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                });
        dlg.show();
    }

    /**
     * Returns "" when the URL is null or empty or the key is absent. The key is matched
     * case-insensitively and the first match wins. The query is read as the page gave it, so a
     * character that is not legal in a URI (a '|', say) does not throw.
     */
    protected String getValue(String _url, String _key) {
        String ret = "";
        if (_url != null && !_url.isEmpty()) {
            // getEncodedQuery keeps the percent-escapes and URLEncodedUtils decodes them as UTF-8,
            // so 'q=a%20b' yields 'a b'.
            List<NameValuePair> params = URLEncodedUtils.parse(Uri.parse(_url).getEncodedQuery(), Charset.forName("UTF-8"));
            if (params != null) {
                for (NameValuePair param : params) {
                    if (param.getName().equalsIgnoreCase(_key)) {
                        ret = param.getValue();
                        break;
                    }
                }
            }
        }
        return ret;
    }
}
