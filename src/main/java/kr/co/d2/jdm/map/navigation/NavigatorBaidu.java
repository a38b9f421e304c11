/*
 * Opens Baidu Map transit directions in an ACTION_VIEW intent started from the given Activity. The
 * route runs from the device's current GPS position to a destination fixed at construction. If no
 * installed app can take that intent, the same intent is pointed at a web page and started again.
 */
package kr.co.d2.jdm.map.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.d2.tripnbuy.library.gps.GpsInfo;

public class NavigatorBaidu implements Navigator {
    private final String TAG = NavigatorBaidu.class.getSimpleName();

    private Activity context = null;

    private String address = "";
    private double latitude = 0.0;
    private double longitude = 0.0;

    public NavigatorBaidu(Activity act, String address, double lat, double lon) {
        this.context = act;

        this.address = address;
        this.latitude = lat;
        this.longitude = lon;
    }

    @Override
    public void directions() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        /**
         * baidumap://map/direction?
         * origin=40.056878,116.30815&destination=40.0571,116.308& &mode=transit&src=andr.baidu.openAPIdemo
         * */
        try {
            // Coordinates are joined in Double's default text form. A device at
            // 40.056878,116.30815 with destination 40.0571,116.308 gives
            // origin=40.056878,116.30815&destination=40.0571,116.308&mode=transit.
            intent.setData(Uri.parse("baidumap://map/direction?origin="+ GpsInfo.getInstance(context).getLatitude()+","+
                    GpsInfo.getInstance(context).getLongitude()+
                    "&destination="+ latitude +"," + longitude +
                    "&mode=transit"));
            // Pinning the package makes startActivity throw ActivityNotFoundException when that
            // app is absent, and that exception is what drives the catch branch.
            intent.setPackage("com.baidu.BaiduMap");
            context.startActivity(intent);
        } catch(ActivityNotFoundException anfe) {
            // Baidu Map is not installed: open its download page in any browser
            intent.setPackage(null);
            intent.setData(Uri.parse("http://shouji.baidu.com/soft/item?docid=7479088&from=landing&f=all%40indexrecommend%401"));
            context.startActivity(intent);
        }
    }
}
