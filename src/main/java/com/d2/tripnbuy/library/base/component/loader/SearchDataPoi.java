/*
 * Runs a POI text search against the local database on a background task, replacing the result
 * list in PoiSearchInfo, and notifies the listener on the UI thread. Callers set the search text
 * before calling searchData.
 */
package com.d2.tripnbuy.library.base.component.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.database.DataBaseForJitong;
import com.d2.tripnbuy.library.util.Util;

public class SearchDataPoi extends SearchData {
	
	private Context mContext = null;
	private PoiSearchInfo mInfo = null;
	private SearchListener mListener = null;
	
	private Loader mLoader = null;
	
	public SearchDataPoi(Context context, PoiSearchInfo info)
	{
		this.mContext = context;		
		this.mInfo = info;
	}

	@Override
	public void setListener(SearchListener listener) {
		
		this.mListener = listener;
	}

	@Override
	public void searchData() {
		
		if(mInfo == null) return;
		
		// A call made while a search is pending or running is ignored rather than queued.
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
			
			String searchData = "";

			App app = Util.getCurrentApp(mContext);
			String appJejuWhere = "";
			if(app == App.TRIP_N_BUY_JEJU){
				appJejuWhere = "city = 6";//jeju only
			}
			searchData = mInfo.getSearch();
			
			// Outside the Jeju app the one-argument search is used; the Jeju app passes its city
			// condition to the two-argument form.
			if(appJejuWhere == null || appJejuWhere.isEmpty()) {
				mInfo.getTotalList().addAll(dataBase.getPoiSearchData(searchData));
			}else{
				mInfo.getTotalList().addAll(dataBase.getPoiSearchData(searchData, appJejuWhere));
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			if(mListener != null)
			{
				mListener.searchCompleted();
			}
		}
	}
}
