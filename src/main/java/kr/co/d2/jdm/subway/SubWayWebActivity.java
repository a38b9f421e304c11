/*
 * Shows subway information in a WebView, either from a URL passed in the intent or from a page
 * address built from a SubWayData's codes plus device, location, language and app details. The
 * same loader runs on creation, on a new intent and on a language change, so a built address is
 * rebuilt each time with current values. The page can call back through a JavaScript bridge. Of
 * the listener methods, only the subway map request does anything: it opens the map for the given
 * codes.
 */
package kr.co.d2.jdm.subway;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.AppInfo;
import kr.co.d2.jdm.base.BaseActivity;
import kr.co.d2.jdm.base.GpsInfo;
import kr.co.d2.jdm.base.ShareWebViewClient;
import kr.co.d2.jdm.base.WebBridge;
import kr.co.d2.jdm.base.WebBridgeListener;
import kr.co.d2.jdm.map.MapActivity;
import kr.co.d2.jdm.map.component.MapType;
import kr.co.d2.jdm.networking.response.data.SubWayData;
import kr.co.d2.jdm.preferences.Config;
import kr.co.d2.jdm.util.D2Log;
import kr.co.d2.jdm.util.Util;

public class SubWayWebActivity extends BaseActivity implements WebBridgeListener {

	private static String TAG = SubWayWebActivity.class.getSimpleName();
	private DrawerLayout mMenuDrawer = null;
	private WebView mMenuWebView = null;
	private WebView mWebView = null;
	private ImageButton mMenuButton = null;
	private LinearLayout mMenuLayout = null;
	private SubWayData mSubWay = null;
	private String mUrl = null;
	private ShareWebViewClient mShareWebViewClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subway_web_activity_layout);
		initialize();
		refreshSideMenu();
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitleImage(R.drawable.title_tour_map);
		initMenu();
		initWebView();

		Intent intent = getIntent();
		if (intent != null) {
			// A subway extra takes priority. When it is present, mUrl stays null, which makes
			// refreshWeb build the address from mSubWay.
			mSubWay = intent.getParcelableExtra("subway");
			if (mSubWay == null) {
				mUrl = intent.getStringExtra("url");
			}
			refreshWeb(mUrl);
		}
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
		// Scripts in the page reach the bridge under the name jitong. The bridge is built with
		// this activity, which implements the listener methods below.
		mWebView.addJavascriptInterface(new WebBridge(this), "jitong");
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mSubWay = intent.getParcelableExtra("subway");
		if (mSubWay == null) {
			mUrl = intent.getStringExtra("url");
		} else {
			mUrl = "";
		}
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
		final String SUBWAY_INFO_WEB_URL = "http://app.example:3000/curation_v1/html/subway_info.html?uid=%s&lang=%s&lati=%s&long=%s&frcode=%s&code=%s&os=%s&appname=%s&appver=%s";

		// The built address goes only into the local url and never into mUrl, so a later language
		// change builds it again with the new language and the current position. The nine
		// placeholders are filled in order: device id, language, latitude, longitude, frcode,
		// code, OS version, app name and app version.
		if (url == null || url.isEmpty()) {
			String deviceID = Util.getDeviceID(getApplication());
			String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
			String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
			String lang = Config.getLanguage(getApplicationContext(), "ch");
			AppInfo app = AppInfo.getInstance();
			url = String.format(SUBWAY_INFO_WEB_URL, deviceID, lang, lati, longi, mSubWay.getFrcode(), mSubWay.getCode(), app.getOSVersion(), app.getAppName(), app.getAppVersion());
		}

		D2Log.i(TAG, "url : " + url);
		mWebView.loadUrl(url);
	}

	@Override
	public void languageChanged() {
		super.languageChanged();
		refreshWeb(mUrl);
	}

	@Override
	public void goMap() {

	}

	@Override
	public void goMap_poi(String poiId) {

	}

	@Override
	public void goMapSubWay(String code, String frcode) {
		// Both codes must be non-empty. CLEAR_TOP with SINGLE_TOP removes activities above an
		// existing MapActivity and hands this intent to it instead of starting a new one.
		if (code != null && code.isEmpty() == false && frcode != null && frcode.isEmpty() == false) {

			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("map_type", MapType.SUBWAY);
			intent.putExtra("code", code);
			intent.putExtra("frcode", frcode);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}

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
