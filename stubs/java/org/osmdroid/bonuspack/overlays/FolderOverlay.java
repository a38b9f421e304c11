// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.FolderOverlay (not served by any Maven registry):
// osmdroid 5.6.5's own FolderOverlay (add(Overlay), getItems()) under the bonuspack name.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;

public class FolderOverlay extends org.osmdroid.views.overlay.FolderOverlay {

    public FolderOverlay(Context context) {
        super(context);
    }
}
