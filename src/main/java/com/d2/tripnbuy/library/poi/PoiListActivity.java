/*
 * Shows a paged list of tour points of interest near the device, filtered by a category group and
 * an optional region, with a distance and a coupon flag on each row. onCreate binds the views,
 * sets up the list, category menu and map button, then requests the shop list; only after it
 * arrives does requestPoiList fetch the first page, and poiListResponse merges each page into
 * mNearTourList, the list the adapter displays. Category clicks, pull-to-refresh, load-more and
 * region picks reset or advance mPage and set isRefreshing or isLoadMore, which poiListResponse
 * reads to decide whether to clear rows and which list-view animation to finish. mListType and
 * mRegion carry the current filter into every request and into the map screen.
 */
package com.d2.tripnbuy.library.poi;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.charon.pulltorefreshlistview.PullRefreshAndLoadMoreListView;
import com.charon.pulltorefreshlistview.PullToRefreshListView;
import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.PoiListResponse;
import com.d2.tripnbuy.library.http.response.ShopResponse;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.http.response.data.RegionData;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.poi.component.PoiListAdapter;
import com.d2.tripnbuy.library.poi.component.SearchTourDialog;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.widget.CategoryLayout;
import com.d2.tripnbuy.library.widget.RegionDialog;
import com.d2.tripnbuy.library.widget.component.CategoryMenuListener;
import com.d2.tripnbuy.library.widget.component.RegionDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.util.ArrayList;

/**
 * Implements RegionDialogListener so the region dialog opened from the category menu can report
 * the chosen region back through regionClick.
 */
public class PoiListActivity extends BaseActivity implements RegionDialogListener {
	private static String TAG = PoiListActivity.class.getSimpleName();
	
