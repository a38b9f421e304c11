/*
 * Callback that receives a search result, possibly null, and the location-changed flag.
 */
package com.d2.tripnbuy.library.wifi.component;

public interface WifiFindListener {
	void complete(Object result, boolean islocationchanged);
}
