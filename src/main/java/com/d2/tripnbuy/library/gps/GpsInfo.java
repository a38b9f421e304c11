/*
 * Tracks the device position through Android's LocationManager with a single process-wide GpsInfo
 * and reacts to each fix with a coupon or Wi-Fi notification. startGps registers this object for
 * network and/or GPS updates. Each onLocationChanged keeps the better fix, saves the coordinates
 * to Config, runs checkCouponWifi and notifies LocationChange observers. checkCouponWifi first
 * tries hitNearByCouponShop, which throttles alerts per shop through checkCouponAlert. Only when
 * no coupon alert is posted may it start a WifiFindAsyncTask, whose result comes back through
 * complete. Both notification paths share the static sWakeLock under LOCK, and stopGps unregisters
 * the listener.
 */
package com.d2.tripnbuy.library.gps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.coupon.CouponDetailActivity;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.observer.location.LocationChange;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.wifi.WifiDetailActivity;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.wifi.component.WifiFindAsyncTask;
import com.d2.tripnbuy.library.wifi.component.WifiFindListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a LocationListener it receives fixes from the providers registered in startGps; as a
 * WifiFindListener it receives, in complete, the result of the search started by checkCouponWifi.
 */
public class GpsInfo implements LocationListener, WifiFindListener {
    /**
     * LOCK is the class object, the same monitor getInstance synchronizes on, and it guards lazy
     * creation and release of the shared sWakeLock.
     */
    private static final Object LOCK = GpsInfo.class;

    private static final long TIMER_TASK_SCHEDULE = 30000; // millisecond (30 sec)

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 2; // 2 minute

    private static String TAG = GpsInfo.class.getSimpleName();

    // Declaring a Location Manager
    protected LocationManager mLocationManager = null;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile GpsInfo instance = null;

    /**
     * Static and created lazily on first use, then reused by both the coupon and the Wi-Fi
     * notification paths.
     */
    private static PowerManager.WakeLock sWakeLock;

    private Context mContext= null;

    // flag for GPS status
    private boolean isGPSEnabled = false;

    // flag for network status
    private boolean isNetworkEnabled = false;

    // number of satellites used in the last fix
    private int mGpsCount = 0;

    private boolean isRecivedLocation = false;

    /**
     * mLocation is the best fix kept so far; the three coordinate fields mirror it, but
     * getLatitude and getLongitude may also fill them from values stored in Config.
     */
    private Location mLocation; // location
    private double mLatitude; // latitude
    private double mLongitude; // longitude
    private double mAltitude; // altitude
    private boolean isGPSStart = false;
    /**
     * Holds the last provider registered in startGps; "gps" overwrites "network" when both are
     * registered.
     */
    private String mCurrentProvider = "";

