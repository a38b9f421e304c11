/*
 * Contract for reloaders that rebuild shared lists and notify a listener when done.
 */
package com.d2.tripnbuy.library.base.component.loader;

public abstract class RefreshData {
	
	public abstract void setListener(RefreshListener listener);
	public abstract void refreshData();	
	
	public interface RefreshListener
	{
		void refreshCompleted();	
	}

}
