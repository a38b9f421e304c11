/*
 * Shows one POI's detail page in a WebView, either as a slide-up popup with a close bar or full
 * screen with title bar, map and menu buttons. initialize picks the mode from the intent and gets
 * the POI from a parcel, from a detail request by id, or, in popup mode, from an id-list request
 * chained to a detail request that keeps the nearest result. Each path that finds a POI sets
 * mPoiData and calls loadData, and bridge callbacks from the page then act on mPoiData.
 */
package com.d2.tripnbuy.library.poi;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.ShareWebViewClient;
import com.d2.tripnbuy.library.base.component.WebBridge;
import com.d2.tripnbuy.library.base.component.WebBridgeBookMark;
import com.d2.tripnbuy.library.base.component.WebBridgeListener;
import com.d2.tripnbuy.library.database.DataBaseForTripNBuy;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.PoiIdListResponse;
import com.d2.tripnbuy.library.http.response.PoiListResponse;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;
import com.zennora.library.asynchttp.component.BaseRequest;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;
import com.zennora.library.asynchttp.component.RequestsResponse;
import com.zennora.library.asynchttp.component.SyncRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiDetailActivity extends BaseActivity implements WebBridgeListener, WebBridgeBookMark {

    private final String TAG = PoiDetailActivity.class.getSimpleName();

    /** topbar 영역 */
    private View mTitleBar = null;
    private ImageView mTitleImageView = null;
    private ImageButton mMapButton = null;
    private ImageButton mMenuButton = null;

    /** side menu */
    private DrawerLayout mMeneDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;

    private WebView mWebView;	// 웹뷰
    private ShareWebViewClient webViewClient;

    private LinearLayout mCloseLayout;
    /**
     * Defaults to true when the intent has no popup extra; finish reads it to choose the exit
     * animation.
     */
    private boolean isPopUp;
    private boolean isCoupon;
    /**
     * Null until initialize or a response fills it; loadData and addBookMark read it unchecked,
     * while viewMap, goShopInfo and refreshFavorites skip when it is null.
     */
    private PoiData mPoiData = null;
    /**
     * Id placed in the page URL; it comes from the intent, or from mPoiData when only a parcel
     * arrives.
     */
    private String mPoiId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poi_info_activity_layout);

        // Views are looked up first because initialize reads mTitleBar, mCloseLayout and mWebView.
        findViewById();

        initialize();

        eventListener();

        refreshSideMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the page's bookmark state follows the favorites
        // table.
        refreshFavorites();
    }

    /**
     * Only for TRIP_N_BUY_JEJU: looks the POI id up in favorites and calls the page's
     * callFromApp_bookmark_onoff with 'on' or 'off'; skipped while mPoiData is null, as loadData
     * then passes the state in the URL.
     */
    private void refreshFavorites() {
        // 북마크 유무
        App currentApp = Util.getCurrentApp(getApplicationContext());
        if(App.TRIP_N_BUY_JEJU == currentApp){
            if(mPoiData != null) {
                String poiId = String.valueOf(mPoiData.getPoiId());
                String bookmark = "off";
                if(DataBaseForTripNBuy.getInstance(getApplicationContext()).isFavoritesDuplicate(poiId)){
                    bookmark = "on";
                }
                mWebView.loadUrl("javascript:callFromApp_bookmark_onoff('" + bookmark + "')");
            }
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Set after super.finish so a popup slides down, mirroring the slide_up it opened with;
        // full-screen mode keeps the default transition.
        if(isPopUp){
            overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        }
    }

    private void findViewById() {
        /** topbar */
        mTitleBar = findViewById(R.id.title_bar);
        mTitleImageView = (ImageView) findViewById(R.id.title_img);
        mMapButton = (ImageButton) findViewById(R.id.map_button);
        mMenuButton = (ImageButton) findViewById(R.id.menu_button);

        /** side menu */
        mMeneDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);

        mWebView = (WebView) findViewById(R.id.webview);
        mCloseLayout = (LinearLayout) findViewById(R.id.close_layout);
    }

    private void eventListener() {

        mCloseLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initialize() {

        setTitleImage(mTitleImageView, R.drawable.title_tour_map);
        initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);
        // viewMap does nothing until mPoiData is loaded.
        initMapButton(mMapButton, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                viewMap();
            }
        });

        Intent intent = getIntent();

        // popup 인지 여부
        if(intent != null){

            isPopUp = intent.getBooleanExtra("popup", true);
            mPoiId = intent.getStringExtra("poi_id");

            App currentApp = Util.getCurrentApp(getApplicationContext());
            // Full-screen mode uses a parcelled PoiData when no poi_id is given, otherwise one
            // detail request by id.
            if(!isPopUp){
                mPoiId = intent.getStringExtra("poi_id");
                mTitleBar.setVisibility(View.VISIBLE);
                mCloseLayout.setVisibility(View.GONE);

                // Poi ID 없이 PoiData가 넘어온 경우
                if(mPoiId == null){
                    mPoiData = intent.getParcelableExtra("poi_data");
                    if(mPoiData == null){
                        // POI 정보가 없을 경우 바로 return 처리
                        D2Log.i(TAG, "mPoiData is null");
                        // The return also skips the WebView setup at the end of this method.
                        finish();
                        return;
                    }
                    mPoiId = String.valueOf(mPoiData.getPoiId());

                    // Coupon 시 점포ID처리
                    Jitong jitong = (Jitong) getApplication();
                    // A POI whose id is in the application's shop list gets that shop id and
                    // coupon on; otherwise shop id "0" and coupon off. poiDetailResponse applies
                    // the same rule to each result.
                    ShopData shopData = Util.getShopData(mPoiId, jitong.getShopList());
                    String shopId = shopData != null ? shopData.getShopId() : "0";
                    mPoiData.setShopId(shopId);
                    mPoiData.setCoupon(shopData != null ? true : false);

                    isCoupon = mPoiData.isCoupon();

                    loadData();
                }else{
                    // poi detail 요청
                    isCoupon = intent.getBooleanExtra("coupon", false);

                    StringBuilder poiIds = new StringBuilder( mPoiId);

                    // The answer is handled by poiDetailResponse, as in popup mode.
                    HttpManager.getInstance().poiDetailList(poiIds, currentApp, RequestType.EACH, new JsonResponse<PoiListResponse>(){
                        @Override
                        public void onCompleted(RequestToJson<PoiListResponse> request) {
                            poiDetailResponse(request);
                        }
                    });
                }
            }else{
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);

                mTitleBar.setVisibility(View.GONE);
                mCloseLayout.setVisibility(View.VISIBLE);

                // Popup mode takes the coupon flag from the intent and chains its requests in
                // requestPoi.
                isCoupon = intent.getBooleanExtra("coupon", false);

                requestPoi();
            }

        }

        WebSettings webSettings = mWebView.getSettings();
        // Needed for the page's calls into the bridge and for the javascript: URL that
        // refreshFavorites loads.
        webSettings.setJavaScriptEnabled(true);

        // Kept in a field because onActivityResult forwards results to it.
        webViewClient = new ShareWebViewClient(this, true);
        mWebView.setWebViewClient(webViewClient);

        WebBridge bridge = new WebBridge(this);	// url로 지정해준 클래스의 public메서드명을 사용할 수 있도록 해줌
        bridge.setWebBridgeBookMark(this);

        // Page scripts reach the bridge as the global object jitong.
        mWebView.addJavascriptInterface(bridge, "jitong");
    }

    // POI ID 목록 요청 후 해당 POI 상세 정보를 순차적으로 요청
    private void requestPoi(){
        App currentApp = Util.getCurrentApp(getApplicationContext());

        // poiIds is handed to the detail request while still empty and only the id-list callback
        // fills it, so the detail request gets ids only if it is sent after that callback runs;
        // the two are added to SyncRequests in that order.
        StringBuilder poiIds = new StringBuilder();

        BaseRequest poiIdListRequest = HttpManager.getInstance().poiIdList(mPoiId, currentApp,
                RequestType.WITH, new JsonResponse<PoiIdListResponse>() {
                    @Override
                    public void onCompleted(RequestToJson<PoiIdListResponse> request) {
                        poiIdListResponse(request,poiIds);
                    }
                });


        BaseRequest poiDetailListRequest = HttpManager.getInstance().poiDetailList(poiIds, currentApp, RequestType.WITH, new JsonResponse<PoiListResponse>(){

            @Override
            public void onCompleted(RequestToJson<PoiListResponse> request) {
                poiDetailResponse(request);
            }
        });

        SyncRequests syncRequests = new SyncRequests.Builder(HttpManager.getInstance(), new RequestsResponse() {

            @Override
            public void requestFinished() {

            }
        })
                .addRequest(poiIdListRequest)
                .addRequest(poiDetailListRequest)
                .build();

        syncRequests.sendRequest();
    }

    /**
     * Sets each returned POI's rounded distance, shop id and coupon flag, sorts them nearest first
     * and keeps the first as mPoiData; a null deserialized result skips every step.
     */
    private void poiDetailResponse(RequestToJson<PoiListResponse> request){

        PoiListResponse result = request.getDeserializeObject();

        ArrayList<PoiData> poiList = null;
        if(result != null){
            poiList = result.getResponse();

            if(poiList != null && !poiList.isEmpty()){
                Jitong jitong = (Jitong) getApplication();
                for (PoiData poiData : poiList) {
                    // 현재 위치로부터의 거리
                    double distance = distanceTo(Double.valueOf(poiData.getLatitude()), Double.valueOf(poiData.getLongitude()));
                    // Metres from Location.distanceTo, rounded to the nearest whole metre: 152.6
                    // becomes 153.
                    poiData.setDistance((int) Math.round(distance));

                    // Coupon 시 점포ID처리
                    ShopData shopData = Util.getShopData(String.valueOf(poiData.getPoiId()), jitong.getShopList());
                    String shopId = shopData != null ? shopData.getShopId() : "0";
                    poiData.setShopId(shopId);
                    poiData.setCoupon(shopData != null ? true : false);
                }

                // 거리순 정렬
                Collections.sort(poiList, new Comparator<PoiData>() {

                    @Override
                    public int compare(PoiData obj1, PoiData obj2) {
                        // Ascending by distance; for 340, 85 and 85 metres an 85 m POI comes
                        // first, the earlier one in response order since Collections.sort is
                        // stable.
                        return obj1.getDistance() < obj2.getDistance() ? -1 : obj1.getDistance() > obj2.getDistance() ? 1:0 ;
                    }
                });

                // Only the nearest POI is shown; the others are dropped.
                mPoiData = poiList.get(0);
            }

            // No POI in the answer: the screen closes, as it does when none is passed in.
            if(mPoiData == null){
                finish();
            }else{
                loadData();
            }

            Util.dismissProgressDialog();
        }
    }

    /**
     * Joins the returned ids with commas, e.g. 12, 34 and 56 give "12,34,56"; a null result or
     * empty list appends only mPoiId, so the detail request still asks for the POI the screen was
     * opened with.
     */
    private void poiIdListResponse(RequestToJson<PoiIdListResponse> request , StringBuilder poiIds){
        PoiIdListResponse result = request.getDeserializeObject();

        ArrayList<String> poiIdList = result != null ? result.getPoiIdList() : null;
        if(poiIdList == null || poiIdList.isEmpty()){
            poiIds.append(mPoiId);

        }else{

            for (int i = 0; i < poiIdList.size(); i++) {
                // A comma goes before every id but the first, so none leads or trails.
                if (i != 0 && i < poiIdList.size()) {
                    poiIds.append(",");
                }
                poiIds.append(poiIdList.get(i));
            }
        }
    }

    /**
     * Opens MapActivity as ONE_TOUR with a one-item tour_list holding the current POI.
     */
    private void viewMap(){
        if(mPoiData != null){
            ArrayList<PoiData> mapPoiList = new ArrayList<PoiData>();
            mapPoiList.add(mPoiData);

            Intent intentMap = new Intent(this, MapActivity.class);
            intentMap.putExtra("map_type", MapType.ONE_TOUR);

            intentMap.putParcelableArrayListExtra("tour_list", mapPoiList);

            startActivity(intentMap);
        }
    }

    /**
     * Builds the page URL from mPoiId, the saved language (default "ch"), mPoiData's shop id, the
     * device id, the current GPS position and the app's OS version, name and version, then loads
     * it; mPoiData must be non-null.
     */
    private void loadData() {
        String deviceId = Util.getDeviceID(getApplicationContext());
        String language = Config.getLanguage(getApplicationContext(), "ch");
        String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
        App currentApp = Util.getCurrentApp(getApplicationContext());

        // 북마크 여부 연동
        String queryString = "";
        // Only TRIP_N_BUY_JEJU adds a bookmark parameter, on when the POI id is in favorites, so
        // the first render already shows the right state.
        if(App.TRIP_N_BUY_JEJU == currentApp){
            String bookmark = "off";
            if(DataBaseForTripNBuy.getInstance(getApplicationContext()).isFavoritesDuplicate(String.valueOf(mPoiData.getPoiId()))){
                bookmark = "on";
            }

            queryString = String.format("http://poi-server.example:3000/poi/detail_v6/%s?lang=%s&sid=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s"
                    , mPoiId, language, mPoiData.getShopId(), deviceId, latitude, longitude, currentApp.getOSVersion(), currentApp.getName(), currentApp.getVersion())+ "&bookmark=" +bookmark;
        }else{
            queryString = String.format("http://poi-server.example:3000/poi/detail_v6/%s?lang=%s&sid=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s"
                    , mPoiId, language, mPoiData.getShopId(), deviceId, latitude, longitude, currentApp.getOSVersion(), currentApp.getName(), currentApp.getVersion());

        }

        D2Log.i(TAG, "load url : " + queryString);

        mWebView.loadUrl(queryString);
    }

    /**
     * Metres from the current GPS fix to the given point via Android's Location.distanceTo.
     */
    private double distanceTo(double latitude, double longitude){
        Location pointA = new Location("point A");
        pointA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        pointA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());

        Location pointB = new Location("point B");
        pointB.setLatitude(latitude);
        pointB.setLongitude(longitude);

        return pointA.distanceTo(pointB);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying data reach the web view client's authorizeCallBack.
        if( data != null )
            webViewClient.authorizeCallBack(requestCode,
                    resultCode, data);
    }

    @Override
    public void goMap() {

        viewMap();
    }

    @Override
    public void goMap_poi(String poiId) {

    }

    @Override
    public void goMapSubWay(String strPoiId, String line) {

    }

    @Override
    public void goShopInfo() {
        // Opens another PoiDetailActivity full screen for the same POI id and coupon flag; since
        // poi_id is set, it requests the detail by id rather than reusing mPoiData.
        if(mPoiData != null){
            Intent intent = new Intent(this, PoiDetailActivity.class);
            intent.putExtra("poi_id", String.valueOf(mPoiData.getPoiId()));
            intent.putExtra("coupon", mPoiData.isCoupon());
            intent.putExtra("popup", false);
            startActivity(intent);
        }
    }

    @Override
    public void goPrevPage() {

    }

    @Override
    public void goNextPage() {

    }

    @Override
    public void languageChanged() {
        super.languageChanged();

        // Reloads the page because loadData reads the language from Config on every call.
        loadData();
    }

    // 북마크에 추가
    @Override
    public void addBookMark() {

        // Toggles the favorite: an id not yet stored is inserted with an add toast, a stored one
        // is deleted with a delete toast; mPoiData must be loaded.
        if(!DataBaseForTripNBuy.getInstance(getApplicationContext()).isFavoritesDuplicate(String.valueOf(mPoiData.getPoiId()))){
            DataBaseForTripNBuy.getInstance(getApplicationContext()).insertFavoritesToDB(String.valueOf(mPoiData.getPoiId()));
            Toast.makeText(getApplicationContext(), getString(R.string.bookmark_add_text), Toast.LENGTH_SHORT).show();
        }else{
            // 북마크 해제
            DataBaseForTripNBuy.getInstance(getApplicationContext()).deleteFavoritesData(String.valueOf(mPoiData.getPoiId()));
            Toast.makeText(getApplicationContext(), getString(R.string.bookmark_delete_text), Toast.LENGTH_SHORT).show();
        }
    }

}
