/*
 * Contract for a subject that keeps language-change observers and notifies them.
 */
package com.d2.tripnbuy.library.observer.language.component;

public interface LanguageChanged {
	public void registerObserver(LanguageChangedObserver o);
	public void removeObserver(LanguageChangedObserver o);
	public void notifyObservers();
}
