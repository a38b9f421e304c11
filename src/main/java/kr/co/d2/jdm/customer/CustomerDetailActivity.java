package kr.co.d2.jdm.customer;

import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

import kr.co.d2.jdm.R;

/**
 * 고객센터 상세 화면 (예: 위시카드 쓰기).
 * The customer-centre screen on the "url" extra, with device, app, position and language parameters
 * appended. Callers start it with CLEAR_TOP|SINGLE_TOP; a new intent loads its "url".
 */
public class CustomerDetailActivity extends CustomerActivity {

    @Override
    protected int titleImage() {
        String url = getIntent().getStringExtra("url");
        return url != null && url.contains("wishcard") ? R.drawable.title_wish_card : R.drawable.title_jitong;
    }

    @Override
    protected String pageUrl() {
        String url = getIntent().getStringExtra("url");
        if (url == null || url.isEmpty()) {
            D2Log.i(TAG, "url is null");
            return null;
        }

        // '?' 가 없으면 '?', 있으면 '&' 뒤에 파라미터를 붙인다.
        if (url.indexOf("?") == -1) {
            url += "?";
        } else {
            url += "&";
        }

        String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
        App app = Util.getCurrentApp(getApplicationContext());

        return url + "uid=" + Util.getDeviceID(getApplicationContext())
                + "&os=" + app.getOSVersion()
                + "&lati=" + lati
                + "&long=" + longi
                + "&lang=" + Config.getLanguage(getApplicationContext(), "ch")
                + "&appname=" + app.getName()
                + "&appver=" + app.getVersion();
    }
}