    private GpsInfo(Context context) {
        mContext = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static GpsInfo getInstance(Context context) {
        if(instance == null) {
            synchronized (GpsInfo.class) {
                if(instance == null) {
                    instance = new GpsInfo(context);
                }
            }
        }
        return instance;
    }

    /**
     * Example with the 120000 ms window: a new fix 3 minutes newer wins outright; one 3 minutes
     * older loses. Within the window, if the new fix reports 50 m accuracy and the old 20 m, the
     * delta is 30, so it wins only if it is newer, from the same provider and at most 200 m worse.
     * The isBetter variable is returned only when there is no previous fix.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean isBetter = true;
        if (currentBestLocation == null) {
            isBetter = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > MIN_TIME_BW_UPDATES;
            boolean isSignificantlyOlder = timeDelta < -MIN_TIME_BW_UPDATES;
            boolean isNewer = timeDelta > 0;
            // If it's been more than two minutes since the current location, use the new location
            // because the user has likely moved
            if (isSignificantlyNewer) {
                return true;
                // If the new location is more than two minutes older, it must be worse
            } else if (isSignificantlyOlder) {
                return false;
            }
            // Check whether the new location fix is more or less accurate
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
            // Check if the old and new location are from the same provider
            boolean isFromSameProvider = isSameProvider(location.getProvider(),
                    currentBestLocation.getProvider());
            // Determine location quality using a combination of timeliness and accuracy
            if (isMoreAccurate) {
                return true;
            } else if (isNewer && !isLessAccurate) {
                return true;
            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                return true;
            }
            return false;
        }
        return isBetter;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Null-safe comparison in which two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Function to get the user's current location
     *
     */
    public boolean startGps() {
        // This only logs; execution continues either way and registers the listener again.
        if(isGPSStart)
            D2Log.i(TAG, "started...");
        try {
            D2Log.i(TAG, "startGps");
            // The manager is fetched once and reused by stopGps and onStatusChanged.
            if(mLocationManager == null)
                mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Returns false without registering anything when both providers are disabled.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
                return false;
            } else {
                // These criteria only choose the provider for the initial last-known fix;
                // registration below names the network and GPS providers explicitly.
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setSpeedRequired(false);
                criteria.setCostAllowed(true);

                String provider = mLocationManager.getBestProvider(criteria, true);
                // Reading the last-known fix here requires both permissions, while registration
                // below needs only one of them.
                if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mLocation = mLocationManager.getLastKnownLocation(provider);
                }

                if (mLocation != null) {
                    mLatitude = mLocation.getLatitude();
                    mLongitude = mLocation.getLongitude();
                    mAltitude = mLocation.getAltitude();
                }

                if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // First get location from Network Provider
                    if (isNetworkEnabled || isWifiNetwork()) {
                        mLocationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        mCurrentProvider = "network";

                        // mLocation is overwritten even when this returns null, while the
                        // coordinate fields then keep their earlier values.
                        mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (mLocation != null) {
                            mLatitude = mLocation.getLatitude();
                            mLongitude = mLocation.getLongitude();
                            mAltitude = mLocation.getAltitude();
                        }
                    }

                    // GPS is registered only off Wi-Fi. For example, with GPS on, network off and
                    // Wi-Fi connected, only network updates are requested. Both providers run when
                    // both are enabled and Wi-Fi is not connected, and the GPS last-known fix then
                    // replaces the network one.
                    if (isGPSEnabled && !isWifiNetwork()) {
                        mLocationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        mCurrentProvider = "gps";

                        mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (mLocation != null) {
                            mLatitude = mLocation.getLatitude();
                            mLongitude = mLocation.getLongitude();
                            mAltitude = mLocation.getAltitude();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including a permission failure, makes startGps report false.
            e.printStackTrace();
            return false;
        }

        // True means a provider was enabled, not that updates were registered, since missing
        // permissions skip registration silently.
        return true;
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    public void stopGps(){
        D2Log.i(TAG, "stopGps");
        if (mLocationManager != null) {

            isGPSStart = false;
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            }
            // Removes this listener from every provider it was registered with in startGps.
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * Function to get latitude
     * */
    public double getLatitude(){
        // A value of 0 is treated as unset, so the last coordinate stored in Config is used and
        // cached. For example, with no fix yet and a stored "12.5", this returns 12.5. A real
        // latitude of exactly 0 also takes this path.
        if(mLatitude == 0){
            mLatitude = Double.valueOf(com.d2.tripnbuy.library.preferences.Config.getLatitude(mContext, "0.0"));
        }
        // return latitude
        return mLatitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        if(mLongitude == 0){
            mLongitude = Double.valueOf(com.d2.tripnbuy.library.preferences.Config.getLongitude(mContext, "0.0"));
        }

        // return longitude
        return mLongitude;
    }

    public double getAltitude() { return mAltitude; }
    public Location getLocation() { return mLocation; }

    @Override
    public void onLocationChanged(Location location) {
        isRecivedLocation = true;

        // When no fix is kept yet, the new one is accepted outright; a rejected fix leaves all
        // coordinate fields unchanged.
        if(isBetterLocation(location, mLocation)) {
            mLocation = location;
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            mAltitude = location.getAltitude();
        }

        D2Log.i(TAG, "onLocationChanged Latitude : " + mLatitude + ", Longitude : " + mLongitude);

        // Coordinates are persisted only when both are nonzero, so this method never stores the
        // zero that the getters treat as unset.
        if(mLatitude != 0 && mLongitude != 0) {
            com.d2.tripnbuy.library.preferences.Config.setLatitude(mContext, String.valueOf(mLatitude));
            com.d2.tripnbuy.library.preferences.Config.setLongitude(mContext, String.valueOf(mLongitude));
        }

        // Runs on every callback, even when the fix was rejected, using the kept coordinates.
        checkCouponWifi();

        // Observers are notified last, after the coordinates are saved and any notification is
        // posted.
        LocationChange.getInstance().notifyObservers();
    }

    private void checkCouponWifi() {
        // The Wi-Fi search starts only when no coupon alert was posted, the Wi-Fi notify setting
        // is on (default false), and the app status is not "LIVE"; because the default status is
        // "LIVE", an unset status blocks it.
        if(!hitNearByCouponShop()) {
            // wifi alert
            boolean isWifiCheck = Config.isWifiNotify(mContext, false);

            if (isWifiCheck && !Config.getAppStatus(mContext, "LIVE").equalsIgnoreCase("LIVE"))
                new WifiFindAsyncTask(mContext, this, true).execute();
        }
    }

    public boolean isWifiNetwork() {
        ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Reports whether the Wi-Fi network is currently connected, which startGps uses to choose
        // between the network and GPS providers.
        return wifi.isConnected();

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Counts the satellites used in the last fix and stores the count in mGpsCount.
        // From API 31 getGpsStatus may throw UnsupportedOperationException, so the count is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return;
        GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
        int satelliteCount = 0;

        Iterable satellites = gpsStatus.getSatellites();
        Iterator satelliteList = satellites.iterator();

        // Only satellites that took part in the last fix are counted, not every visible one.
        while (satelliteList.hasNext()){
            GpsSatellite gpsSatellite = (GpsSatellite) satelliteList.next();
            if(gpsSatellite.usedInFix()){
                satelliteCount++;
            }
        }

        mGpsCount = satelliteCount;
    }

    /**
     * Setting 1 maps to 500, setting 2 to 1000; 0 or any other value gives 300. The result is
     * compared against each shop's distance from the current fix.
     */
    private double getCouponRange() {
        int couponRange = Config.getCouponRange(mContext, 0);

        double range = 300;
        switch (couponRange) {
            case 1:
                range = 500;
                break;
            case 2:
                range = 1000;
                break;
        }

        return range;
    }

    /**
     * Returns true only when a coupon notification was posted, which is what suppresses the Wi-Fi
     * search in checkCouponWifi.
     */
    private boolean hitNearByCouponShop() {

        try {
            boolean isNotify = Config.isCouponNotify(mContext, true);
            if(!isNotify)
                return false;

            // The application object must be a Jitong; any other type throws, the catch below
            // handles it, and the method returns false.
            Jitong myApp = (Jitong)mContext.getApplicationContext();
            ArrayList<ShopData> shopList = myApp.getShopList();

            if(shopList == null) {
                D2Log.i(TAG, "shopList is null");
                return false;
            }

            double range = getCouponRange();
            D2Log.i(TAG, "coupon range : " + range);

            ShopData item = null;
            // The first shop in list order that lies within range wins, not the nearest. With
            // range 300 and shops at 250 m and 100 m, the 250 m shop is chosen.
            for (ShopData s : shopList) {
                float[] distance = new float[1];
                // Shop coordinates are parsed from strings; a parse failure on any shop aborts the
                // whole check through the catch.
                Location.distanceBetween(mLatitude, mLongitude, Double.valueOf(s.getLatitude()), Double.valueOf(s.getLongitude()), distance);
                if(range >= distance[0]) {
                    item = s;
                    break;
                }
            }

            if(item == null) {
                D2Log.i(TAG, "shop is null");
                return false;
            }

            // This candidate record has the same shape as the stored entries, with a poi_id and a
            // noti_time in milliseconds, so checkCouponAlert can compare it and store it.
            JSONObject tempCoupon = new JSONObject();
            tempCoupon.put("poi_id", item.getPoiId());

            long time = new Date().getTime();
            tempCoupon.put("noti_time", time);

            // The wake lock wakes the screen so the alert is seen, and it is released right after
            // notify.
            if(checkCouponAlert(tempCoupon)) {
                synchronized (LOCK) {
                    if (sWakeLock == null) {
                        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                        sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE, "my_wakelock");
                    }
                }

                sWakeLock.acquire();

                Resources res = mContext.getResources();
                // The app name is looked up by resource name at runtime rather than through a
                // generated constant.
                int appName = res.getIdentifier("app_name", "string", mContext.getPackageName());

                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

                String title = item.getPoiName();
                builder.setTicker(title + mContext.getString(R.string.msg_coupon_alert))
                        .setContentTitle(mContext.getString(appName))
                        .setContentText(title + mContext.getString(R.string.msg_coupon_alert))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true);
                int icon = R.mipmap.ic_launcher;
                // L(5.0) or above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    icon = R.drawable.icon_notofication;
                    int color = Color.parseColor("#c9c4bb");
                    builder.setColor(color);
                }

                builder.setSmallIcon(icon);

                Intent intent = new Intent(mContext, CouponDetailActivity.class);
                intent.putExtra("poiId", String.valueOf(item.getPoiId()));
                intent.putExtra("detailUrl", item.getDetailUrl());
                // With request code 0 and FLAG_UPDATE_CURRENT, a pending intent for the same
                // activity gets its extras replaced by the latest shop's poiId and detailUrl.
                PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // build notification
                builder.setContentIntent(pIntent);
                // The Wi-Fi notification in complete uses the same id, so each alert replaces the
                // other one that is shown.
                notificationManager.notify(3, builder.build());

                synchronized (LOCK) {
                    sWakeLock.release();
                }

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true when this shop may be alerted now, and persists the throttle list. For example,
     * with a stored entry for poi 7 at time T, a new hit at T+25h exceeds one day, returns true
     * and updates the time; a hit at T+23h returns false. Entries for other shops older than a day
     * are dropped, and an unseen shop is appended and returns true. On an exception it returns
     * whatever had been decided before the failure.
     */
    private boolean checkCouponAlert(JSONObject tempCoupon) {
        boolean ret = false;
        try {
            JSONArray couponAlerts = new JSONArray(Config.getCouponAlertData(mContext, "[]"));

            List<Integer> removeList = new ArrayList<>();
            boolean isPoi = false;
            // One day in milliseconds is 86,400,000.
            long dayTime = 24 * 60 * 60 * 1000;
            for (int i = 0; i < couponAlerts.length(); i++) {
                JSONObject object = couponAlerts.getJSONObject(i);

                // The ids are compared as integers parsed from their string forms, so both must be
                // numeric or the catch ends the check.
                if(Integer.parseInt(object.getString("poi_id")) == Integer.parseInt(tempCoupon.getString("poi_id"))) {
                    long date = object.getLong("noti_time");
                    long nday = tempCoupon.getLong("noti_time");
                    long gap = nday - date;

                    D2Log.i(TAG, "========== hit Poi gapTime - " + gap);

                    if(gap > dayTime) {
                        ret = true;
                        object.put("noti_time", nday);
                    }

                    isPoi = true;
                } else {
                    long date = object.getLong("noti_time");
                    // Expiry of other entries is measured against the current time rather than the
                    // candidate's noti_time, and the two differ only by elapsed milliseconds.
                    long nday = new Date().getTime();
                    if(date + dayTime < nday)
                        removeList.add(i);
                }
            }

            if(removeList.size() > 0)
                for(int i = removeList.size() - 1; i >= 0; i--) {
                    couponAlerts.remove(removeList.get(i));
                }

            if(!isPoi) {
                ret = true;
                couponAlerts.put(tempCoupon);
            }

            // The list is written back even when nothing changed, such as for a repeated hit
            // within the day.
            Config.setCouponAlertData(mContext, couponAlerts.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Called back by WifiFindAsyncTask. It notifies once per distinct Wi-Fi id compared with the
     * last one notified (default "0"). For example, results A, A, B, A give three notifications,
     * because the second A matches the stored id.
     */
    @Override
    public void complete(Object object, boolean isLocationChanged) {
        WifiVo item = (WifiVo) object;

        // TODO 확인 필요
        if(item != null && !Config.getAppStatus(mContext, "LIVE").equals("LIVE")) {
            String id = Config.getWifiNotifyId(mContext, "0");
            if(!id.equals(item.getId())) {
                Config.setWifiNotifyId(mContext, item.getId());

                synchronized (LOCK) {
                    if (sWakeLock == null) {
                        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                        sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "my_wakelock");
                    }
                }

                // The finally block below releases the lock even if building or posting the
                // notification throws.
                sWakeLock.acquire();
                try {
                    Resources res = mContext.getResources();
                    int appName = res.getIdentifier("app_name", "string", mContext.getPackageName());

                    String message = mContext.getString(R.string.msg_wifi_alert);
                    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                    bigText.setBigContentTitle(mContext.getString(appName));
                    bigText.bigText(message);

                    builder.setTicker(message)
                            .setContentTitle(mContext.getString(appName))
                            .setContentText(message)
                            .setStyle(bigText)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true);
                    int icon = R.mipmap.ic_launcher;
                    // L(5.0) or above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        icon = R.drawable.icon_notofication;
                        int color = Color.parseColor("#c9c4bb");
                        builder.setColor(color);
                    }
                    builder.setSmallIcon(icon);

                    Intent intent = new Intent(mContext, WifiDetailActivity.class);
                    intent.putExtra("wifi_item", item);
                    PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // build notification
                    builder.setContentIntent(pIntent);
                    notificationManager.notify(3, builder.build());
                } finally {
                    synchronized (LOCK) {
                        sWakeLock.release();
                    }
                }
            }
        }
    }
}
