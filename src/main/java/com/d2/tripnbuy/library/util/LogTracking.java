/*
 * Sends fire-and-forget usage statistics as HTTP GET requests whose query carries the app name, OS
 * and app version, device id, stored language and stored coordinates. Each method starts a new
 * thread and returns true at once, so the return value says nothing about whether the request
 * reached the server. Failures are only printed from that thread. Missing preferences fall back to
 * "0.0" for coordinates and "ch" for language.
 */
package com.d2.tripnbuy.library.util;

import android.content.Context;
import android.net.Uri;

import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.preferences.Config;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class LogTracking {
    private static final String TAG = LogTracking.class.getSimpleName();

    /**
     * Reports the current user and device; reads settings on the new thread, not the caller's.
     */
    public static boolean sendUserInfo(final Context context) {
        Thread thread = new Thread() {

            @Override
            public void run() {
                App app = Util.getCurrentApp(context);
                String latitude = Config.getLatitude(context, "0.0");
                String longitude = Config.getLongitude(context, "0.0");
                String uid = Util.getDeviceID(context);
                String lang = Config.getLanguage(context, "ch");
                // Only the app name and language are Uri-encoded; uid, versions and coordinates go
                // in as-is, so they must not contain characters that need escaping in a query.
                String url = String.format("http://stats.example:3000/util/adduser?appname=%s&uid=%s&os=%s&appver=%s&lang=%s&lati=%s&long=%s",
                        Uri.encode(app.getName()), uid, app.getOSVersion(), app.getVersion(), Uri.encode(lang), latitude, longitude);
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet(url);
                D2Log.i(TAG, "sendUserInfo : " + url);

                try {
                    // The response is only logged; its body is never read.
                    HttpResponse response = client.execute(request);

                    D2Log.d(TAG, "Response of GET request " + response.toString());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        return true;
    }

    /**
     * menu and wifiidx must be non-null because length() is called on both; an empty string is
     * sent as an empty parameter.
     */
    public static boolean sendMenuTrackingInfo(final Context context, final String menu, final String wifiidx) {
        Thread thread = new Thread() {

            @Override
            public void run() {
                App app = Util.getCurrentApp(context);
                String latitude = Config.getLatitude(context, "0.0");
                String longitude = Config.getLongitude(context, "0.0");
                String uid = Util.getDeviceID(context);
                String lang = Config.getLanguage(context, "ch");
                String menutype = "";
                String wifi_idx = "";
                if (menu.length() > 0) {
                    menutype = menu;
                }
                if (wifiidx.length() > 0) {
                    wifi_idx = wifiidx;
                }
                // Menu and wifi index are Uri-encoded as well, so a menu of "shop list" is sent as
                // "shop%20list".
                String url = String.format("http://stats.example:3000/util/applog?appname=%s&uid=%s&os=%s&appver=%s&lang=%s&lati=%s&long=%s&menu=%s&wifiidx=%s",
                        Uri.encode(app.getName()), uid, app.getOSVersion(), app.getVersion(), Uri.encode(lang), latitude, longitude, Uri.encode(menutype), Uri.encode(wifi_idx));
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet(url);
                D2Log.i(TAG, "sendMenuTrackingInfo : " + url);


                try {
                    HttpResponse response = client.execute(request);
                    D2Log.d(TAG, "Response of GET request " + response.toString());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

        return true;
    }

}
