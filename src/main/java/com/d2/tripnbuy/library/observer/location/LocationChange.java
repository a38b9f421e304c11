/*
 * Holds one shared list of location-change observers: callers take the instance from getInstance,
 * register or remove observers, and notifyObservers calls locationChanged on each in registration
 * order; remove drops only the first match of a duplicate.
 */
package com.d2.tripnbuy.library.observer.location;

import com.d2.tripnbuy.library.observer.location.component.LocationChanged;
import com.d2.tripnbuy.library.observer.location.component.LocationChangedObserver;
import com.d2.tripnbuy.library.util.D2Log;

import java.util.ArrayList;

public class LocationChange implements LocationChanged{

	
	/**
	 * volatile so a thread reading instance outside the lock never sees a partly constructed
	 * object.
	 */
	private static volatile LocationChange instance = null;
		
	private final String TAG = LocationChange.class.getSimpleName();
	private ArrayList<LocationChangedObserver> observers = null;

	private LocationChange(){

		observers = new ArrayList<LocationChangedObserver>();
	}

	public static LocationChange getInstance() {
		if(instance == null){
    		synchronized(LocationChange.class){
    			// Rechecked under the lock so concurrent first calls create only one instance.
    			if(instance == null){
    				instance = new LocationChange();
    			}
    		}
    	}

		return instance;
	}


	@Override
	public void registerObserver(LocationChangedObserver o) {
		try {
			observers.add(o);
			D2Log.i(TAG, "registerObserver after called size : " + observers.size());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void removeObserver(LocationChangedObserver o) {
		try {
			observers.remove(o);

			D2Log.i(TAG, "removeObserver after called size : " + observers.size());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void notifyObservers() {
		for(LocationChangedObserver o : observers) {
			o.locationChanged();
		}
	}
}
