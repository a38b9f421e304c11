/*
 * Callback a subject calls on each registered observer when the language changes.
 */
package com.d2.tripnbuy.library.observer.language.component;

public interface LanguageChangedObserver {
	public void languageChanged();
}
