/*
 * Shows a paged list of points of interest near the user, filtered by a category group and an
 * optional region. initialize wires up the drawer menu, the category bar, the list, the empty view
 * and pull-to-refresh, then asks for page 1. Every reload goes through requestPoiList, whether it
 * comes from a category tap, a region choice, a pull or a load-more. Its callback adds results to
 * mNearTourList, which PoiListAdapter also reads. The isRefreshing and isLoadMore flags are set by
 * the caller and cleared in that callback, which uses them to decide whether to replace or append
 * rows and which indicator to finish.
 */
package kr.co.d2.jdm.poi;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.util.ArrayList;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseActivity;
import kr.co.d2.jdm.base.GpsInfo;
import kr.co.d2.jdm.base.TripNBuy;
import kr.co.d2.jdm.data.component.ListType;
import kr.co.d2.jdm.map.MapActivity;
import kr.co.d2.jdm.map.component.MapType;
import kr.co.d2.jdm.networking.HttpManager;
import kr.co.d2.jdm.networking.JsonResponse;
import kr.co.d2.jdm.networking.response.PoiListResponse;
import kr.co.d2.jdm.networking.response.data.PoiData;
import kr.co.d2.jdm.networking.response.data.RegionData;
import kr.co.d2.jdm.networking.response.data.ShopData;
import kr.co.d2.jdm.poi.component.PoiListAdapter;
import kr.co.d2.jdm.poi.component.SearchTourDialog;
import kr.co.d2.jdm.util.LogTracking;
import kr.co.d2.jdm.util.Util;
import kr.co.d2.jdm.widget.CategoryLayout;
import kr.co.d2.jdm.widget.LoadMoreListView;
import kr.co.d2.jdm.widget.RegionDialog;
import kr.co.d2.jdm.widget.component.QuickReturn;
import kr.co.d2.jdm.widget.component.RegionDialogListener;
import kr.co.d2.jdm.widget.refresh.CustomSwipeRefreshLayout;

public class PoiListActivity extends BaseActivity implements RegionDialogListener {

	private static String TAG = PoiListActivity.class.getSimpleName();
	
	private DrawerLayout mMenuDrawer = null;
	private WebView mMenuWebView = null;
	private LinearLayout mMenuLayout = null;

	private LoadMoreListView mListView = null;
	private PoiListAdapter mAdapter = null;
	/**
	 * The adapter's backing list: it is cleared and appended in place, so the adapter sees changes
	 * only after notifyDataSetChanged.
	 */
	private ArrayList<PoiData> mNearTourList = null;
	
	/**
	 * Set by the refresh and category paths and cleared in the response callback; while true, a
	 * successful response replaces the list instead of appending to it.
	 */
	private boolean isRefreshing = false;
	/**
	 * Set when load-more asks for the next page; a response that does not reach the success branch
	 * steps mPage back by one.
	 */
	private boolean isLoadMore = false;
	private CustomSwipeRefreshLayout mSwipeRefreshLayout = null;
	
	private CategoryLayout mCategoryLayout = null;
	private ListType mListType = ListType.ALL;
	
	private boolean isMapClick = false;
	
	/**
	 * Taken from the application object; used to flag coupon rows and to feed the search dialog,
	 * which opens only when this is non-null.
	 */
	private ArrayList<ShopData> mShopList = null;
	
