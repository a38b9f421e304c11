/*
 * Exposes native calls to page JavaScript. Each @JavascriptInterface method logs the call and
 * forwards it to a listener, doing nothing while that listener is null. Navigation calls go to the
 * WebBridgeListener given at construction, and addBookmark goes to a separate WebBridgeBookMark
 * set later through setWebBridgeBookMark.
 */
package com.d2.tripnbuy.library.base.component;

import android.webkit.JavascriptInterface;

import com.d2.tripnbuy.library.util.D2Log;

/**
 * 자바스크립트 Native Bridge
 */
public class WebBridge
{
	private final String TAG = WebBridge.class.getSimpleName();

	private WebBridgeListener mListener = null;
	private WebBridgeBookMark mWebBridgeBookMark = null;

	public WebBridge(WebBridgeListener listener)
	{
		mListener = listener;
	}

	public void setWebBridgeBookMark(WebBridgeBookMark listener)
	{
		mWebBridgeBookMark = listener;
	}

	@JavascriptInterface
	public void goMap()
	{
        D2Log.i(TAG, "web called...goMap");
		if(mListener != null)
			mListener.goMap();
	}

	/**
	 * This two-argument overload of goMap routes to goMapSubWay instead of goMap.
	 */
	@JavascriptInterface
	public void goMap(String code, String frcode)
	{
		D2Log.i(TAG, "web called...goMap code : " + code + ", frcode : " + frcode);
		if(mListener != null)
			mListener.goMapSubWay(code, frcode);
	}

    @JavascriptInterface
    public void goMap_poi(String poiId)
    {
        D2Log.i(TAG, "web called...goMap poi id : " + poiId);
        if(mListener != null)
            mListener.goMap_poi(poiId);
    }

	@JavascriptInterface
	public void goShopInfo()
	{
        D2Log.i(TAG, "web called...goShopInfo");

        if(mListener != null)
			mListener.goShopInfo();
	}

	@JavascriptInterface
	public void goPrevPage()
	{
        D2Log.i(TAG, "web called...goPrevPage");
        if(mListener != null)
			mListener.goPrevPage();
	}

	@JavascriptInterface
	public void goNextPage()
	{
        D2Log.i(TAG, "web called...goNextPage");
        
		if(mListener != null)
			mListener.goNextPage();
	}

	/**
	 * Does nothing until setWebBridgeBookMark has supplied a listener.
	 */
	@JavascriptInterface
	public void addBookmark()
	{
        D2Log.i(TAG, "web called...addBookmark");
		
		if(mWebBridgeBookMark != null)
			mWebBridgeBookMark.addBookMark();
	}
	
}
