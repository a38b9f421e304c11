/*
 * Finds the stored Wi-Fi spot nearest the device's current GPS position off the UI thread and
 * reports it to a WifiFindListener. onPreExecute captures the coordinates as strings on the UI
 * thread. doInBackground then runs findNearWifi against the local database. onPostExecute hands
 * back the nearest entry, or null when none was found, together with the caller's location-changed
 * flag.
 */
package com.d2.tripnbuy.library.wifi.component;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.d2.tripnbuy.library.database.DataBaseForJitong;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiFindAsyncTask extends AsyncTask<Void, Void, Void> {
	private static String TAG = WifiFindAsyncTask.class.getSimpleName();
	private Context mContext = null;
	private WifiFindListener mWifiFindListener = null;

	private String mLanguage = null;
	private String mLatitude = null;
	private String mLongitude = null;
    private String mDeviceId = null;
    private WifiVo mWifi = null;
	/**
	 * Passed through unchanged to the listener so the caller can tell which kind of request
	 * finished.
	 */
	private boolean isLocationChanged = false;

	public WifiFindAsyncTask(Context context, WifiFindListener listener, boolean islocationchanged) {
		mContext = context;
		mWifiFindListener = listener;
		isLocationChanged = islocationchanged;
	}

	@Override
	protected void onPreExecute() {
		mDeviceId = Util.getDeviceID(mContext);
		mLanguage = Config.getLanguage(mContext, "ch");
		mLatitude = String.valueOf(GpsInfo.getInstance(mContext).getLatitude());
		mLongitude = String.valueOf(GpsInfo.getInstance(mContext).getLongitude());
	}

	@Override
	protected Void doInBackground(Void... param) {
		try {
			D2Log.i(TAG, "doInBackground");
			findNearWifi();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void findNearWifi() {
		DataBaseForJitong jitongDB = DataBaseForJitong.getInstance(mContext);
		// Query type 1 is used when a position is known. String.valueOf(0.0) yields "0.0", so a
		// zero latitude or longitude switches the query to type 2.
		int queryDataType = 1;

		if (mLatitude.equals("0.0") || mLongitude.equals("0.0")) {
			queryDataType = 2;
		}

		List<WifiVo> wifiList = jitongDB.getWifiData(mLatitude, mLongitude, queryDataType);

		if (wifiList != null) {
			// 계산된 거리를 저장한다.
			for (WifiVo wifi : wifiList) {
				// Entries must be decrypted before their coordinates are parsed. A parse failure
				// throws and is caught in doInBackground, which leaves mWifi null.
				if (!wifi.getIsDecrypted()) {
					wifi.toDataDecrypt();
				}

				double distance = distanceTo(Double
						.valueOf(wifi.getLati()), Double.valueOf(wifi
						.getLongi()));
				// Location.distanceTo gives metres, so an entry 45.6 m away is stored as 46.
				wifi.setDistance((int) Math.round(distance));
			}

			// Sorts ascending by distance: entries at 120 m and 46 m are ordered 46, 120, so index
			// 0 is the nearest.
			Collections.sort(wifiList, new Comparator<WifiVo>() {
				@Override
				public int compare(WifiVo wifiVo1, WifiVo wifiVo2) {
					if (wifiVo1.getDistance() < wifiVo2.getDistance()) {
						return -1;
					} else if (wifiVo1.getDistance() > wifiVo2.getDistance()) {
						return 1;
					}
					return 0;
				}
			});
			if(!wifiList.isEmpty()){
				mWifi = wifiList.get(0);
			}
		}
	}

    private double distanceTo(double lati, double longi) {
        Location loc1 = new Location("point A");
        // Reads the GPS position afresh rather than using the strings captured in onPreExecute.
        loc1.setLatitude(GpsInfo.getInstance(mContext).getLatitude());
        loc1.setLongitude(GpsInfo.getInstance(mContext).getLongitude());

        Location loc2 = new Location("point B");
        loc2.setLatitude(lati);
        loc2.setLongitude(longi);

        double distance = loc1.distanceTo(loc2);
        return distance;
    }

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mWifiFindListener != null) {
			mWifiFindListener.complete(mWifi, isLocationChanged);
		}
	}
}
