/*
 * Callbacks that WebBridge forwards page navigation requests to, one for each bridge method.
 */
package com.d2.tripnbuy.library.base.component;

public interface WebBridgeListener
{
	void goMap();
	void goMapSubWay(String code, String frcode);
    void goMap_poi(String poiId);
	void goShopInfo();
	void goPrevPage();
	void goNextPage();
}
