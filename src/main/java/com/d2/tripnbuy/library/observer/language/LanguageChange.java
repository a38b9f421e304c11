/*
 * Holds one shared list of language-change observers: callers take the instance from getInstance,
 * register or remove observers, and notifyObservers calls languageChanged on each one in
 * registration order, twice for one added twice.
 */
package com.d2.tripnbuy.library.observer.language;

import com.d2.tripnbuy.library.observer.language.component.LanguageChanged;
import com.d2.tripnbuy.library.observer.language.component.LanguageChangedObserver;
import com.d2.tripnbuy.library.util.D2Log;

import java.util.ArrayList;

public class LanguageChange implements LanguageChanged{

	
	/**
	 * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
	 */
	private static volatile LanguageChange instance = null;
		
	private final String TAG = LanguageChange.class.getSimpleName();
	private ArrayList<LanguageChangedObserver> observers = null;

	private LanguageChange(){

		observers = new ArrayList<LanguageChangedObserver>();
	}

	public static LanguageChange getInstance() {
		if(instance == null){
    		synchronized(LanguageChange.class){
    			// Second check inside the lock keeps two threads that both passed the first check
    			// from creating two instances.
    			if(instance == null){
    				instance = new LanguageChange();
    			}
    		}
    	}

		return instance;
	}


	@Override
	public void registerObserver(LanguageChangedObserver o) {
		try {
			observers.add(o);
			D2Log.i(TAG, "registerObserver after called size : " + observers.size());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void removeObserver(LanguageChangedObserver o) {
		try {
			observers.remove(o);

			D2Log.i(TAG, "removeObserver after called size : " + observers.size());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void notifyObservers() {
		for(LanguageChangedObserver o : observers) {
			o.languageChanged();
		}
	}
}
