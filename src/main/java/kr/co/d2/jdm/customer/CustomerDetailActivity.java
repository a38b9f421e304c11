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
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseActivity;

/**
 * 고객센터 상세 화면 (예: 위시카드 쓰기).
 * Loads the "url" extra with device, app, position and language parameters appended. Links go
 * through ShareWebViewClient; the page reaches the app as "jitong". Callers start it with
 * CLEAR_TOP|SINGLE_TOP; a new intent loads its "url".
 */
public class CustomerDetailActivity extends BaseActivity implements WebBridgeListener {

    private static String TAG = CustomerDetailActivity.class.getSimpleName();

    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;
    private WebView mWebView = null;
    private ShareWebViewClient mShareWebViewClient = null;
    private String mUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_layout);
        initialize();
        refreshWeb(mUrl);
        refreshSideMenu();
    }

    @Override
    protected void initialize() {
        super.initialize();
        initMenu();
        initWebView();

        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
        }
        makeTitle();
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
        mWebView.addJavascriptInterface(new WebBridge(this), "jitong");
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    private void makeTitle() {
        if (mUrl != null && mUrl.contains("wishcard")) {
            setTitleImage(R.drawable.title_wish_card);
        } else {
            setTitleImage(R.drawable.title_jitong);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mUrl = intent.getStringExtra("url");
        makeTitle();
        refreshWeb(mUrl);
    }

    @Override
    public void onBackPressed() {
        if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void refreshWeb(String url) {
        if (url == null || url.isEmpty()) {
            D2Log.i(TAG, "url is null");
            return;
        }

        // '?' 가 없으면 '?', 있으면 '&' 뒤에 파라미터를 붙인다.
        if (url.indexOf("?") == -1) {
            url += "?";
        } else {
            url += "&";
        }

        String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
        App app = Util.getCurrentApp(getApplicationContext());

        url += "uid=" + Util.getDeviceID(getApplicationContext())
                + "&os=" + app.getOSVersion()
                + "&lati=" + lati
                + "&long=" + longi
                + "&lang=" + Config.getLanguage(getApplicationContext(), "ch")
                + "&appname=" + app.getName()
                + "&appver=" + app.getVersion();

        D2Log.i(TAG, "url : " + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void languageChanged() {
        super.languageChanged();
        refreshWeb(mUrl);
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
