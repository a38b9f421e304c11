/*
 * Holds one process-wide list of language observers and calls languageChanged on each of them when
 * notifyObservers runs. getInstance creates the single instance lazily with double-checked locking
 * on the class, and the volatile field makes the finished object visible to other threads.
 * Observers are kept in registration order, duplicates included, until they are removed.
 */
package kr.co.d2.jdm.observer.language;

import java.util.ArrayList;

import kr.co.d2.jdm.observer.language.component.LanguageChanged;
import kr.co.d2.jdm.observer.language.component.LanguageChangedObserver;
import com.d2.tripnbuy.library.util.D2Log;

public class LanguageChange implements LanguageChanged {

    private static volatile LanguageChange instance = null;

    private final String TAG = LanguageChange.class.getSimpleName();

    private ArrayList<LanguageChangedObserver> observers = null;

    private LanguageChange() {
        observers = new ArrayList<LanguageChangedObserver>();
    }

    public static LanguageChange getInstance() {
        if (instance == null) {
            synchronized (LanguageChange.class) {
                if (instance == null) {
                    instance = new LanguageChange();
                }
            }
        }

        return instance;
    }

    @Override
    public void registerObserver(LanguageChangedObserver observer) {
        try {
            // ArrayList accepts duplicates, so an observer registered twice is notified twice, and
            // one remove call drops only its first entry.
            observers.add(observer);
            D2Log.i(TAG, "registerObserver after called size : " + observers.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeObserver(LanguageChangedObserver observer) {
        try {
            observers.remove(observer);
            D2Log.i(TAG, "removeObserver after called size : " + observers.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyObservers() {
        // The loop walks the list's iterator, so an observer that registers or removes from inside
        // languageChanged ends the loop with ConcurrentModificationException, which is not caught
        // here.
        for (LanguageChangedObserver obj : observers) {
            obj.languageChanged();;
        }
    }
}
