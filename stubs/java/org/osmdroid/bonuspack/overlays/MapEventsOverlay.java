// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.MapEventsOverlay (not served by any Maven registry):
// osmdroid 5.6.5's own MapEventsOverlay, reporting taps and long presses to a MapEventsReceiver.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;

public class MapEventsOverlay extends org.osmdroid.views.overlay.MapEventsOverlay {

    public MapEventsOverlay(Context context, MapEventsReceiver receiver) {
        super(context, receiver);
    }
}
