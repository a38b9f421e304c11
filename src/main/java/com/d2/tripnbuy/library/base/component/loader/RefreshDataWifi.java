/*
 * Loads wifi spots near the current GPS position from the local database on a background task and
 * decrypts them when needed. It stamps each spot with its rounded distance and adds them to the
 * shared total list, nearest first. The listener is told on the UI thread after the list has been
 * filled.
 */
package com.d2.tripnbuy.library.base.component.loader;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.d2.tripnbuy.library.database.DataBaseForJitong;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.gps.GpsInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RefreshDataWifi extends RefreshData {
	
	private Context mContext = null;	
	private WifiLoadMoreRefreshInfo mInfo = null;
	private RefreshListener mListener = null;
	
	private Loader mLoader = null;
	
	public RefreshDataWifi(Context context, WifiLoadMoreRefreshInfo info)
	{
		this.mContext = context;				
		this.mInfo = info;
	}

	@Override
	public void setListener(RefreshListener listener) {
		
		this.mListener = listener;
	}

	@Override
	public void refreshData() {
		
		if(mInfo == null) return;
		
		if(mLoader == null || mLoader.getStatus() == AsyncTask.Status.FINISHED)
		{
			mLoader = new Loader();
			mLoader.execute();
		}
	}
	
	/**
	 * Results are appended to mInfo's total list, which nothing in this class clears;
	 * LoadMoreDataWifi then pages through that list.
	 */
	public void findNearWifi(){
		
		final String likitude = String.valueOf(GpsInfo.getInstance(mContext).getLatitude());
		final String longitude =String.valueOf(GpsInfo.getInstance(mContext).getLongitude());
		
		DataBaseForJitong database= DataBaseForJitong.getInstance(mContext);
		// The flag sent to getWifiData becomes 2 when either coordinate prints as "0.0", otherwise
		// it stays 1.
		int gps = 1;

		// no gps fix yet
		if (likitude.equals("0.0") || longitude.equals("0.0")){
			gps = 2;
		}
		
		List<WifiVo> wifiVoList = database.getWifiData(likitude,longitude,gps);
		
		if(wifiVoList != null)
		{
			for (WifiVo wifiVo : wifiVoList) {
				
				// Decryption runs before the coordinates are parsed and is skipped for entries
				// already decrypted.
				if(!wifiVo.getIsDecrypted()){
					wifiVo.toDataDecrypt();		
				}
				
				double wifiLat =Double.valueOf(wifiVo.getLati());
				double wifiLongi = Double.valueOf(wifiVo.getLongi());
				
				double distance = distanceTo(wifiLat, wifiLongi);
				
				// Distances are stored as whole meters, so 12.6 becomes 13. The stable sort
				// compares these rounded values, so spots that round to the same meter keep their
				// database order.
				int distanceData = (int) Math.round(distance);
				wifiVo.setDistance(distanceData);	
			}

			Collections.sort(wifiVoList, new Comparator<WifiVo>() {
				@Override
				public int compare(WifiVo obj1, WifiVo obj2) {
					
					return obj1.getDistance() < obj2.getDistance() ? -1 : obj1.getDistance() > obj2.getDistance() ? 1 : 0;
				}
			});
			
			mInfo.getTotalList().addAll(wifiVoList);			
		}

	}
	
	/**
	 * Straight-line distance in meters from the current GpsInfo position to the point, computed
	 * with Location.distanceTo.
	 */
	private double distanceTo(double latitude, double longitude)
	{
		Location pointA = new Location("point A");
		pointA.setLatitude(GpsInfo.getInstance(mContext).getLatitude());
		pointA.setLongitude(GpsInfo.getInstance(mContext).getLongitude());
		
		Location pointB = new Location("point B");
		pointB.setLatitude(latitude);
		pointB.setLongitude(longitude);
		
		double distance = pointA.distanceTo(pointB);
		
		return distance;			
	}
	
	class Loader extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			
			findNearWifi();
				
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			if(mListener != null)
			{
				mListener.refreshCompleted();
			}
		}
	}
}
