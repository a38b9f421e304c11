package kr.co.d2.jdm.testing;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Robolectric's ShadowZoomButtonsController skips the real constructor, so the real setZoomInEnabled/
 * setZoomOutEnabled/setVisible hit a null mControls/mContainer. osmdroid 5.6.5's MapView calls them from
 * setBuiltInZoomControls(..), setZoom(..), onTouchEvent(..). Registered for all tests in robolectric.properties.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsControllerSafe extends ShadowZoomButtonsController {
    private boolean visible;

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {}

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {}

    @Implementation
    protected void setVisible(boolean v) {
        visible = v;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
