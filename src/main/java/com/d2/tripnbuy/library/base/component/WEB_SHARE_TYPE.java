/*
 * Maps each kind of shared web page to the lowercase key that getType returns, such as subwaymap
 * for SUBWAY_MAP. The key does not always match the constant name (SETTING is "settings"), so a
 * lookup must compare getType, not name().
 */
package com.d2.tripnbuy.library.base.component;

public enum WEB_SHARE_TYPE {			
	HOME("home"), 
	COUPON_LIST("couponlist"), 
	COUPON("coupon"),
	THEME_LIST("themelist"),
	THEME("theme"),
	THEME_MAIN("theme_main"),
	POI("poi"), 
	POI_LIST("poilist"), 
	WIFI("wifi"), 
	WIFI_LIST("wifilist"), 
	SETTING("settings"), 
	QNA("qna"), 
	WISH_CARD("wishcard"), 
	WISH_CARD_LIST("wishcardlist"),
	BBS("bbs"), 
	CUSTOMER("customer"), 
	SHOP("shop"), 
	CURATION("curation"), 
	SUBWAY_MAP("subwaymap"),
	SUBWAY_TIME("subwaytime"),
	SUBWAY_INFO("subwayinfo"),
	RESERVATION("reservation"),
	BOOKMARK("bookmark"),
	POP("pop");
	
	String shareType = null;
	
	WEB_SHARE_TYPE(String shareType) {
		this.shareType = shareType;
	}
	
	public String getType() {
		return this.shareType;
	}
}
