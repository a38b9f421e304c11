/*
 * Callback for region choices, where null means the current-location entry.
 */
package com.d2.tripnbuy.library.widget.component;

import com.d2.tripnbuy.library.http.response.data.RegionData;

public interface RegionDialogListener {
    public void regionClick(RegionData regionData);
}
