// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.MapEventsReceiver (not served by any Maven registry):
// osmdroid 5.6.5's org.osmdroid.events.MapEventsReceiver under the bonuspack name.
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.util.GeoPoint;

public interface MapEventsReceiver extends org.osmdroid.events.MapEventsReceiver {

    /** A tap on the map that no other overlay took. */
    @Override
    boolean singleTapConfirmedHelper(GeoPoint p);

    /** A long press on the map that no other overlay took. */
    @Override
    boolean longPressHelper(GeoPoint p);
}
