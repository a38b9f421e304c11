/*
 * Shows one point of interest's coupon page in a WebView, taking the page URL and POI id either
 * from intent extras or from the query of a deep-link URI. The POI is read from the local
 * database, and the page is loaded with device, distance, location, language and app details
 * appended as query parameters. Script on the page calls back through a WebBridge registered as
 * "jitong", which routes into the listener and bookmark methods here to open the map, open the
 * shop detail screen or toggle a favorite. onResume pushes the current favorite state back into
 * the page, and a side-menu drawer shares the layout; Back closes the drawer before leaving.
 */
package com.d2.tripnbuy.library.coupon;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.ShareWebViewClient;
import com.d2.tripnbuy.library.base.component.WebBridge;
import com.d2.tripnbuy.library.base.component.WebBridgeBookMark;
import com.d2.tripnbuy.library.base.component.WebBridgeListener;
import com.d2.tripnbuy.library.database.DataBaseForJitong;
import com.d2.tripnbuy.library.database.DataBaseForTripNBuy;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;

import java.util.ArrayList;

public class CouponDetailActivity extends BaseActivity implements WebBridgeListener, WebBridgeBookMark {
    private final String TAG = CouponDetailActivity.class.getSimpleName();
    private WebView webview;
    /**
     * Base page URL from the launching intent; loadWebView appends a "?" or "&" separator to this
     * field in place before it adds parameters.
     */
    private String detailUrl;
    private String poiId;
    private ShareWebViewClient webViewClient;
    /**
     * Database record for poiId. When it is null the activity finishes, and the map, shop-info and
     * bookmark actions all read from it.
     */
    private PoiData poiVo;
    private ImageView btnInfo;

    private ImageButton mMenuButton = null;
    private ImageButton mMapButton = null;
    private ImageView mTitleImageView = null;

