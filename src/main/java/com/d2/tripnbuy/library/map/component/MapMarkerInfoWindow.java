/*
 * Extends the osmdroid bonuspack marker info window so that each open and close is reported to a
 * MapMarkerListener together with the marker involved.
 */
package com.d2.tripnbuy.library.map.component;

import android.content.Context;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.views.MapView;

public class MapMarkerInfoWindow extends MarkerInfoWindow {

    private Marker mMarker = null;

    private MapMarkerListener mMapMarkerListener = null;

    private Context mContext = null;

    public MapMarkerInfoWindow(int layoutResId, MapView mapView, MapMarkerListener markerListener, Context context) {
        super(layoutResId, mapView);

        this.mMapMarkerListener = markerListener;
        this.mContext = context;
    }

    /**
     * Remembers the opened object as a Marker so that onClose can report the same marker; the cast
     * throws if something other than a Marker is passed.
     */
    public void onOpen(Object object){
        super.onOpen(object);

        mMarker = (Marker) object;

        if (mMarker != null && mMapMarkerListener != null) {
            mMapMarkerListener.onOpen(mMarker);
        }
    }

    /**
     * Before any onOpen the stored marker is null, and nothing is reported.
     */
    public void onClose(){
        super.onClose();

        if (mMarker != null && mMapMarkerListener != null) {
            mMapMarkerListener.onClose(mMarker);
        }
    }
}
