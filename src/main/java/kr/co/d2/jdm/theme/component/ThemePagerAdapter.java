/*
 * Pager adapter that creates one WebView page per theme summary. Each page is set up with
 * JavaScript, the shared web view client, a JavaScript bridge and a chrome client. It then loads
 * the theme's URL with device, position, language and app details added as query parameters. Pages
 * are removed and destroyed when the pager drops them.
 */
package kr.co.d2.jdm.theme.component;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;

import kr.co.d2.jdm.base.AppInfo;
import kr.co.d2.jdm.base.BaseWebChromeClient;
import kr.co.d2.jdm.base.GpsInfo;
import kr.co.d2.jdm.base.ShareWebViewClient;
import kr.co.d2.jdm.base.WebBridge;
import kr.co.d2.jdm.base.WebBridgeListener;
import kr.co.d2.jdm.networking.response.data.PoiData;
import kr.co.d2.jdm.preferences.Config;
import kr.co.d2.jdm.util.D2Log;
import kr.co.d2.jdm.util.Util;

/**
 * Theme pager adapter class
 *
 */
public class ThemePagerAdapter extends PagerAdapter {
	private static String TAG = ThemePagerAdapter.class.getSimpleName();
	private Activity mContext = null;
	/**
	 * Holds the count computed by the last getCount call; it is overwritten on each call.
	 */
	private int currentCount = 0;
	private ArrayList<ThemeSummraryData> mThemeSummraryData = null;
	private ShareWebViewClient mShareWebViewClient = null;
	private WebBridge mWebBridge = null;
	
	/**
	 * Constructor
	 */
	public ThemePagerAdapter(Activity context, ArrayList<ThemeSummraryData> themeSummraryData, WebBridgeListener webBridgeListener) {
		mContext = context;
		mThemeSummraryData = themeSummraryData;
		// One client instance is shared by every page and is exposed by getShareWebViewClient.
		mShareWebViewClient = new ShareWebViewClient(context, false);
		mWebBridge = new WebBridge(webBridgeListener);
	}
	
	@Override
	public int getCount() {
		// A null summary list counts as zero pages.
		if (mThemeSummraryData == null) {
			currentCount = 0;
		} else {
			currentCount = mThemeSummraryData.size();
		}
		
		return currentCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WebView webView = new WebView(mContext);

		ThemeSummraryData theme = mThemeSummraryData.get(position);
		
		// Web view setting
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		webView.setWebViewClient(mShareWebViewClient);
		
		// Page scripts reach the bridge under the name "jitong".
		webView.addJavascriptInterface(mWebBridge, "jitong");
		
		webView.setWebChromeClient(new BaseWebChromeClient(mContext));
		
		loadUrl(webView, theme.getUrl(), theme.getTour());
		
		((ViewPager) container).addView(webView);
		return webView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		((WebView) object).destroy();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
    /**
     * load url
     */
    private void loadUrl(WebView webview, String url, PoiData poi) {
     	// Chooses the separator so parameters extend any existing query. For example, "page"
     	// becomes "page?uid=…" and "page?id=1" becomes "page?id=1&uid=…".
     	if (url.indexOf("?") == -1 ) {
    		url += "?";
    	} else {
    		url += "&";
    	}
    	
		String lati = String.valueOf(GpsInfo.getInstance(mContext).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(mContext).getLongitude());
		
		AppInfo app = AppInfo.getInstance();
		
		String poiId = "";
		
		// Without a tour POI, the poi parameter is left out of the URL.
		if (poi != null) {
			poiId = String.valueOf(poi.getPoiId());
		}

		StringBuilder sb = new StringBuilder();
		
		sb.append(url)
			.append("uid=").append(Util.getDeviceID(mContext)).append("&")
			.append("os=").append(app.getOSVersion()).append("&")
			.append("lati=").append(lati).append("&")
			.append("long=").append(longi).append("&")
			.append("lang=").append(Config.getLanguage(mContext, "ch")).append("&")
			.append("appname=").append(app.getAppName()).append("&")
			.append("appver=").append(app.getAppVersion());
        url = sb.toString();
        D2Log.d(TAG, "=== load url - " + url);
        webview.loadUrl(url);
    }
    
    /**
     * share web view client
     */
    public ShareWebViewClient getShareWebViewClient() {
    	return mShareWebViewClient;
    }
}
