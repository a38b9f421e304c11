/*
 * Opens transit directions to a fixed latitude and longitude by sending an ACTION_VIEW intent with
 * a maps directions URL. It tries the Google Maps app first, then falls back to any app that
 * handles the URL.
 */
package kr.co.d2.jdm.map.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class NavigatorGoogle implements Navigator {
    private final String TAG = NavigatorGoogle.class.getSimpleName();

    private Activity context = null;

    private String address = "";
    private double latitude = 0.0;
    private double longitude = 0.0;

    public NavigatorGoogle(Activity act, String address, double lat, double lon) {
        this.context = act;

        this.address = address;
        this.latitude = lat;
        this.longitude = lon;
    }

    @Override
    public void directions() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        /**
         * http://maps.google.com/maps?f=d&daddr=37.5665,126.9780&mode=transit
         * 출발지는 구글맵이 현재 위치로 정한다.
         * */
        intent.setData(Uri.parse("http://maps.google.com/maps?f=d&daddr=" + latitude + "," + longitude + "&mode=transit"));
        // setPackage limits the intent to that one app; if the app is not installed, startActivity
        // throws ActivityNotFoundException.
        try {
            intent.setPackage("com.google.android.apps.maps");
            context.startActivity(intent);
        } catch(ActivityNotFoundException anfe) {
            // Google Maps is not installed: open the same directions URL in any browser
            intent.setPackage(null);
            // With the package cleared, the system picks any handler for the http URL, such as a
            // browser.
            context.startActivity(intent);
        }
    }
}
