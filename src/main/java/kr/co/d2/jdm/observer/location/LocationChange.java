/*
 * Holds one process-wide list of location observers and calls locationChanged on each of them when
 * notifyObservers runs. Its interfaces come from the library's location package, while the
 * instance and the list live here. getInstance builds the single instance lazily with
 * double-checked locking, and the volatile field makes the finished object visible across threads.
 * Observers stay in registration order until they are removed.
 */
package kr.co.d2.jdm.observer.location;

import java.util.ArrayList;

import com.d2.tripnbuy.library.observer.location.component.LocationChanged;
import com.d2.tripnbuy.library.observer.location.component.LocationChangedObserver;
import com.d2.tripnbuy.library.util.D2Log;

public class LocationChange implements LocationChanged {

    private static volatile LocationChange instance = null;

    private final String TAG = LocationChange.class.getSimpleName();

    private ArrayList<LocationChangedObserver> observers = null;

    private LocationChange() {
        observers = new ArrayList<LocationChangedObserver>();
    }

    public static LocationChange getInstance() {
        if (instance == null) {
            synchronized (LocationChange.class) {
                if (instance == null) {
                    instance = new LocationChange();
                }
            }
        }

        return instance;
    }

    @Override
    public void registerObserver(LocationChangedObserver observer) {
        try {
            // Duplicates are kept, so an observer added twice hears each change twice, and one
            // remove call drops only its first entry.
            observers.add(observer);
            D2Log.i(TAG, "registerObserver after called size : " + observers.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeObserver(LocationChangedObserver observer) {
        try {
            observers.remove(observer);
            D2Log.i(TAG, "removeObserver after called size : " + observers.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyObservers() {
        // Observers are called in registration order; registering or removing one from inside
        // locationChanged throws ConcurrentModificationException out of this loop.
        for (LocationChangedObserver obj : observers) {
            obj.locationChanged();;
        }
    }
}
