/*
 * Callback pair that receives the object whose info window opened or closed.
 */
package com.d2.tripnbuy.library.map.component;

public interface MapMarkerListener {

    void onOpen(Object object);
    void onClose(Object object);
}
