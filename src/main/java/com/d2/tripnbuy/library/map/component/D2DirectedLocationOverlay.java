package com.d2.tripnbuy.library.map.component;

import android.content.Context;

import org.osmdroid.views.overlay.mylocation.DirectedLocationOverlay;

/**
 * The user's position on the map: osmdroid's direction-arrow overlay, placed with
 * setLocation(GeoPoint) and read back with getLocation().
 */
public class D2DirectedLocationOverlay extends DirectedLocationOverlay {

    public D2DirectedLocationOverlay(Context context) {
        super(context);
    }
}
