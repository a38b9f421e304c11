/*
 * Reloads the POI total list from the local database on a background task, building a SQL where
 * clause from the filter in PoiLoadMoreRefreshInfo, then notifies the listener on the UI thread.
 * Explicit POI ids take priority over the group and region filters. In the Jeju app each branch
 * adds or uses a city condition.
 */
package com.d2.tripnbuy.library.base.component.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.database.DataBaseForJitong;
import com.d2.tripnbuy.library.util.Util;

import java.util.ArrayList;

public class RefreshDataPoi extends RefreshData {
	
	private Context mContext = null;
	private PoiLoadMoreRefreshInfo mInfo = null;
	private RefreshListener mListener = null;
	
	private Loader mLoader = null;
	
	public RefreshDataPoi(Context context, PoiLoadMoreRefreshInfo info)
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
	
	class Loader extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... args) {
			
			DataBaseForJitong dataBase = DataBaseForJitong.getInstance(mContext);
			
			mInfo.getTotalList().clear();

			String where = "";

			App app = Util.getCurrentApp(mContext);
			String appJejuWhere = "";
			if(app == App.TRIP_N_BUY_JEJU){
				appJejuWhere = "city = 6";//jeju only
			}

			// The id text is pasted in as is, giving for example "id = 12", or "(id = 12) and city
			// = 6" in the Jeju app.
			if(mInfo.getPoiIds() != null && !mInfo.getPoiIds().isEmpty())
			{
				if(!appJejuWhere.isEmpty()){
					where = "(id = "+mInfo.getPoiIds()+") and "+appJejuWhere;
				}else {
					where = "id = "+mInfo.getPoiIds();
				}
			}
			else {
				
				String region = mInfo.getRegion();
				ArrayList<String> groupList = mInfo.getGroupList();
				// Jeju builds match on grouping3 instead of grouping2.
				String grouping = "grouping2";

				if(app == App.TRIP_N_BUY_JEJU){
					grouping = "grouping3";//jeju only

				}

				// A single group, or the ALL list type, falls through to the region-only branch,
				// where group names are not used. For example, groups a and b with region 3
				// outside Jeju give "(grouping2 = 'a' or grouping2 = 'b') and regions2 = 3".
				if(groupList.size() > 1 && mInfo.getListType() != ListType.ALL)
				{
					for(int i=0;i<groupList.size();i++)
					{
						// escape quotes so a group name cannot break out of the literal
						String groupName = groupList.get(i).replace("'", "''");
						if(i == 0)
						{
							where = where + grouping + " = '"+ groupName + "'";
						}
						else 
						{
							where = where + " or " + grouping + " = '"+ groupName + "'";
						}
					}
					
					if(region != null && !region.isEmpty())
					{
						if(!where.isEmpty()){
							where = "("+where+") and regions2 = "+region;
						}else {
							where = "regions2 = "+region;
						}

						if(!appJejuWhere.isEmpty()){
							where += " and "+appJejuWhere;//jeju only
						}
					}else {
						if(!appJejuWhere.isEmpty()){
							if(!where.isEmpty()){
								where = "("+where+") and "+appJejuWhere;
							}else {
								where = appJejuWhere;
							}
						}
					}
				}
				else {
					if(region != null && !region.isEmpty())
					{
						where = "regions2 = "+region;
						if(!appJejuWhere.isEmpty()){
							where += " and "+appJejuWhere;//jeju only
						}
					}
					else {
						where = mInfo.getListType().getType();

						// Without a region, the list type's own string becomes the clause, but in
						// the Jeju app the city condition alone replaces it.
						if(!appJejuWhere.isEmpty()){
							where = appJejuWhere;
						}
					}
				}
			}
			
			// The getPoiData results go into the list that was cleared at the start of this
			// method.
			mInfo.getTotalList().addAll(dataBase.getPoiData(where));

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
