/*
 * Contract for search loaders that fill a shared result list and signal completion.
 */
package com.d2.tripnbuy.library.base.component.loader;

public abstract class SearchData {
	
	public abstract void setListener(SearchListener listener);
	public abstract void searchData();	
	
	public interface SearchListener
	{
		void searchCompleted();	
	}

}
