// Stand-in for the compass view of garin.artemiy's CompassView library (GitHub only, not served by any Maven
// registry): an ImageView drawing an arrow turned towards a destination.
package garin.artemiy.compassview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CompassView extends ImageView {

    /** Bearing from the user to the destination, degrees east of true north. */
    private float mBearing = 0f;
    /** Heading of the device, degrees east of north, fed by CompassSensorsActivity. */
    private float mHeading = 0f;
    private int mArrowResId = 0;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows arrowResId as the arrow and points it from user to destination. May be called again when
     * either location changes.
     */
    public void initializeCompass(Location user, Location destination, int arrowResId) {
        mBearing = user.bearingTo(destination);
        if (arrowResId != mArrowResId) {
            mArrowResId = arrowResId;
            setImageResource(arrowResId);
        }
        postInvalidate();
    }

    void setHeading(float heading) {
        mHeading = heading;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(mBearing - mHeading, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
