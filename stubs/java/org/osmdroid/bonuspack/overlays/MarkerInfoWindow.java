// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.MarkerInfoWindow (not served by any Maven registry):
// osmdroid 5.6.5's own MarkerInfoWindow under the bonuspack name. Marker.showInfoWindow() opens it through
// InfoWindow.open(), which first closes it (calling onClose()) if it is open, then calls onOpen(marker).
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.views.MapView;

public class MarkerInfoWindow extends org.osmdroid.views.overlay.infowindow.MarkerInfoWindow {

    /**
     * @param layoutResId layout of the bubble; it holds the ids bubble_title, bubble_description,
     *                    bubble_subdescription and bubble_image that osmdroid fills in
     * @param mapView     the map the bubble is shown on
     */
    public MarkerInfoWindow(int layoutResId, MapView mapView) {
        super(layoutResId, mapView);
    }
}