	/**
	 * Advanced before a load-more request, then overwritten by the page the server reports, or
	 * decremented if the load-more fails.
	 */
	private int mPage = 1;
	/**
	 * A null region means no region filter: requests and the map intent send an empty string.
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
		
		initialize();
	}

	@Override
	protected void initialize() {
		super.initialize();
		
		setTitleImage(R.drawable.title_tour_map);
		
		initMenu();
		
		initCategory();
		
		initListView();
		
		initEmptyLayout();
		
		initSwipeRefreshView();
		
		refreshSideMenu();
		
		initMapButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isMapClick = true;
				
				if(isMapClick) {
					isMapClick = false;
					// Passes the same region and selected groups to the map so that it shows the
					// list's current filter.
					String region = mRegion == null ? "" : String.valueOf(mRegion.getValue());
					Intent intent = new Intent(PoiListActivity.this, MapActivity.class);
					intent.putExtra("map_type", MapType.TOUR);
					intent.putExtra("region", region);
					intent.putStringArrayListExtra("group_click_list", mCategoryLayout.getGroupMenuClickList());
					startActivity(intent);										
				}
			}
		});
		
		TripNBuy tripnbuy = (TripNBuy)getApplication();
		mShopList = tripnbuy.getShopList();
		
		Intent intent = getIntent();
		if(intent != null) {
			mGroup = intent.getStringExtra("group");
			
			if(mGroup != null) {
				// The extra is upper-cased to a ListType constant name, for example "all" becomes
				// ListType.ALL; valueOf throws IllegalArgumentException when no constant matches.
				mListType = ListType.valueOf(mGroup.toUpperCase());
				ArrayList<String> list = new ArrayList<>();
				list.add(mGroup);
				mCategoryLayout.selectedButton(list);
			}
		}
		
		Util.showProgressDialog(this);
		requestPoiList(mPage);
	}
	
	private void initMenu() {
		mMenuDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView)findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout)findViewById(R.id.menu_drawer);
		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
	}
	
	private void initCategory() {
		mCategoryLayout = (CategoryLayout)findViewById(R.id.category_layout);
    	// Category names from resources build the grouping buttons. The current-location button
    	// enabled below reports its taps as index -1.
    	String[] menu = getResources().getStringArray(R.array.category_list);
    	CategoryLayout.CategoryMenu categoryMenu = mCategoryLayout.getCategoryMenu(menu);
		mCategoryLayout.makeGroupingMenuButton(PoiListActivity.this, categoryMenu);
		mCategoryLayout.setCurrentLocationButtonEnalbe(true);
		mCategoryLayout.setMenuListener(new CategoryLayout.CategoryMenuListener() {	
			@Override
			public void menuClick(int index) {
				// index -1 is the current-location (region) button
				if(index == -1) {
					// The region dialog is created once, sized to the grouping menu, with this
					// activity as listener so the choice arrives in regionClick.
					if(mRegionDialog == null) {
						mRegionDialog = new RegionDialog(PoiListActivity.this, android.R.style.Theme_Translucent_NoTitleBar, 
								mCategoryLayout.getGroupingMenuWidth(), mCategoryLayout.getGroupingMenuHeight(), PoiListActivity.this);
					}
					
					if(!mRegionDialog.isShowing()) {
						mRegionDialog.show();						
					}
				} else {
					mListType = ListType.valueOf(mCategoryLayout.getGroupName(index).toUpperCase());
					// The list reloads only while at least one group is selected; otherwise only
					// mListType changes, and it takes effect on the next request.
					if(mCategoryLayout.getGroupMenuClickList().size() > 0) {
						mPage = 1;
						// The list is cleared at once, and isRefreshing also makes the pull
						// indicator finish when the response arrives.
						isRefreshing = true;
						mNearTourList.clear();
						mAdapter.notifyDataSetChanged();
						requestPoiList(mPage);
					}
				}
			}
		});
	}
	
	private void initListView() {
		mListView = (LoadMoreListView)findViewById(R.id.listview);
		mNearTourList = new ArrayList<>();
		mAdapter = new PoiListAdapter(this, R.layout.poi_list_item_layout, mNearTourList);
		
		// The search bar is a list header, which is why item clicks subtract the header count.
		mListView.addHeaderView(makeSearchView());
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position includes the search header view; a tap on the header opens no POI
				int pos = position - mListView.getHeaderViewsCount();
				if(pos < 0) return;
				PoiData poi = mNearTourList.get(pos);
				LogTracking.sendMenuTrackingInfo(getApplicationContext(), "shop", String.valueOf(poi.getPoiId()));
				Intent intent = new Intent(PoiListActivity.this, PoiDetailActivity.class);
				intent.putExtra("poi_data", poi);
				intent.putExtra("popup", false);
				startActivity(intent);
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loads are paused while the list moves and resumed once it is idle, so rows
				// that scroll past fire fewer fetches.
				if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Glide.with(PoiListActivity.this).pauseRequests();
		        } else {
		        	Glide.with(PoiListActivity.this).resumeRequests();
		        }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				synchronized (mAdapter) {					
					// The page is bumped first; if the response fails, the callback decrements it
					// so that the next load-more retries the same page.
					mPage = mPage + 1;
					requestPoiList(mPage);
					isLoadMore = true;
				}
			}
		});
		mListView.setLoadMoreEnable(true);
	}
	
	private void initEmptyLayout() {
		mEmptyView = (LinearLayout)findViewById(R.id.empty_layout);
		mEmptyText = (TextView)findViewById(R.id.empty_text);
	}
	
	private void initSwipeRefreshView() {
		mSwipeRefreshLayout = (CustomSwipeRefreshLayout)findViewById(R.id.refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				synchronized (mAdapter) {
					// A pull restarts at page 1 but keeps the old rows visible; the callback
					// clears them only when a non-empty page arrives.
					mPage = 1;
					requestPoiList(mPage);
					isRefreshing = true;
				}
			}
		});
	}
	
	private void requestPoiList(int page) {
		String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
		
		// ALL is sent as an empty group, meaning no group filter; region works the same way.
		String group = mListType == ListType.ALL ? "" : mListType.getType();
		String region = mRegion == null ? "" : String.valueOf(mRegion.getValue());
		Util.showProgressDialog(this);
		HttpManager.getInstance().poiList(getApplicationContext(), group, 
				region, page, new JsonResponse() {
					@Override
					public void onCompleted(RequestToJson requestToJson) {
						// The list changes only on HTTP 200 with a deserialized body; every other
						// outcome falls through to the indicator cleanup below.
						if(requestToJson != null && requestToJson.getStatusCode() == 200) {
							PoiListResponse response = (PoiListResponse)requestToJson.getDeserializeObject();
							if(response != null) {
								ArrayList<PoiData> list = response.getResponse();
								// An empty page leaves both the rows and mPage as they were, but
								// the empty-view check below still runs.
								if(!list.isEmpty()) {
									mPage = response.getPage();
									
									if(isRefreshing) {
										mNearTourList.clear();
									}
									
									for(PoiData poi : list) {
										try {
											// The distance is in metres from the current GPS fix.
											// If a coordinate fails to parse, the row is still
											// added, just without a distance.
											double distance = distanceTo(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude()));	
											poi.setDistance(distance);
										} catch (Exception e) {
										}
										
										// A row is marked as a coupon when its id is found in the
										// application's shop list.
										boolean isCoupon = Util.isCoupon(String.valueOf(poi.getPoiId()), mShopList);
										poi.setCoupon(isCoupon);
										
										mNearTourList.add(poi);
									}

									mAdapter.notifyDataSetChanged();
								}
								
								// The empty layout replaces the list whenever no rows remain, for
								// example after a region that has no results.
								if(mNearTourList.isEmpty()) {
									mEmptyView.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								} else {
									mEmptyView.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}
								
								// Clearing both flags on success keeps the block after this branch
								// from finishing the indicators twice or rolling the page back.
								if(isRefreshing) {
									mSwipeRefreshLayout.onRefreshingComplete();
									isRefreshing = false;
								}
								
								if(isLoadMore) {
									isLoadMore = false;
									mListView.loadMoreCompleted();
								}
							}
						}
						// Any other outcome finishes the indicators too, and a failed load-more
						// steps the page back so that the next load-more asks for it again.
						if(isRefreshing) {
							mSwipeRefreshLayout.onRefreshingComplete();
							isRefreshing = false;
						}
						
						if(isLoadMore) {
							mPage--;
							isLoadMore = false;
							mListView.loadMoreCompleted();
						}
						// Runs on every completion.
						Util.dismissProgressDialog();
					}
				});
	}
	
	/**
	 * Builds two Location objects, the current GPS position and the target, and returns
	 * Location.distanceTo between them, a straight-line distance in metres.
	 */
	private double distanceTo(double latitude, double longitude) {
		Location locationA = new Location("point A");
		locationA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		locationA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());
		
