/*
 * Contract for a subject that keeps location-change observers and notifies them.
 */
package com.d2.tripnbuy.library.observer.location.component;

public interface LocationChanged {
	public void registerObserver(LocationChangedObserver o);
	public void removeObserver(LocationChangedObserver o);
	public void notifyObservers();
}
