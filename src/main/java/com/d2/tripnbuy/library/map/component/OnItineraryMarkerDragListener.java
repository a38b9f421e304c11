package com.d2.tripnbuy.library.map.component;

import org.osmdroid.views.overlay.Marker;

/**
 * Drag listener set on every map marker. The markers are made non-draggable, so nothing is done
 * here.
 */
public class OnItineraryMarkerDragListener implements Marker.OnMarkerDragListener {

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }
}
