/*
 * Contract for paged loaders: register a listener, then call loadMoreData to receive the next
 * page.
 */
package com.d2.tripnbuy.library.base.component.loader;

public abstract class LoadMoreData {
	
	public abstract void setListener(LoadMoreListener listener);
	public abstract void loadMoreData();	
	
	public interface LoadMoreListener
	{
		public void loadMoreCompleted(Object obj);	
	}

}
