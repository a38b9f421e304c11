package kr.co.d2.jdm.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

/** Map pins for the driver and tests (kept out of Device, so Device loads no osmdroid class). */
public final class MapPins {
    private MapPins() {
    }

    /** The map pins of the screen's map, in the order the screen added them. */
    public static List<org.osmdroid.views.overlay.Marker> markers(Device device) {
        List<org.osmdroid.views.overlay.Marker> out = new ArrayList<>();
        collectMarkers(mapView(device.top().getWindow().getDecorView()).getOverlays(), out);
        return out;
    }

    private static void collectMarkers(List<org.osmdroid.views.overlay.Overlay> overlays, List<org.osmdroid.views.overlay.Marker> out) {
        for (org.osmdroid.views.overlay.Overlay o : overlays) {
            if (o instanceof org.osmdroid.views.overlay.Marker) {
                out.add((org.osmdroid.views.overlay.Marker) o);
            } else if (o instanceof org.osmdroid.views.overlay.FolderOverlay) {
                collectMarkers(((org.osmdroid.views.overlay.FolderOverlay) o).getItems(), out);
            }
        }
    }

    private static org.osmdroid.views.MapView mapView(View v) {
        if (v instanceof org.osmdroid.views.MapView) {
            return (org.osmdroid.views.MapView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            org.osmdroid.views.MapView m = mapView(((ViewGroup) v).getChildAt(i));
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    /** A finger tap on map pin N (markers() order) after panning to it and a frame drawn (pins get their touch bounds when drawn). */
    public static void tap(Device device, int n) throws InterruptedException {
        org.osmdroid.views.MapView map = mapView(device.top().getWindow().getDecorView());
        org.osmdroid.views.overlay.Marker m = markers(device).get(n);
        map.getController().setCenter(m.getPosition());
        device.settle();
        map.draw(new Canvas(Bitmap.createBitmap(Math.max(1, map.getWidth()), Math.max(1, map.getHeight()), Bitmap.Config.ARGB_8888)));
        android.graphics.Point p = map.getProjection().toPixels(m.getPosition(), null);
        float y = p.y - 16 * map.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, y, 0));
        device.waitFor(500);
    }

}
