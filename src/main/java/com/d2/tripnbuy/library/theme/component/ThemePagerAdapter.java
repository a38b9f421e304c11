/*
 * Turns each ThemeSummraryData into a pager page holding its own WebView. instantiateItem creates
 * and configures the WebView and attaches one ShareWebViewClient and one WebBridge shared by all
 * pages. It builds the page URL in loadUrl from the item's url and tour POI, then adds the view to
 * the ViewPager; destroyItem removes and destroys it. The page object returned to the pager is the
 * WebView itself, which is why isViewFromObject compares identity.
 */
package com.d2.tripnbuy.library.theme.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.ShareWebViewClient;
import com.d2.tripnbuy.library.base.component.WebBridge;
import com.d2.tripnbuy.library.base.component.WebBridgeBookMark;
import com.d2.tripnbuy.library.base.component.WebBridgeListener;
import com.d2.tripnbuy.library.database.DataBaseForTripNBuy;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

import java.util.ArrayList;

public class ThemePagerAdapter extends PagerAdapter {

    private static String TAG = ThemePagerAdapter.class.getSimpleName();
    
    private Activity mContext = null;
    /**
     * Last value returned by getCount; only getCount writes it.
     */
    private int currentCount = 0;
    private ArrayList<ThemeSummraryData> mThemeSummraryData = null;
    /**
     * One client for all pages, exposed through getShareWebViewClient so the owner can reach the
     * same instance the pages use.
     */
    private ShareWebViewClient mShareWebViewClient = null;
    private WebBridge mWebBridge = null;
    
     public ThemePagerAdapter(Activity context, 
             ArrayList<ThemeSummraryData> themeSummraryData, 
             WebBridgeListener listener,
             WebBridgeBookMark bookMarkListener) {
        mContext = context;
        mThemeSummraryData = themeSummraryData;
        
        mShareWebViewClient = new ShareWebViewClient(mContext, false);
        
        // jitong interface
        mWebBridge = new WebBridge(listener);
        // This one bridge is added to every page's WebView.
        mWebBridge.setWebBridgeBookMark(bookMarkListener);
    }

    @Override
    public int getCount() {
        
        // A null list counts as zero pages.
        if (mThemeSummraryData == null) {
            currentCount = 0;
        } else {
            currentCount = mThemeSummraryData.size();
        }
        return currentCount;
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        
        // A new WebView is built for each page; destroyItem detaches and destroys it.
        WebView webView  = new WebView(mContext);
        final ThemeSummraryData theme = mThemeSummraryData.get(position);
        
        // web view setting
        WebSettings set = webView.getSettings();
        // JavaScript must be on for page scripts to call the "jitong" bridge added below.
        set.setJavaScriptEnabled(true); // JS enable
        set.setBuiltInZoomControls(false); // zoom button disable
        // Overview mode together with a wide viewport fits the page to the screen width.
        set.setLoadWithOverviewMode(true); // whole page setting 
        set.setUseWideViewPort(true);
        
        // add listener
        webView.setWebViewClient(mShareWebViewClient);
        // Exposes mWebBridge to page scripts under the name "jitong".
        webView.addJavascriptInterface(mWebBridge, "jitong");
        
        // start url load
        loadUrl(webView, theme.getUrl(), theme.getTour());
        
        // add the web view to the pager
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
     * Appends device, OS, GPS, language and app parameters to the page URL. It uses "?" when the
     * URL has no query yet and "&" otherwise: "theme.html" becomes "theme.html?uid=...", and
     * "theme.html?id=7" becomes "theme.html?id=7&uid=...". Values are concatenated as they are,
     * without encoding.
     */
    private void loadUrl(WebView webview, String url, PoiData poi) {
        
        String param = "";
        if (url.indexOf("?") == -1) {
            param = url + "?";
        } else {
            param = url + "&";
        }
        
        String lati = String.valueOf(GpsInfo.getInstance(mContext).getLatitude());
        String longi = String.valueOf(GpsInfo.getInstance(mContext).getLongitude());
        App app = Util.getCurrentApp(mContext);
        // Without a tour POI, the id "0" is used for the bookmark lookup.
        String poiId = poi != null ? String.valueOf(poi.getPoiId()) : "0";
        param += "uid=" + Util.getDeviceID(mContext) + "&os=" + app.getOSVersion() 
                + "&lati=" + lati + "&long=" + longi + "&lang=" + Config.getLanguage(mContext, "ch")
                + "&appname=" + app.getName() + "&appver=" + app.getVersion();

        // Only for App.TRIP_N_BUY_JEJU: bookmark is "on" when the POI id is already in the
        // favorites database, else "off".
        if (app == App.TRIP_N_BUY_JEJU) {
            String bookMark = DataBaseForTripNBuy.getInstance(mContext).isFavoritesDuplicate(poiId) ?
                "on" : "off";
            param += "&bookmark=" + bookMark;
        }
                
        D2Log.d(TAG, "=== load url - " + param);
        
        webview.loadUrl(param);
    }
    
    public ShareWebViewClient getShareWebViewClient() {
        return mShareWebViewClient;
    }
}
