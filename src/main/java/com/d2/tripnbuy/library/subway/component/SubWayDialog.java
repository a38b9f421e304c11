package com.d2.tripnbuy.library.subway.component;

import android.app.Activity;

import com.d2.tripnbuy.library.widget.ReservationDialog;

/**
 * Full-screen dialog showing a subway map or timetable page (the _sharetype subwaymap and
 * subwaytime links) in a WebView, with a close button: the ReservationDialog for that page.
 */
public class SubWayDialog extends ReservationDialog {

    public SubWayDialog(Activity context, int theme, String url) {
        super(context, theme, url);
    }
}
