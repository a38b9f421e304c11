/*
 * Serves the next page of the already-loaded wifi list in WifiLoadMoreRefreshInfo on a background
 * task. It hands that slice to the listener on the UI thread. The caller sets the page number, and
 * this class only clamps it.
 */
package com.d2.tripnbuy.library.base.component.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.util.D2Log;

import java.util.ArrayList;
import java.util.List;

public class LoadMoreDataWifi extends LoadMoreData {
	
	private final String TAG = LoadMoreDataWifi.class.getSimpleName();
	
	private Context mContext = null;
	private WifiLoadMoreRefreshInfo mInfo = null;
	
	private LoadMoreListener mListener = null;
	
	private Loader mLoader = null;
	
	public LoadMoreDataWifi(Context context, WifiLoadMoreRefreshInfo info)
	{
		this.mContext = context;
		this.mInfo = info;
	}

	@Override
	public void setListener(LoadMoreListener listener) {
		
		this.mListener = listener;
	}

	@Override
	public void loadMoreData() {
		
		if(mInfo == null) return;

		// A new task starts only when none exists or the previous one has finished; calls made
		// while one is pending or running are dropped.
		if(mLoader == null || mLoader.getStatus() == AsyncTask.Status.FINISHED)
		{
			mLoader = new Loader();
			mLoader.execute();
		}
	}
	
	class Loader extends AsyncTask<Void, Void, Object> {
		@Override
		protected Object doInBackground(Void... arg0) {
			
			ArrayList<WifiVo> loadList = new ArrayList<WifiVo>();
			
			int page = mInfo.getPage();
			// getTotalPage must run before getDefaultListCount, because it resets the page size
			// from the list length.
			int totalPage = mInfo.getTotalPage();
			int defaultListCount = mInfo.getDefaultListCount();
			List<WifiVo> totalList = mInfo.getTotalList();
			
			// Past the end, page is pinned to totalPage + 1 and stored, so this call and later
			// ones return an empty list.
			if(page > totalPage)
			{
				page = totalPage + 1;
				mInfo.setPage(page);
			}
			
			D2Log.i(TAG, "page : "+page+", total page : "+totalPage);
			
			if(page <= totalPage)
			{
				// With 40 items and 15 per page there are 2 pages: page 1 copies indexes 0 to 14,
				// and page 2, as the last page, copies 15 to 39.
				if(page < totalPage)
				{
					for(int i = (page - 1) * defaultListCount; i < (page) * defaultListCount; i++)
					{
						loadList.add(totalList.get(i));
					}
				}
				else {
					// last page: take the remaining items
					for (int i = (page - 1) * defaultListCount; i < totalList.size(); i++) {
						loadList.add(totalList.get(i));
					}
				}
				
			}
			
			return loadList;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			
			super.onPostExecute(result);
			
			if(mListener != null)
			{
				mListener.loadMoreCompleted(result);
			}
		}
	}

}
