// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.InfoWindow (not served by any Maven registry):
// hands on to osmdroid 5.6.5's org.osmdroid.views.overlay.infowindow.InfoWindow.
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.views.MapView;

public class InfoWindow {

    /** Closes every info window open on the map; each one gets its onClose(). */
    public static void closeAllInfoWindowsOn(MapView mapView) {
        org.osmdroid.views.overlay.infowindow.InfoWindow.closeAllInfoWindowsOn(mapView);
    }
}
