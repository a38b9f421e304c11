/*
 * Callback each registered observer receives when the location changes.
 */
package com.d2.tripnbuy.library.observer.location.component;

public interface LocationChangedObserver {
	public void locationChanged();
}
