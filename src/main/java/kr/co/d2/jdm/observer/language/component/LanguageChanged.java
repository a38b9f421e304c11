/*
 * Contract for a subject that keeps language observers and notifies all of them in one call.
 */
package kr.co.d2.jdm.observer.language.component;

public interface LanguageChanged {
    void registerObserver(LanguageChangedObserver observer);
    void removeObserver(LanguageChangedObserver observer);
    void notifyObservers();
}
