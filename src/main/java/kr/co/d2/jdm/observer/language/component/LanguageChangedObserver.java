/*
 * Callback that each registered observer receives when notifyObservers runs.
 */
package kr.co.d2.jdm.observer.language.component;

public interface LanguageChangedObserver {
    void languageChanged();
}
