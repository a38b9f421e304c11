package com.d2.tripnbuy.library.base.component;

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
