/*
 * Wraps osmdroid's marker info window so that a MapMarkerListener hears when the window opens or
 * closes for a marker. onOpen stores the marker so that onClose can report the same one.
 */
package kr.co.d2.jdm.map.component;

import android.content.Context;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.views.MapView;

public class MapMarkerInfoWindow extends MarkerInfoWindow {
    private Marker mMarker = null;
    private MapMarkerListener mMapMarkerListener = null;
    private Context mContext = null;

    /**
     * Constructor.
     *
     * @param layoutResId the layout of the info window
     * @param mapView     the MapView instance
     */
    public MapMarkerInfoWindow(int layoutResId, MapView mapView, MapMarkerListener mapMarkerListener, Context context) {
        super(layoutResId, mapView);
        mMapMarkerListener = mapMarkerListener;
        mContext = context;
    }

    @Override
    public void onOpen(Object item) {
        super.onOpen(item);
        // The item is cast to Marker, so any other type throws; a null item passes the cast and
        // only skips the callback.
        mMarker = (Marker) item;

        if (mMarker == null || mMapMarkerListener == null) {
            return;
        }

        mMapMarkerListener.onOpen(mMarker);
    }

    @Override
    public void onClose() {
        super.onClose();
        // Nothing is reported before the first onOpen, or after an onOpen with a null item.
        if (mMarker == null || mMapMarkerListener == null) {
            return;
        }

        mMapMarkerListener.onClose(mMarker);
    }
}
