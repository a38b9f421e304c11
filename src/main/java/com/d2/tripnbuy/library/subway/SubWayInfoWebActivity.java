/*
 * Shows a subway page in a WebView, loading the URL passed in the "url" extra, with a side-menu
 * drawer and an optional close button. onCreate finds the views, configures the WebView and reads
 * the intent, wires the close button, refreshes the side menu and then loads the page. The "type"
 * extra decides whether the close button is shown. Back presses close the drawer first, then step
 * back through web history.
 */
package com.d2.tripnbuy.library.subway;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.component.ShareWebViewClient;
import com.d2.tripnbuy.library.base.component.WEB_SHARE_TYPE;
import com.d2.tripnbuy.library.base.component.WebBridge;
import com.d2.tripnbuy.library.base.component.WebBridgeListener;
import com.d2.tripnbuy.library.util.D2Log;

public class SubWayInfoWebActivity extends BaseActivity implements WebBridgeListener {
	private static String TAG = SubWayInfoWebActivity.class.getSimpleName();
	
	private ImageView mTitleImageView = null;
	
	private DrawerLayout mMeneDrawer = null;
    private WebView mMenuWebView = null;
    private WebView mWebView = null;
    private Button mCloseButton = null;
    private ImageButton mMenuButton = null;
    private LinearLayout mMenuLayout = null;
    
    private ShareWebViewClient mShareWebViewClient = null;
    
    /**
     * URL shown in the main WebView, read once from the "url" extra and reloaded unchanged when
     * the language changes.
     */
    private String mUrl = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subway_info_web_activity_layout);
	
		// Order matters: views must be looked up before initialize() configures them and before
		// the click listener is attached, and the WebView needs its client, bridge and JavaScript
		// set before refreshWeb() loads the page.
		findViewById();
		initialize();
		eventListener();
		
		refreshSideMenu();
		
		refreshWeb();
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
        
        mCloseButton = (Button)findViewById(R.id.close_button);
	}
	
	private void initialize() {
		setTitleImage(mTitleImageView, R.drawable.title_tour_map);
		initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);
		
		mShareWebViewClient = new ShareWebViewClient(this, true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(mShareWebViewClient);
		// Page JavaScript reaches WebBridge under the name "jitong"; its calls come back through
		// the WebBridgeListener methods of this activity.
		mWebView.addJavascriptInterface(new WebBridge(this), "jitong");
		mWebView.setWebChromeClient(new WebChromeClient());
		
		Intent intent = getIntent();
		if(intent != null) {
			mUrl = intent.getStringExtra("url");
			String type = intent.getStringExtra("type");
			if(mUrl == null) {
				D2Log.i(TAG, "subway url is null");
				finish();
			}
			// equalsIgnoreCase is called on the enum's type string, so a missing "type" extra
			// (null) matches no branch and the close button keeps its layout visibility.
			if(WEB_SHARE_TYPE.SUBWAY_MAP.getType().equalsIgnoreCase(type)) {
				mCloseButton.setVisibility(View.VISIBLE);
			} else if(WEB_SHARE_TYPE.SUBWAY_TIME.getType().equalsIgnoreCase(type)) {
				mCloseButton.setVisibility(View.VISIBLE);
			} else if(WEB_SHARE_TYPE.SUBWAY_INFO.getType().equalsIgnoreCase(type)) {
				mCloseButton.setVisibility(View.GONE);
			}
		}
	}
	
	private void eventListener() {
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first, then walks back through WebView history, and only
		// leaves the activity when neither applies.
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
	
	private void refreshWeb() {
		D2Log.i(TAG, "url : " + mUrl);
		mWebView.loadUrl(mUrl);
	}
	
	@Override
	public void languageChanged() {
		super.languageChanged();
		// Reloads the same mUrl after the base class has handled the change.
		refreshWeb();
	}
	
	/**
	 * Bridge navigation requests from the page have no effect on this screen.
	 */
	@Override
	public void goMap() {
		
	}

	@Override
	public void goMap_poi(String poiID) {
		
	}
	
	@Override
	public void goMapSubWay(String code, String frcode) {
		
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
