/*
 * Shows a shop web page in a WebView beside a side-menu drawer. initialize builds the menu and
 * WebView, reads the shopDetailUrl extra and picks the URL through makeUrl. webViewLoadUrl then
 * appends device, app, GPS and language query parameters and shows a progress dialog, which the
 * WebView client's onPageFinished dismisses. onNewIntent and languageChanged rebuild the URL and
 * reload it. Back presses close the drawer first, then walk the WebView history, and only then
 * leave the screen.
 */
package kr.co.d2.jdm.shoppingmall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.response.ShoppingMallUrlResponse;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseActivity;
import kr.co.d2.jdm.base.BaseWebChromeClient;
import kr.co.d2.jdm.base.BaseWebViewClient;
import kr.co.d2.jdm.shoppingmall.component.ShoppingGuideDialog;

/**
 * 쇼핑몰 메인 화면.
 * Shows the shop in a WebView: the "shopDetailUrl" extra, or without it the shop home (host plus
 * the path of the current language). Callers start it with CLEAR_TOP|SINGLE_TOP, so a new intent
 * reloads the page. Links with a _sharetype go through BaseWebViewClient, which opens cart, my
 * account, wish card and product pages in ShoppingMallDetailActivity.
 */
public class ShoppingMallMainActivity extends BaseActivity {

    private final String TAG = ShoppingMallMainActivity.class.getSimpleName();

    private WebView mWebView = null;

    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;

    private String mShopDetailUrl = null;      // 호출자가 넘긴 쇼핑몰 url
    /**
     * Stays null when there is no extra and no shop-home response; webViewLoadUrl then only logs.
     */
    private String mUrl = null;                // WebView 에 넣을 Url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain drawer_layout, menu_webview, menu_drawer and detailWebView,
        // which initMenu and initWebView look up.
        setContentView(R.layout.shoppingmall_detail_activity);

        // Must run before webViewLoadUrl, because it creates mWebView and sets mUrl.
        initialize();

        webViewLoadUrl(mUrl);

        refreshSideMenu();
    }

    @Override
    protected void initialize() {
        super.initialize();

        setTitleImage(R.drawable.title_shopping);

        initMenu();

        initWebView();

        Intent intent = getIntent();
        if (intent != null) {
            mShopDetailUrl = intent.getStringExtra("shopDetailUrl");
        }
        // Built only after mShopDetailUrl is read, since makeUrl prefers that value.
        mUrl = makeUrl();

        // 쇼핑 가이드 (다시 보지 않기 전까지)
        if (Config.isShoppingMallGuideVisible(getApplicationContext(), true)) {
            ShoppingGuideDialog dialog = new ShoppingGuideDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.show();
        }
    }

    private void initMenu() {
        mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);

        initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.detailWebView);

        // Wide viewport honours the page's viewport settings, and overview mode zooms the page out
        // so it fits the screen width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The client sends mailto links to the e-mail app and dismisses the progress dialog when a
        // page finishes; all other links go to BaseWebViewClient.
        mWebView.setWebViewClient(new MallMainWebViewClient());
        mWebView.setWebChromeClient(new BaseWebChromeClient(this));

        // Requesting focus on touch keeps the WebView focused, so text fields in the page can take
        // typing.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }

                // Returning false lets the WebView still scroll and handle clicks itself.
                return false;
            }
        });
    }

    /**
     * shopDetailUrl, 없으면 현재 언어의 쇼핑몰 홈.
     */
    private String makeUrl() {
        // An empty extra counts as absent and falls through to the shop home.
        if (mShopDetailUrl != null && !mShopDetailUrl.isEmpty()) {
            return mShopDetailUrl;
        }

        // The cast requires the app's Application class to be Jitong; any other class throws
        // ClassCastException.
        Jitong jitong = (Jitong) getApplication();
        ShoppingMallUrlResponse shopping = jitong.getShoppingMallUrl();
        if (shopping != null) {
            // Host plus the path for the stored language, with "ch" when none is set; for example,
            // host "H" and path "/P" give "H/P".
            return shopping.getHost() + shopping.getPath(Config.getLanguage(getApplicationContext(), "ch"));
        }

        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see the new extras instead of the launch intent.
        setIntent(intent);

        // A new intent without the extra sets this to null, so the shop home is loaded instead of
        // the previous detail page.
        mShopDetailUrl = intent.getStringExtra("shopDetailUrl");
        mUrl = makeUrl();

        webViewLoadUrl(mUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookies sync only while the screen is in the foreground; onPause stops syncing before
        // calling super.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first, then page history is used, and the
        // activity finishes only when neither applies.
        if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void webViewLoadUrl(String url) {
        if (url == null) {
            D2Log.i(TAG, "url is null");
        } else {
            String loadUrl;

            // url 에 '?'가 없으면 붙여서 파라미터를 이어 붙임
            if (url.indexOf("?") == -1) {
                // The parameters always start with '&': "a/b" becomes "a/b?&uid=..." and "a/b?x=1"
                // becomes "a/b?x=1&uid=...".
                loadUrl = url + "?";
            } else {
                loadUrl = url;
            }

            // Shown before every load and dismissed in MallMainWebViewClient.onPageFinished.
            Util.showProgressDialog(this);

            /* Request Get 변수들 */
            String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());      // GPS 정보 - 위도
            String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());    // GPS 정보 - 경도
            App app = Util.getCurrentApp(getApplicationContext());
            String uid = Util.getDeviceID(getApplicationContext());                 // 디바이스 ID
            String lang = Config.getLanguage(getApplicationContext(), "ch");        // 언어

            /* Request Get 변수들을 조합해서 URL 생성 */
            String request = "&uid=" + uid +
                    "&os=" + app.getOSVersion() +
                    "&appname=" + app.getName() +
                    "&appver=" + app.getVersion() +
                    "&lati=" + latitude +
                    "&long=" + longitude +
                    "&lang=" + lang;

            loadUrl += request;
            D2Log.i(TAG, "=== load url - " + loadUrl);

            mWebView.loadUrl(loadUrl);
        }
    }

    @Override
    public void languageChanged() {
        super.languageChanged();

        // The home path and the lang parameter both depend on the language. A detail URL, if one
        // is set, is reloaded as-is with only the new lang value.
        mUrl = makeUrl();
        webViewLoadUrl(mUrl);
    }

    /**
     * 쇼핑몰 메인 WebViewClient.
     * mailto: opens the e-mail app; _sharetype links are routed by BaseWebViewClient; other links
     * load in this WebView.
     */
    private class MallMainWebViewClient extends BaseWebViewClient {

        MallMainWebViewClient() {
            super(ShoppingMallMainActivity.this);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            D2Log.i(TAG, "load url - " + url);

            // Only the text after the "mailto:" prefix is passed on, and returning true keeps the
            // WebView from loading the link.
            if (url.startsWith("mailto:")) {
                Util.sendToWithInAppEmail(url.substring("mailto:".length()), ShoppingMallMainActivity.this);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs on every finished page, including pages reached through links that did not show
            // a dialog.
            Util.dismissProgressDialog();

            super.onPageFinished(view, url);
        }
    }
}
