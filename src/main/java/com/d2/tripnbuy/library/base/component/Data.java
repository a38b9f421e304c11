package com.d2.tripnbuy.library.base.component;

import com.d2.tripnbuy.library.base.component.loader.RefreshData;

public interface Data {

	/**
	 * load more data
	 */
	public void loadMore();
	
	/**
	 * refresh RefreshData
	 * 
	 * @param refreshData
	 */
	public void refresh(RefreshData refreshData);
}
