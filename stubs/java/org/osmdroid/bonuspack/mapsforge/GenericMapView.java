// Stand-in for osmbonuspack's org.osmdroid.bonuspack.mapsforge.GenericMapView (not served by any Maven registry):
// a FrameLayout holding an osmdroid 5.6.5 MapView that is built on the tile provider it is given.
package org.osmdroid.bonuspack.mapsforge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.views.MapView;

public class GenericMapView extends FrameLayout {

    private MapView mMapView = null;

    public GenericMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first call builds the MapView on this provider and fills this layout with it; later calls swap the provider. */
    public void setTileProvider(MapTileProviderBasic tileProvider) {
        if (mMapView == null) {
            mMapView = new MapView(getContext(), tileProvider);
            addView(mMapView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mMapView.setTileProvider(tileProvider);
        }
    }

    /** The MapView built by setTileProvider, or null before it. */
    public MapView getMapView() {
        return mMapView;
    }
}