	private ImageView mTitleImageView = null;
	private ImageButton mMapButton = null;
	private ImageButton mSearchButton = null;
	private ImageButton mMenuButton = null;
	private DrawerLayout mMeneDrawer = null;
	private WebView mMenuWebView = null;
	private LinearLayout mMenuLayout = null;
	private PullRefreshAndLoadMoreListView mListView = null;
	/**
	 * The adapter holds this same instance, so it is only cleared and appended in place; replacing
	 * it would leave the adapter showing a stale list.
	 */
	private ArrayList<PoiData> mNearTourList = null;
	/**
	 * Set just after a refresh or load-more request is sent and cleared by poiListResponse, which
	 * also ends the matching list-view animation.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadMore = false;
	private CategoryLayout mCategoryLayout = null;
	/**
	 * ALL is sent to the server as an empty group string; any other value sends its type.
	 */
	private ListType mListType = ListType.ALL;
	private boolean isMapClick = false;
	/**
	 * Stays null until the shop response is deserialized; coupon flags and the search dialog both
	 * read it.
	 */
	private ArrayList<ShopData> mShopList = null;
	private PoiListAdapter mAdapter;
	/**
	 * One-based page number; after each non-empty response it is overwritten by the page the
	 * server reports.
	 */
	private int mPage = 1;
	/**
	 * Null means no region filter, which requests send as an empty string.
	 */
	private RegionData mRegion = null;
	private TextView mSearchView = null;
	private LinearLayout mEmptyView = null;
	private TextView mEmptyText = null;
	private RegionDialog mRegionDialog = null;
	private String mGroup = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_list_activity_layout);
		findViewById();
		initialize();
		eventListener();
		refreshSideMenu();
	}
	
	@Override
	protected void onDestroy() {
		// Evicts every loaded row's photo URL from the application cache so images are not kept
		// after the screen closes.
		if(mNearTourList != null) {
			Jitong jitong = (Jitong) getApplication();
			for(PoiData poi : mNearTourList) {
				jitong.removeFromCache(poi.getPhotoUrl());
			}
		}
		super.onDestroy();
	}
	
	private void findViewById() {
		mTitleImageView = (ImageView) findViewById(R.id.title_img);
		mMapButton = (ImageButton) findViewById(R.id.map_button);
		mSearchButton = (ImageButton) findViewById(R.id.search_button);
		mMenuButton = (ImageButton) findViewById(R.id.menu_button);
		mMeneDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView) findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
		mCategoryLayout = (CategoryLayout) findViewById(R.id.category_layout);
		mListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.listview);
		mEmptyView = (LinearLayout) findViewById(R.id.empty_layout);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
	}
	
	private void initialize() {
		setTitleImage(mTitleImageView, R.drawable.title_tour_map);
		mSearchButton.setVisibility(View.GONE);
		initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);
		initMapButton(mMapButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isMapClick = true;
				if(isMapClick) {
					isMapClick = false;
					// With no region chosen the map receives an empty string, matching what
					// requestPoiList sends.
					String region = (mRegion == null) ? "" : String.valueOf(mRegion.getValue());
					Intent intent = new Intent(PoiListActivity.this, MapActivity.class);
					intent.putExtra("map_type", MapType.TOUR);
					intent.putExtra("region", region);
					// Passes the currently clicked group names so the map can open with the same
					// category selection.
					intent.putStringArrayListExtra("group_click_list", mCategoryLayout.getGroupMenuClickList());
					startActivity(intent);
				}
			}
		});
		
		App app = Util.getCurrentApp(getApplicationContext());
		mNearTourList = new ArrayList<PoiData>();
		mAdapter = new PoiListAdapter(this, R.layout.poi_list_item_layout, mNearTourList);
		// The header is added before setAdapter, which older ListView versions require; it also
		// shifts every item position by the header count.
		mListView.addHeaderView(makeSearchView());
		mListView.setAdapter(mAdapter);
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		String[] menu = getResources().getStringArray(R.array.category_list);
		CategoryLayout.CategoryMenu categoryMenu = mCategoryLayout.getCategoryMenu(menu);
		mCategoryLayout.makeGroupingMenuButton(this, categoryMenu);
		if(app == App.TRIP_N_BUY_JEJU) {
			mCategoryLayout.setCurrentLocationButtonEnalbe(false);
		} else {
			mCategoryLayout.setCurrentLocationButtonEnalbe(true);
		}
		
		Intent intent = getIntent();
		if(intent != null) {
			mGroup = intent.getStringExtra("group");
			if(mGroup != null) {
				// The extra must equal a ListType constant name ignoring case, otherwise valueOf
				// throws IllegalArgumentException during onCreate.
				mListType = ListType.valueOf(mGroup.toUpperCase());
				ArrayList<String> list = new ArrayList<String>();
				list.add(mGroup);
				mCategoryLayout.selectedButton(list);
			}
		}
		
		String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
		String language = Config.getLanguage(getApplicationContext(), "ch");
		Util.showProgressDialog(this);
		// The POI list is requested only after the shop list arrives, because the coupon flags are
		// computed from mShopList. If this response does not deserialize, no POI request is made
		// and the progress dialog is closed here.
		HttpManager.getInstance().shopList(language, Util.getDeviceID(getApplicationContext()), lati, longi, app, new JsonResponse<ShopResponse>() {
			@Override
			public void onCompleted(RequestToJson<ShopResponse> requestToJson) {
				ShopResponse result = requestToJson.getDeserializeObject();
				if(result != null) {
					mShopList = result.getResponse();
					requestPoiList(mPage);
				} else {
					Util.dismissProgressDialog();
				}
			}
		});
	}
	
	private void eventListener() {
		mCategoryLayout.setMenuListener(new CategoryMenuListener() {
			@Override
			public void menuClick(int index) {
				// -1 is the current-location (region) button
				if(index == -1) {
					// The dialog is built once, sized to the grouping menu, and reused on later
					// clicks.
					if(mRegionDialog == null) {
						mRegionDialog = new RegionDialog(PoiListActivity.this
								, android.R.style.Theme_Translucent_NoTitleBar
								, mCategoryLayout.getGroupingMenuWidth()
								, mCategoryLayout.getGroupingMenuHeight()
								, PoiListActivity.this);
					}
					if(!mRegionDialog.isShowing()) {
						mRegionDialog.show();
					}
				} else {
					// The list type changes on every click, but a new request is sent only while
					// at least one group is clicked.
					mListType = ListType.valueOf(mCategoryLayout.getGroupName(index).toUpperCase());
					if(mCategoryLayout.getGroupMenuClickList().size() > 0) {
						mPage = 1;
						// Marking a refresh makes poiListResponse clear the list again and call
						// onRefreshComplete.
						isRefreshing = true;
						mNearTourList.clear();
						mAdapter.notifyDataSetChanged();
						requestPoiList(mPage);
					}
				}
			}
		});
		
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchTourDialog search = new SearchTourDialog(PoiListActivity.this, android.R.style.Theme_Translucent_NoTitleBar, mShopList);
				search.show();
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				synchronized(mAdapter) {
					// Refresh restarts at page 1; old rows are cleared only once the new page
					// arrives non-empty, so a failed or empty refresh keeps them.
					mPage = 1;
					requestPoiList(mPage);
					isRefreshing = true;
				}
			}
		});
		mListView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				synchronized(mAdapter) {
					// If the requested page comes back empty, mPage is not rolled back, so the
					// next load-more asks for the page after it.
					mPage++;
					requestPoiList(mPage);
					isLoadMore = true;
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position includes the search header row, so the header count is subtracted.
				// A click on the header itself opens no POI.
				int index = position-mListView.getHeaderViewsCount();
				if(index < 0) {
					return;
				}
				// Index is already header-adjusted, so it maps directly into mNearTourList.
				PoiData poi = mNearTourList.get(index);
				LogTracking.sendMenuTrackingInfo(getApplicationContext(), "shop", String.valueOf(poi.getPoiId()));
				Intent intent = new Intent(PoiListActivity.this, PoiDetailActivity.class);
				intent.putExtra("poi_data", poi);
				intent.putExtra("popup", false);
				startActivity(intent);
			}
		});
	}
	
	private void requestPoiList(int page) {
		String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
		// Reads the current filter at call time, so callers must set mListType and mRegion before
		// calling this.
		String group = (mListType == ListType.ALL) ? "" : mListType.getType();
		String region = (mRegion == null) ? "" : String.valueOf(mRegion.getValue());
		App app = Util.getCurrentApp(getApplicationContext());
		Util.showProgressDialog(this);
		HttpManager.getInstance().poiList(group, region, lati, longi, page, app, new JsonResponse<PoiListResponse>() {
			@Override
			public void onCompleted(RequestToJson<PoiListResponse> requestToJson) {
				poiListResponse(requestToJson);
			}
		});
	}
	
	private void poiListResponse(RequestToJson<PoiListResponse> requestToJson) {
		PoiListResponse result = requestToJson.getDeserializeObject();
		if(result == null) {
			Util.dismissProgressDialog();
			// A failed page ends the refresh or load-more too, so the next pull or scroll asks again.
			if(isRefreshing) {
				mListView.onRefreshComplete();
				isRefreshing = false;
			}
			if(isLoadMore) {
				isLoadMore = false;
				mListView.onLoadMoreComplete();
			}
			return;
		}
		ArrayList<PoiData> list = result.getResponse();
		// An empty page adds nothing and leaves mPage as the caller set it.
		if(!list.isEmpty()) {
			mPage = result.getPage();
			// Only a refresh replaces rows; load-more appends the new page after the existing
			// ones.
			if(isRefreshing) {
				mNearTourList.clear();
			}
			for(PoiData poi : list) {
				try {
					// Distance is in metres from the current GPS fix; a latitude or longitude that
					// fails to parse throws, is ignored, and leaves that row's distance unset.
					double distance = distanceTo(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude()));
					poi.setDistance(distance);
				} catch(Exception ignore) {}
				// Matches the POI id against the shop list; this is why the POI request waits for
				// the shop response.
				boolean isCoupon = Util.isCoupon(String.valueOf(poi.getPoiId()), mShopList);
				poi.setCoupon(isCoupon);
				mNearTourList.add(poi);
			}
			mAdapter.notifyDataSetChanged();
		}
		Util.dismissProgressDialog();
		
		// Driven by the whole accumulated list, so the empty view appears only when no rows
		// remain, not when just the latest page was empty.
		if(mNearTourList.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		
		if(isRefreshing) {
			mListView.onRefreshComplete();
			isRefreshing = false;
		}
		if(isLoadMore) {
			isLoadMore = false;
			mListView.onLoadMoreComplete();
		}
	}
	
	/**
	 * Uses Location.distanceTo, which returns metres; the provider names only label the two
	 * Location objects.
	 */
	private double distanceTo(double latitude, double longitude) {
		Location locationA = new Location("point A");
		locationA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		locationA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());
		Location locationB = new Location("point B");
		locationB.setLatitude(latitude);
		locationB.setLongitude(longitude);
		double distance = locationA.distanceTo(locationB);
		return distance;
	}
	
	private View makeSearchView() {
		// Inflated without a parent because the list view attaches it as a header row.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_image_layout, null);
		ImageButton search = (ImageButton) view.findViewById(R.id.search_button);
		mSearchView = (TextView) view.findViewById(R.id.search_text_view);
		mSearchView.setText(getString(R.string.search_text));
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before the shop response arrives do nothing, since the dialog needs the
				// shop list.
				if(mShopList != null) {
					SearchTourDialog search = new SearchTourDialog(PoiListActivity.this, android.R.style.Theme_Translucent_NoTitleBar, mShopList);
					search.show();
				}
			}
		});
		return view;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open side menu first and leaves the screen only when the menu is closed.
		if(mMeneDrawer.isDrawerOpen(mMenuLayout)) {
			mMeneDrawer.closeDrawer(mMenuLayout);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 *  언어변경되면 호출되는 메서드
	 */
	@Override
	public void languageChanged() {
		super.languageChanged();
		// Redraws category labels, header text, empty text and rows in the new language; an
		// existing region dialog fetches its region list again.
		mCategoryLayout.invalidate();
		mSearchView.setText(getString(R.string.search_text));
		mEmptyText.setText(getString(R.string.search_no_data_text));
		mAdapter.notifyDataSetChanged();
		if(mRegionDialog != null) {
			mRegionDialog.requestRegionList();
		}
	}
	
	/**
	 *  지역 선택 후 호출되는 메서드 
	 */
	@Override
	public void regionClick(RegionData region) {
		// A null region means the filter was cleared, so the current-location button is shown
		// unselected.
		if(region == null) {
			mCategoryLayout.setCurrentButtonSelected(false);
		} else {
			mCategoryLayout.setCurrentButtonSelected(true);
		}
		mPage = 1;
		// Rows are cleared here before the request rather than in the response, since this path
		// does not set isRefreshing.
		mNearTourList.clear();
		mAdapter.notifyDataSetChanged();
		// Stored before requestPoiList so the new request carries this region.
		mRegion = region;
		Util.showProgressDialog(this);
		requestPoiList(mPage);
	}
	
}
