/*
 * Loads the customer-centre web page into a WebView, with the activity as the JavaScript bridge.
 * pageUrl builds the address from the stored language, device id, GPS position and the current
 * app's OS, name and version. refreshWeb loads it on create, on each new intent and after a
 * language change. titleImage and pageUrl are protected so that a subclass can change the title or
 * the page. Back goes through the menu drawer, then the web history, then the activity.
 */
package kr.co.d2.jdm.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.ShareWebViewClient;
import com.d2.tripnbuy.library.base.component.WebBridge;
import com.d2.tripnbuy.library.base.component.WebBridgeListener;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpWebApi;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseActivity;

/**
 * 고객센터 화면.
 * Loads the customer-centre page (HttpWebApi.CUSTOMER_WEB_URL with language, device, position and
 * app parameters). Links go through ShareWebViewClient; the page reaches the app as "jitong".
 * Callers start it with CLEAR_TOP|SINGLE_TOP and no extras; a new intent reloads the page.
 */
public class CustomerActivity extends BaseActivity implements WebBridgeListener {

    protected static String TAG = CustomerActivity.class.getSimpleName();

    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;
    private WebView mWebView = null;
    private ShareWebViewClient mShareWebViewClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_layout);
        // Must run before refreshWeb, which loads into mWebView created in initWebView.
        initialize();
        refreshWeb();
        refreshSideMenu();
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitleImage(titleImage());
        initMenu();
        initWebView();
    }

    private void initMenu() {
        mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
        initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mShareWebViewClient = new ShareWebViewClient(this, false);
        mWebView.setWebViewClient(mShareWebViewClient);
        // Registered before JavaScript is enabled and before the first load, so the page can see
        // the bridge from its first script.
        mWebView.addJavascriptInterface(new WebBridge(this), "jitong");
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Re-applied so a subclass whose titleImage depends on the intent shows the right title.
        setTitleImage(titleImage());
        refreshWeb();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then steps back through the page history, and only then
        // leaves the screen.
        if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void refreshWeb() {
        String url = pageUrl();
        // pageUrl here never returns null, but an override can return null to skip loading and
        // keep the current page.
        if (url == null) {
            return;
        }
        D2Log.i(TAG, "url : " + url);
        mWebView.loadUrl(url);
    }

    protected int titleImage() {
        return R.drawable.title_jitong;
    }

    protected String pageUrl() {
        String deviceID = Util.getDeviceID(getApplicationContext());
        // GPS coordinates are sent as decimal strings from the shared GpsInfo instance, read at
        // the time the URL is built.
        String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
        String lang = Config.getLanguage(getApplicationContext(), "ch");
        App app = Util.getCurrentApp(getApplicationContext());

        // The argument order must match the placeholders in CUSTOMER_WEB_URL: language, device,
        // latitude, longitude, OS, app name, app version.
        return String.format(HttpWebApi.CUSTOMER_WEB_URL, lang, deviceID, lati, longi, app.getOSVersion(), app.getName(), app.getVersion());
    }

    @Override
    public void languageChanged() {
        super.languageChanged();
        // Rebuilds the URL so the page reloads with the new language value.
        refreshWeb();
    }

    // 고객센터 페이지는 지도 / 페이지 이동을 쓰지 않는다.
    @Override
    public void goMap() {

    }

    @Override
    public void goMapSubWay(String code, String frcode) {

    }

    @Override
    public void goMap_poi(String poiId) {

    }

    @Override
    public void goShopInfo() {

    }

    @Override
    public void goPrevPage() {

    }

    @Override
    public void goNextPage() {

    }
}
