// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.Marker (not served by any Maven registry):
// a thin subclass of osmdroid 5.6.5's own Marker.
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.views.MapView;

public class Marker extends org.osmdroid.views.overlay.Marker {

    /** Drag callbacks that hand over this package's Marker type. */
    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public Marker(MapView mapView) {
        super(mapView);
    }

    /**
     * osmdroid 5.6.5 clears the related object before it closes the open info window on detach; the window's
     * onClose(marker) is owed the marker as it was opened, so close it first.
     */
    @Override
    public void onDetach(MapView mapView) {
        if (isInfoWindowShown()) {
            closeInfoWindow();
        }
        super.onDetach(mapView);
    }

    /** Hands the listener on to osmdroid's Marker; the markers it reports are the ones built by this class. */
    public void setOnMarkerDragListener(final OnMarkerDragListener listener) {
        if (listener == null) {
            super.setOnMarkerDragListener((org.osmdroid.views.overlay.Marker.OnMarkerDragListener) null);
            return;
        }
        super.setOnMarkerDragListener(new org.osmdroid.views.overlay.Marker.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(org.osmdroid.views.overlay.Marker marker) {
                listener.onMarkerDrag((Marker) marker);
            }

            @Override
            public void onMarkerDragEnd(org.osmdroid.views.overlay.Marker marker) {
                listener.onMarkerDragEnd((Marker) marker);
            }

            @Override
            public void onMarkerDragStart(org.osmdroid.views.overlay.Marker marker) {
                listener.onMarkerDragStart((Marker) marker);
            }
        });
    }
}
