/*
 * Rebuilds the coupon list from the shop total list on a background task. Each shop is placed at
 * its nearest linked POI, measured from the current GPS position, then filtered by group and
 * region, and the entries that are not fixed are sorted by distance. The shop objects are changed
 * in place and shared by both lists of CouponLoadMoreRefreshInfo. The listener is told on the UI
 * thread once the coupon list is rebuilt.
 */
package com.d2.tripnbuy.library.base.component.loader;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.database.DataBaseForJitong;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.util.Util;

import java.util.Collections;
import java.util.Comparator;

public class RefreshDataCoupon extends RefreshData {
	
	private Context mContext = null;
	private CouponLoadMoreRefreshInfo mInfo = null;
	private RefreshListener mListener = null;
	
	private Loader mLoader = null;
	
	public RefreshDataCoupon(Context context, CouponLoadMoreRefreshInfo info)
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
		
		// Only one refresh runs at a time; a call made while the task is pending or running is
		// ignored.
		if(mLoader == null || mLoader.getStatus() == AsyncTask.Status.FINISHED)
		{
			mLoader = new Loader();
			mLoader.execute();
		}
	}
	
	class Loader extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			
			if("tour".equalsIgnoreCase(mInfo.getGroup()))
			{
				mInfo.setGroup(ListType.SIGHTSEEING.getType());
			}
						
			// The coupon list is emptied first, so each refresh rebuilds it rather than appending
			// to it.
			mInfo.getCouponList().clear();
			
			for(ShopData item : mInfo.getShopTotalList())
			{
				// Shops with an empty POI list keep the coordinates they already have.
				if(item.getPoiList() != null && !"".equals(item.getPoiList())) 
				{
					String[] pois = item.getPoiList().split(",");
					
					// use the location of the nearest linked poi
					double tempDistance = 0;
					for(String poi : pois)
					{
						PoiData poiData = DataBaseForJitong.getInstance(mContext).getPoiDataWithSeq(poi);
						
						if(poiData != null) 
						{
							double distance = distanceTo(Double.valueOf(poiData.getLatitude()), Double.valueOf(poiData.getLongitude()));
							
							// A tempDistance of 0 means no POI has been taken yet. The first POI
							// found in the database sets the position, and later ones replace it
							// only when strictly closer; POIs at 800 m, 300 m and 500 m leave the
							// shop at the 300 m one.
							if(tempDistance == 0)
							{
								tempDistance = distance;
								item.setPoiId(Integer.parseInt(poi));	
								item.setLatitude(poiData.getLatitude());
								item.setLongitude(poiData.getLongitude());
							}
							else {
								if(tempDistance > distance)
								{
									tempDistance = distance;
									item.setPoiId(Integer.parseInt(poi));
									item.setLatitude(poiData.getLatitude());
									item.setLongitude(poiData.getLongitude());
								}
							}
						}						
					}
				}
				
				double distance = distanceTo(Double.valueOf(item.getLatitude()), Double.valueOf(item.getLongitude()));
				item.setDistance(distance);
				int region = mInfo.getRegion();
				
				// With the ALL group only the region filter applies; otherwise the shop's
				// second-level group, or its third-level group in the Jeju app, must also equal
				// the requested group, ignoring case.
				if(mInfo.getGroup().equalsIgnoreCase(ListType.ALL.getType()))
				{
					if(item.getRegion() == region || region == 0)
					{
						mInfo.getCouponList().add(item);
					}
				}
				else {
					String group = item.getGroup_2();
					App app = Util.getCurrentApp(mContext);
					if(app == App.TRIP_N_BUY_JEJU)
					{
						group = item.getGroup_3();
					}
					
					if(group.equalsIgnoreCase(mInfo.getGroup()) && (item.getRegion() == region || region == 0))					
					{
						mInfo.getCouponList().add(item);
					}
				}
			}
			
			// Fixed-top items are counted, not located, so they must already sit at the front of
			// the list; with 5 coupons of which 2 are fixed, only positions 2 to 4 are sorted.
			int fixedCount = 0;
			
			for(ShopData shop : mInfo.getCouponList())
			{
				if(shop.getFixedTop() != 0)
				{							
					fixedCount++;
				}			
			}							
			
			// keep fixed-top items in place, sort the rest by distance
			Collections.sort(mInfo.getCouponList().subList(fixedCount, mInfo.getCouponList().size()), 
					new Comparator<ShopData>() {
						@Override
						public int compare(ShopData item1, ShopData item2) {
							return Double.compare(item1.getDistance(), item2.getDistance());
						}					
			});	
			
			return null;
		}
		
		/**
		 * Straight-line distance in meters from the current GpsInfo position to the given point,
		 * computed with Location.distanceTo.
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
