/*
 * Shows subway information in a WebView, either from a URL passed in the "url" extra or from a
 * page address built from a SubWayData passed as the "subway" extra. The address is built from the
 * device id, the GPS position, the configured language and the app details. onNewIntent reloads
 * the page for a new intent, and a language change reloads it too. Page JavaScript can ask,
 * through the "jitong" bridge, to open the subway map screen for a given code and frcode.
 */
package com.d2.tripnbuy.library.subway;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.ShareWebViewClient;
import com.d2.tripnbuy.library.base.component.WebBridge;
import com.d2.tripnbuy.library.base.component.WebBridgeListener;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.response.data.SubWayData;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

public class SubWayWebActivity extends BaseActivity implements WebBridgeListener {
	private static String TAG = SubWayWebActivity.class.getSimpleName();
	
	private ImageView mTitleImageView = null;
	
	private DrawerLayout mMeneDrawer = null;
    private WebView mMenuWebView = null;
    private WebView mWebView = null;
    private ImageButton mMenuButton = null;
    private LinearLayout mMenuLayout = null;
    
    /**
     * Non-null when the current intent carries a "subway" parcelable; mUrl is then null or empty,
     * and refreshWeb() builds the address from this object.
     */
    private SubWayData mSubWay = null;
    private String mUrl = null;
    
    private ShareWebViewClient mShareWebViewClient = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subway_web_activity_layout);
		
		findViewById();
		initialize();
		refreshSideMenu();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void findViewById() {
		mTitleImageView = (ImageView)findViewById(R.id.title_img);
    	
    	mMeneDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
    	mMenuButton = (ImageButton)findViewById(R.id.menu_button);
        mMenuWebView = (WebView)findViewById(R.id.menu_webview);
        mWebView = (WebView)findViewById(R.id.webview);
        mMenuLayout = (LinearLayout)findViewById(R.id.menu_drawer);
	}
	
	private void initialize() {
		setTitleImage(mTitleImageView, R.drawable.title_tour_map);
		initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);
		mShareWebViewClient = new ShareWebViewClient(this, false);
		
		mWebView.setWebViewClient(mShareWebViewClient);
		mWebView.addJavascriptInterface(new WebBridge(this), "jitong");
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		Intent intent = getIntent();
		if(intent != null) {
			// The "subway" extra takes precedence: "url" is read only when it is absent, so with a
			// SubWayData, mUrl stays null here.
			mSubWay = intent.getParcelableExtra("subway");
			if(mSubWay == null) {
				mUrl = intent.getStringExtra("url");
			}
			refreshWeb(mUrl);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // mUrl is reset to "" when a SubWayData arrives, so a URL from an earlier intent is not
	    // reused; refreshWeb() treats null and "" alike and builds the address.
	    mSubWay = intent.getParcelableExtra("subway");
	    if(mSubWay == null) {
			mUrl = intent.getStringExtra("url");
		} else {
			mUrl = "";
		}
		refreshWeb(mUrl);
	}
	
	@Override
	public void onBackPressed() {
		if(mMeneDrawer.isDrawerOpen(mMenuLayout)) {
			mMeneDrawer.closeDrawer(mMenuLayout);
		} else {
			if(mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}
	
	private void refreshWeb(String url) {
		// A null or empty url means build one from mSubWay, which must then be non-null. The
		// device id, coordinates, language and app details are read fresh on each call, so a
		// reload after a language change carries the new lang value.
		if(url == null || url.isEmpty()) {
			String deviceId = Util.getDeviceID(getApplication());
			String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
			String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
			String lang = Config.getLanguage(getApplicationContext(), "ch");
			App app = Util.getCurrentApp(getApplicationContext());
			
			url = String.format("http://app.subway-guide.example:3000/curation_v1/html/subway_info.html?uid=%s&lang=%s" +
					"&lati=%s&long=%s&frcode=%s&code=%s&os=%s&appname=%s&appver=%s",
					deviceId, lang, lati, longi, mSubWay.getFrcode(), mSubWay.getCode(),
					app.getOSVersion(), app.getName(), app.getVersion());
		}
		
		D2Log.i(TAG, "url : " + url);
		mWebView.loadUrl(url);
	}
	
	@Override
	public void languageChanged() {
		super.languageChanged();
		// With a SubWayData, mUrl is null or empty, so this rebuilds the address with the current
		// language; otherwise the given URL is reloaded unchanged.
		refreshWeb(mUrl);
	}
	
	@Override
	public void goMap() {
		
	}

	@Override
	public void goMap_poi(String poiID) {
		
	}
	
	@Override
	public void goMapSubWay(String code, String frcode) {
		// Both codes are needed to open the subway map; a null or empty one turns the request into
		// a no-op.
		if(code == null || code.isEmpty() || frcode == null || frcode.isEmpty())
			return;
		
		Intent intent = new Intent(this, MapActivity.class);
		intent.putExtra("map_type", MapType.SUBWAY);
		intent.putExtra("code", code);
		intent.putExtra("frcode", frcode);
		// CLEAR_TOP with SINGLE_TOP reuses a MapActivity already in the task: it removes the
		// activities above it and delivers this intent through onNewIntent instead of creating a
		// new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * These bridge callbacks have no effect on this screen.
	 */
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