    private DrawerLayout mMeneDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail_activity_layout);

        // A deep link carries its values as URI query parameters, while an in-app launch passes
        // them as extras with the same names.
        Intent intent = getIntent();
        if (intent.getData() == null) {
            detailUrl = intent.getStringExtra("detailUrl");
            poiId = intent.getStringExtra("poiId");
        } else {
            Uri uri = intent.getData();
            detailUrl = uri.getQueryParameter("detailUrl");
            poiId = uri.getQueryParameter("poiId");
        }

        LogTracking.sendMenuTrackingInfo(getApplicationContext(), "shop", poiId);

        D2Log.d(TAG, "poiId=" + poiId);
        // Order matters here: the views must be bound before eventListener and initialize use
        // them, and initialize must set poiVo before the first load.
        findViewById();
        eventListener();
        initialize();
        refreshSideMenu();
    }

    private void findViewById() {
        mMenuButton = (ImageButton) findViewById(R.id.menu_button);
        mMapButton = (ImageButton) findViewById(R.id.map_button);
        mTitleImageView = (ImageView) findViewById(R.id.title_img);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
        mMeneDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
        webview = (WebView) findViewById(R.id.webview);
        btnInfo = (ImageView) findViewById(R.id.btnInfo);
    }

    private void initialize() {
        setTitleImage(mTitleImageView, R.drawable.title_coupon);
        initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);

        // The map button does nothing unless the network check passes. It sends the single POI as
        // a one-element list with the ONE_TOUR map type.
        initMapButton(mMapButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean result = Util.isNetworkState(CouponDetailActivity.this, getResources().getString(R.string.msg_network_not_connected));
                if (result) {
                    Intent intent = new Intent(CouponDetailActivity.this, MapActivity.class);

                    ArrayList<PoiData> tempArray = new ArrayList<PoiData>();
                    tempArray.add(poiVo);

                    intent.putExtra("map_type", MapType.ONE_TOUR);
                    intent.putExtra("tour_list", tempArray);
                    startActivity(intent);
                }
            }
        });


        // JavaScript must stay on because the page calls the bridge added below. Overview mode
        // with a wide viewport scales the page to the screen width.
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // An unknown id closes the screen after dismissing any progress dialog, so nothing below
        // runs with a null record.
        poiVo = DataBaseForJitong.getInstance(getApplicationContext()).getPoiDataWithSeq(poiId);
        if (poiVo == null) {
            Util.dismissProgressDialog();
            finish();
        } else {
            Config.getLanguage(getApplicationContext(), "ch");
            // Location.distanceTo gives metres, which are rounded to whole metres here; for
            // example, 1234.6 m is stored as 1235.
            poiVo.setDistance((int) Math.round(distanceTo()));

            poiVo.setCoupon(true);
            // The client is kept in a field because onActivityResult later forwards results to its
            // authorizeCallBack.
            webViewClient = new ShareWebViewClient(this, true);

            webview.setWebViewClient(webViewClient);
            webViewClient.setJavascriptInterface(webview);

            WebBridge bridge = new WebBridge(this);
            bridge.setWebBridgeBookMark(this);
            // The page reaches the bridge as the global object jitong. The bridge forwards calls
            // to this activity, acting both as listener and as bookmark handler.
            webview.addJavascriptInterface(bridge, "jitong");

            loadWebView();
        }
    }

    private void eventListener() {
        // Touch down and touch up give the WebView focus when it lacks it. Returning false leaves
        // the event to the WebView's own scrolling and click handling.
        webview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu drawer and only leaves the screen when the drawer is
        // already shut.
        if (mMeneDrawer.isDrawerOpen(mMenuLayout)) {
            mMeneDrawer.closeDrawer(mMenuLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped before teardown, and the field is cleared.
        if (webview != null) {
            webview.stopLoading();
            webview = null;
        }

        super.onDestroy();
    }

    private void loadWebView() {
        // Picks the join character for the parameters: a URL without a query, such as coupon/view,
        // becomes coupon/view?, while coupon/view?a=1 becomes coupon/view?a=1&.
        if (detailUrl.indexOf("?") == -1) {
            detailUrl += "?";
        } else {
            detailUrl += "&";
        }
        String lang = Config.getLanguage(getApplicationContext(), "ch");

        // The current GPS fix is sent as plain decimal strings, the same values that distanceTo
        // measures from.
        String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());

        String detailUrlResult = "";
        App app = Util.getCurrentApp(getApplicationContext());

        // Only the TRIP_N_BUY_JEJU app adds a bookmark flag, set to "on" when the POI is already
        // in the favorites table and "off" otherwise. The other parameters are the same for both
        // branches.
        if (app == App.TRIP_N_BUY_JEJU) {
            boolean isDuplicate = DataBaseForTripNBuy.getInstance(getApplicationContext()).isFavoritesDuplicate(String.valueOf(poiVo.getPoiId()));

            String useBookMark = "off";

            if (isDuplicate) {
                useBookMark = "on";
            }
            detailUrlResult = detailUrl + "uid=" + Util.getDeviceID(getApplicationContext()) + "&distance=" + getPoiDistance() + "&poi_id=" + poiVo.getPoiId()
                    + "&os=" + app.getOSVersion() + "&lati=" + lati + "&long=" + longi + "&lang=" + lang + "&appname=" + app.getName() + "&appver=" + app.getVersion() + "&bookmark=" + useBookMark;
        } else {
            detailUrlResult = detailUrl + "uid=" + Util.getDeviceID(getApplicationContext()) + "&distance=" + getPoiDistance() + "&poi_id=" + poiVo.getPoiId()
                    + "&os=" + app.getOSVersion() + "&lati=" + lati + "&long=" + longi + "&lang=" + lang + "&appname=" + app.getName() + "&appver=" + app.getVersion();
        }

        D2Log.i(TAG, "== detail url - " + detailUrlResult);
        webview.loadUrl(detailUrlResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a favorite added or removed on another screen is shown on the
        // page when the user returns.
        refreshFavorites();
    }

    private void refreshFavorites() {
        App app = Util.getCurrentApp(getApplicationContext());

        if (App.TRIP_N_BUY_JEJU == app) {
            String id = String.valueOf(poiVo.getPoiId());
            boolean isDuplicate = DataBaseForTripNBuy.getInstance(getApplicationContext()).isFavoritesDuplicate(id);
            String useBookMark = "off";
            if (isDuplicate) {
                useBookMark = "on";
            }

            // Calls the page's callFromApp_bookmark_onoff function with the literal 'on' or 'off'.
            webview.loadUrl("javascript:callFromApp_bookmark_onoff('" + useBookMark + "')");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without an Intent are not forwarded to the web client.
        if (data != null) {
            webViewClient.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        D2Log.i(TAG, "Shopping Detail onNewIntent - " + intent);

        if (intent != null) {
            // Parses the new intent the same way as onCreate, then reloads the page for the new
            // POI in this same instance.
            if (intent.getData() == null) {
                detailUrl = intent.getStringExtra("detailUrl");
                poiId = intent.getStringExtra("poiId");
            } else {
                Uri uri = intent.getData();
                detailUrl = uri.getQueryParameter("detailUrl");
                poiId = uri.getQueryParameter("poiId");
            }

            D2Log.d(TAG, "poiId=" + poiId);

            // An unknown id finishes the activity here too, and the return keeps loadWebView from
            // running with a null record.
            poiVo = DataBaseForJitong.getInstance(getApplicationContext()).getPoiDataWithSeq(poiId);
            if (poiVo == null) {
                Util.dismissProgressDialog();
                finish();
                return;
            }
            Config.getLanguage(getApplicationContext(), "ch");

            loadWebView();
        }
    }

    /**
     * Measures the straight-line distance in metres from the device's GPS position to the POI. The
     * POI's coordinates are stored as strings, and Double.valueOf throws NumberFormatException if
     * they are not numeric.
     */
    private double distanceTo() {
        Location pointA = new Location("point A");
        pointA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        pointA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());

        Location pointB = new Location("point B");
        pointB.setLatitude(Double.valueOf(poiVo.getLatitude()));
        pointB.setLongitude(Double.valueOf(poiVo.getLongitude()));

        return pointA.distanceTo(pointB);
    }

    /**
     * Rounds the metre distance to a whole number and formats it with Util.mToKm for the distance
     * URL parameter.
     */
    private String getPoiDistance() {

        double dist = distanceTo();

        dist = Math.round(dist);

        return Util.mToKm(String.valueOf((int) dist));
    }

    /**
     * Reloads the page so that the lang parameter reflects the newly selected language.
     */
    @Override
    public void languageChanged() {
        super.languageChanged();
        loadWebView();
    }

    @Override
    public void goMap() {
        // Called from page script. It opens the same one-POI map as the map button and does
        // nothing when no record is loaded.
        if (poiVo != null) {
            ArrayList<PoiData> tempArray = new ArrayList<PoiData>();
            tempArray.add(poiVo);
            Intent intent = new Intent(CouponDetailActivity.this, MapActivity.class);
            intent.putExtra("map_type", MapType.ONE_TOUR);
            intent.putParcelableArrayListExtra("tour_list", tempArray);
            startActivity(intent);
        }
    }

    @Override
    public void goMap_poi(String id) {
        // Opens the map for another POI whose id the page supplies, looked up in the same database
        // as the current one.
        if (id != null) {
            PoiData poi = DataBaseForJitong.getInstance(getApplicationContext()).getPoiDataWithSeq(id);
            Config.getLanguage(getApplicationContext(), "ch");
            ArrayList<PoiData> tempArray = new ArrayList<PoiData>();
            tempArray.add(poi);
            Intent intent = new Intent(CouponDetailActivity.this, MapActivity.class);
            intent.putExtra("map_type", MapType.ONE_TOUR);
            intent.putParcelableArrayListExtra("tour_list", tempArray);
            startActivity(intent);
        }
    }

    @Override
    public void goMapSubWay(String pid, String subway_frcode) {

    }

    @Override
    public void goShopInfo() {
        // Opens the native detail screen for this POI and passes its coupon flag, which initialize
        // set to true, along with popup set to true.
        Intent intent = new Intent(CouponDetailActivity.this, PoiDetailActivity.class);
        intent.putExtra("poi_id", String.valueOf(poiVo.getPoiId()));
        intent.putExtra("coupon", poiVo.isCoupon());
        intent.putExtra("popup", true);
        startActivity(intent);
    }

    @Override
    public void goPrevPage() {

    }

    @Override
    public void goNextPage() {

    }

    /**
     * Called from page script. It toggles the favorite: a POI that is not yet stored is inserted
     * and a stored one is deleted, with a short toast for each outcome.
     */
    @Override
    public void addBookMark() {
        if (poiVo != null) {

            boolean isDuplicate = DataBaseForTripNBuy.getInstance(getApplicationContext()).isFavoritesDuplicate(String.valueOf(poiVo.getPoiId()));

            if (!isDuplicate) {
                DataBaseForTripNBuy.getInstance(getApplicationContext()).insertFavoritesToDB(String.valueOf(poiVo.getPoiId()));
                Toast.makeText(getApplicationContext(), getString(R.string.bookmark_add_text), Toast.LENGTH_SHORT).show();
            } else {
                DataBaseForTripNBuy.getInstance(getApplicationContext()).deleteFavoritesData(String.valueOf(poiVo.getPoiId()));
                Toast.makeText(getApplicationContext(), getString(R.string.bookmark_delete_text), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