		Location locationB = new Location("point B");
		locationB.setLatitude(latitude);
		locationB.setLongitude(longitude);
		
		return locationA.distanceTo(locationB);
	}
	
	private void initTopButtonView() {
		// The top button scrolls the list back to its first row, and QuickReturn attaches the
		// button to the list's scrolling.
		ImageButton topButton = (ImageButton)findViewById(R.id.top_button);
		topButton.setVisibility(View.VISIBLE);	
		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// smoothScrollToPositionFromTop needs API 11 (Honeycomb); older devices fall back
				// to smoothScrollToPosition.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mListView.smoothScrollToPositionFromTop(0, 0);	
				} else {
					mListView.smoothScrollToPosition(0);
				}
			}
		});
		
		new QuickReturn(mListView, topButton);
	}
	
	private View makeSearchView() {
		// The header is inflated with a null parent, so its layout params come from the list when
		// it is added as a header.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_image_layout, null);
		ImageButton search = (ImageButton)view.findViewById(R.id.search_button);
		mSearchView = (TextView)view.findViewById(R.id.search_text_view);
		mSearchView.setText(getString(R.string.search_text));
		
		search.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(mShopList != null) {
					// The search dialog receives the shop list and the current group type, so its
					// search uses the same category as the list.
					SearchTourDialog search = new SearchTourDialog(PoiListActivity.this, android.R.style.Theme_Translucent_NoTitleBar, 
							mShopList, mListType.getType());
					search.show();		
				}	
			}
		});
		
		return view;
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open menu drawer; only a second press leaves the screen.
		if(mMenuDrawer.isDrawerOpen(mMenuLayout)) {
			mMenuDrawer.closeDrawer(mMenuLayout);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void languageChanged() {
		super.languageChanged();
		mCategoryLayout.invalidate();
		
		mSearchView.setText(getString(R.string.search_text));
		mEmptyText.setText(getString(R.string.search_no_data_text));
		mAdapter.notifyDataSetChanged();
		
		if(mRegionDialog != null) {
			mRegionDialog.requestRegionList();
		}
	}
	
	@Override
	public void regionClick(RegionData region) {
		// A null region clears the region filter and deselects the current-location button; any
		// other region selects it.
		if(region == null) {
			mCategoryLayout.setCurrentButtonSelected(false);
		} else {
			mCategoryLayout.setCurrentButtonSelected(true);
		}
		
		// The list is cleared here directly rather than through isRefreshing, so the new region's
		// rows start from an empty page 1.
		mPage = 1;
		mNearTourList.clear();
		mAdapter.notifyDataSetChanged();
		mRegion = region;
		
		Util.showProgressDialog(this);
		requestPoiList(mPage);
	}
}
