/*
 * Callback that WebBridge.addBookmark invokes when the page asks for a bookmark.
 */
package com.d2.tripnbuy.library.base.component;

public interface WebBridgeBookMark
{
	void  addBookMark();
}
