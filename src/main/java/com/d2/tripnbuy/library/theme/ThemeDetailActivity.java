/*
 * Shows one theme as a swipeable pager of web pages: a main page plus one page per tour stop. The
 * theme comes from the "theme_data" extra or, failing that, is fetched by an id parsed from a
 * "url" extra. loadData hands the tour ids to the POI loader, and the refresh listener pairs each
 * id with its loaded POI, measures its distance from the device and installs the pager adapter.
 * mThemeIndex tracks the visible page and is shared by the navigation, bookmark, map and shop
 * callbacks that the pages' web bridge calls. For the Jeju app the main page goes last instead of
 * first, which shifts the index handling throughout.
 */
package com.d2.tripnbuy.library.theme;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.WebBridgeBookMark;
import com.d2.tripnbuy.library.base.component.WebBridgeListener;
import com.d2.tripnbuy.library.base.component.loader.PoiLoadMoreRefreshInfo;
import com.d2.tripnbuy.library.base.component.loader.RefreshData;
import com.d2.tripnbuy.library.base.component.loader.RefreshDataPoi;
import com.d2.tripnbuy.library.database.DataBaseForTripNBuy;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.ThemeResponse;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.http.response.data.ThemeData;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.theme.component.ThemePagerAdapter;
import com.d2.tripnbuy.library.theme.component.ThemeSummraryData;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.util.ArrayList;

public class ThemeDetailActivity extends BaseActivity implements WebBridgeListener, WebBridgeBookMark {

	private static final String TAG = ThemeDetailActivity.class.getSimpleName();
	private ImageButton mMenuButton = null;
    private ImageView mTitleImageView = null;
    private ImageButton mMapButton= null;
    private DrawerLayout mMeneDrawer = null;
	private WebView mMenuWebView = null;
	private LinearLayout mMenuLayout = null;

	/**
	 * Supplies parallel lists (tour ids, detail titles, detail urls) plus the main url; it is set
	 * either from the intent or from the server response.
	 */
	private ThemeData mThemeData = null;

	/**
	 * POIs returned by the loader; findData searches this list by id.
	 */
	private ArrayList<PoiData> mTourList = null;
	/**
	 * One entry per pager page, in page order; the main page is at index 0, or last for the Jeju
	 * app.
	 */
	private ArrayList<ThemeSummraryData> mThemeSummraryData = null;
	private String mUrl = null;

	private ViewPager mPager = null;
	private ThemePagerAdapter mAdapter = null;
	/**
	 * Position of the visible page, updated on swipe and by goPrevPage/goNextPage, and used as an
	 * index into mThemeSummraryData.
	 */
	private int mThemeIndex = 0;
	
	/**
	 * Set by languageChanged so that the next refresh completion finishes the activity after
	 * rebuilding the pages.
	 */
	private boolean isLanguageChanged = false;
	private String mThemeId = "";
	private RefreshData mRefreshData = null;
	private PoiLoadMoreRefreshInfo mPoiLoadMoreRefreshInfo = null;
	
    /**
     * Call order matters: views must be found before initialize uses them, and initialize creates
     * mRefreshData before eventListener attaches its listener. The progress dialog shown here is
     * not dismissed in this method.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_detail_activity_layout);
        
        Intent intent = getIntent();
        mThemeData = intent.getParcelableExtra("theme_data");
        findViewById();
        initialize();
        eventListener();
        
        Util.showProgressDialog(this);
        
        if(mThemeData == null) {
        	mUrl = intent.getStringExtra("url");
        	
        	// With no theme_data extra, "url" must be present, because lastIndexOf on null throws.
        	// The id is everything after the last "/", up to a query string if there is one.
        	int startIndex = mUrl.lastIndexOf("/"); 
			int endIndex = mUrl.lastIndexOf("?") == -1 ? mUrl.length() : mUrl.lastIndexOf("?");
			// Example: ".../theme/42?x=1" yields "42"; without a "?" the id runs to the end of the
			// string.
			mThemeId = mUrl.substring(startIndex + 1, endIndex);
        	
			String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
			String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
			// The language falls back to "ch" when none is configured.
			String lan = Config.getLanguage(
							getApplicationContext(), 
							"ch");
			App app = Util.getCurrentApp(getApplicationContext());
			
			HttpManager.getInstance().themeDetail(mThemeId, 
												  lan, 
												  Util.getDeviceID(getApplicationContext()), 
												  latitude, 
												  longitude,
												  app,
				new JsonResponse<ThemeResponse> () {
					// Only the first ThemeData in the response is used, and its main url is set to
					// the requested url so the main page and tracking use it. If the response or
					// its list is empty, nothing is loaded.
					@Override
					public void onCompleted(RequestToJson<ThemeResponse> requestToJson) {
						ThemeResponse result = requestToJson.getDeserializeObject();
						if (result != null) {
							ArrayList<ThemeData> list = result.getResponse();
							if(list != null && !list.isEmpty()) {
								mThemeData = list.get(0);
								mThemeData.setMainUrl(mUrl);
							}
							
							if(mThemeData != null) {
								loadData();
							}
						}
					}
				});
        }
        
        refreshSideMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Re-syncs the bookmark state of the current page after returning from another screen, for
        // example the POI detail.
        refreshFavorites();
    }
	
	private void findViewById() {
		mMenuButton = (ImageButton)findViewById(R.id.menu_button);
        mTitleImageView = (ImageView)findViewById(R.id.title_img);
        mMapButton = (ImageButton)findViewById(R.id.map_button);
        mPager = (ViewPager)findViewById(R.id.pager);
        mMeneDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView)findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout)findViewById(R.id.menu_drawer);
	}
	
	private void eventListener() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// The app type is read once, when the listener is created.
			App app = Util.getCurrentApp(getApplicationContext());
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Stored before refreshFavorites, which reads mThemeIndex to pick the page.
				mThemeIndex = position;
				D2Log.i(TAG, "onPageSelected : " + position);
				
				try{
					ThemeSummraryData theme = mThemeSummraryData.get(position);
					int startIndex = theme.getUrl().lastIndexOf("/"); 
					int endIndex = theme.getUrl().lastIndexOf("?");
					if(endIndex == -1) 
						endIndex = theme.getUrl().length();
					String themeId = theme.getUrl().substring(startIndex + 1, endIndex);
					
					refreshFavorites();
					// The main page is labelled "theme_main": position 0 for other apps, the last
					// position for Jeju, matching where refreshCompleted puts it.
					if(app != App.TRIP_N_BUY_JEJU){
						if(position == 0)
							LogTracking.sendMenuTrackingInfo(getApplicationContext(), "theme_main", themeId);
						else
							LogTracking.sendMenuTrackingInfo(getApplicationContext(), "theme_detail", themeId);
					}
					else{
						if(position == mThemeSummraryData.size()-1)
							LogTracking.sendMenuTrackingInfo(getApplicationContext(), "theme_main", themeId);
						else
							LogTracking.sendMenuTrackingInfo(getApplicationContext(), "theme_detail", themeId);
					}
					
				}catch(Exception e){
					// Failures such as a null page url are only printed, so a swipe never crashes
					// the activity.
					e.printStackTrace();
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				D2Log.i(TAG, "onPageScrollStateChanged : " + state);
			}
			
		});
		
		// Runs when the POI loader finishes; it turns the theme's parallel lists into pager pages.
		mRefreshData.setListener(new RefreshData.RefreshListener() {
			@Override
			public void refreshCompleted() {
				Util.showProgressDialog(ThemeDetailActivity.this);
				
				mTourList = mPoiLoadMoreRefreshInfo.getTotalList();
				Config.getLanguage(
						getApplicationContext(), 
						"ch");
				App app = Util.getCurrentApp(getApplicationContext());
				
				if(mTourList != null) {
					// Index i is used in the tour id, detail title and detail url lists, so the
					// title and url lists must be at least as long as the tour id list.
					for(int i=0; i<mThemeData.getTourIdList().size(); i++) {
						int poiId = mThemeData.getTourIdList().get(i);
						// A null result means the loader did not return that POI; the page is
						// still created, but without a tour.
						PoiData tour = findData(poiId);
						
						ThemeSummraryData data = new ThemeSummraryData();
						data.setTitle(mThemeData.getDetailTitleList().get(i));
						data.setUrl(mThemeData.getDetailUrlList().get(i));
						if(tour != null) {
							data.setTour(tour);
							
							Location locationA = new Location("point A");
			                locationA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
			                locationA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());
			                Location locationB = new Location("point B");
			                locationB.setLatitude(Double.valueOf(tour.getLatitude()));
			                locationB.setLongitude(Double.valueOf(tour.getLongitude()));
			                
			                // distanceTo gives metres; for example 1234.6 is stored as 1235.
			                double distance = locationA.distanceTo(locationB);
			                tour.setDistance((int)Math.round(distance));
						}
						mThemeSummraryData.add(data);
					}
					// The main page takes no title or tour, only the main url.
					if(app != App.TRIP_N_BUY_JEJU){
						ThemeSummraryData data = new ThemeSummraryData();
						data.setUrl(mThemeData.getMainUrl());
						mThemeSummraryData.add(0, data);	
					}
					else{
						ThemeSummraryData data = new ThemeSummraryData();
						data.setUrl(mThemeData.getMainUrl());
						mThemeSummraryData.add(data);	
					}

					mAdapter = new ThemePagerAdapter(ThemeDetailActivity.this, mThemeSummraryData, ThemeDetailActivity.this, ThemeDetailActivity.this);
					mPager.setAdapter(mAdapter);
					// A limit equal to the page count keeps every page's WebView alive when it is
					// off screen.
					mPager.setOffscreenPageLimit(mThemeSummraryData.size());
					
					// After a language change the pages are rebuilt, and then the activity closes.
					if(isLanguageChanged) {
						finish();
						return;
					}
					
				}
				
				try{
					// The theme id is parsed from the main url the same way as in onCreate.
					int startIndex = mThemeData.getMainUrl().lastIndexOf("/"); 
					int endIndex = mThemeData.getMainUrl().lastIndexOf("?");
					if(endIndex == -1) 
						endIndex = mThemeData.getMainUrl().length();
					mThemeId = mThemeData.getMainUrl().substring(startIndex + 1, endIndex);
					
					if(app != App.TRIP_N_BUY_JEJU)
						LogTracking.sendMenuTrackingInfo(getApplicationContext(), "theme_main", mThemeId);
					else{
						// For Jeju the first page is a detail page, so the detail page's own id is
						// logged as "theme_detail".
						ThemeSummraryData theme = mThemeSummraryData.get(0);
						int startIndex1 = theme.getUrl().lastIndexOf("/"); 
						int endIndex1 = theme.getUrl().lastIndexOf("?");
						if(endIndex1 == -1) 
							endIndex1 = theme.getUrl().length();
						String themeId = theme.getUrl().substring(startIndex1 + 1, endIndex1);
						LogTracking.sendMenuTrackingInfo(getApplicationContext(), "theme_detail", themeId);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Linear search that returns the first POI with a matching id, or null; mTourList must not be
	 * null.
	 */
	private PoiData findData(int poiID) {
		for(int i=0; i<mTourList.size(); i++) {
			PoiData data = mTourList.get(i);
			if(poiID == data.getPoiId()) {
				return data;
			}
			
		}
		return null;
	}
	
	private void initialize() {
		setTitleImage(mTitleImageView, R.drawable.title_theme_course);
		initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);
		initMapButton(mMapButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ThemeDetailActivity.this, MapActivity.class);
				App app = Util.getCurrentApp(getApplicationContext());
				ArrayList<ThemeSummraryData> list = new ArrayList<ThemeSummraryData>();
				// The map list leaves out the main page: it skips index 0 for other apps and stops
				// before the last index for Jeju. Example: with other apps and pages [main, A, B,
				// C] where mThemeIndex is 2, the list is [A, B, C] with B selected.
				int index = 1;
				if(app != App.TRIP_N_BUY_JEJU)
					index = 1;
				else
					index = 0;
				for(int i=index; i<mThemeSummraryData.size(); i++) {
					if((i == mThemeSummraryData.size()-1) && (app == App.TRIP_N_BUY_JEJU))
						break;
					ThemeSummraryData data = mThemeSummraryData.get(i);
					if(mThemeIndex == i) {
						data.setSelected(true);
					}
					else {
						data.setSelected(false);
					}
					list.add(data);
				}
				// When the main page is showing, no stop matches mThemeIndex, so the first stop is
				// marked selected; list.get(0) requires at least one stop.
				if(app != App.TRIP_N_BUY_JEJU){
					if(mThemeIndex == 0){
						ThemeSummraryData data = list.get(0);
						data.setSelected(true);
					}	
				}
				else{
					if(mThemeIndex == mThemeSummraryData.size()-1){
						ThemeSummraryData data = list.get(0);
						data.setSelected(true);
					}
				}
				
				intent.putParcelableArrayListExtra("theme_list", list);
				intent.putExtra("map_type", MapType.THEME);
				startActivity(intent);
			}
		});
		
		// The lists and the loader are created here; loadData must not run before
		// mPoiLoadMoreRefreshInfo and mRefreshData exist.
		mTourList = new ArrayList<PoiData>();
		mThemeSummraryData = new ArrayList<ThemeSummraryData>();
		
		mPoiLoadMoreRefreshInfo = new PoiLoadMoreRefreshInfo();
		mRefreshData = new RefreshDataPoi(getApplicationContext(), mPoiLoadMoreRefreshInfo);
		
		if(mThemeData != null) {
			loadData();
		}
	}
	
	/**
	 * Only the Jeju app pushes the bookmark state into the page's JavaScript; a page without a
	 * tour is checked as POI "0".
	 */
	private void refreshFavorites() {
		App app = Util.getCurrentApp(getApplicationContext());
		if(App.TRIP_N_BUY_JEJU == app && !mThemeSummraryData.isEmpty()) {
			ThemeSummraryData theme = mThemeSummraryData.get(mThemeIndex);
			// This treats the pager's child order as the page order.
			WebView view = (WebView)mPager.getChildAt(mThemeIndex);
			String poiId = "0";
			if(theme.getTour() != null) {
				poiId = String.valueOf(theme.getTour().getPoiId());
			}
			
			boolean isFavorites = DataBaseForTripNBuy.getInstance(getApplicationContext()).isFavoritesDuplicate(poiId);
			String favoritesFlag = "off";
			if(isFavorites == true) {
				favoritesFlag = "on";
			}
			
			view.loadUrl("javascript:callFromApp_bookmark_onoff('"+favoritesFlag+"')");
		}
	}
	
	/**
	 * Joins the ids into the filter the loader uses. Example: ids [5, 8, 9] give "5 or id = 8 or
	 * id = 9". A null or empty list gives "".
	 */
	private void loadData() {
		
		String poiids = "";
		if(mThemeData.getTourIdList() != null) {
			for(int i=0; i<mThemeData.getTourIdList().size(); i++) {
				if(i > 0 && i < mThemeData.getTourIdList().size()) {
					poiids += " or id = ";
				}
				String poi = String.valueOf(mThemeData.getTourIdList().get(i));
				poiids += poi;
			}
		}
		
		mPoiLoadMoreRefreshInfo.setPoiIds(poiids);
		mRefreshData.refreshData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Forwards results, such as those from a share login screen, to the adapter's share
		// client.
		if(mAdapter != null && mAdapter.getShareWebViewClient() != null) {
			mAdapter.getShareWebViewClient().authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
    @Override
    public void onBackPressed() {
        // Back closes an open side menu first, and only then leaves the activity.
        if(mMeneDrawer.isDrawerOpen(mMenuLayout)) {
        	mMeneDrawer.closeDrawer(mMenuLayout);
        } else {
        	super.onBackPressed();
        }
    }
    

    /**
     * 언어가 변경되었음.
     */
	@Override
	public void languageChanged() {
		// Drops every page and requests the data again; refreshCompleted rebuilds the pages in the
		// current language.
		super.languageChanged();
		
		// 전체 리스트를 지워버린다.
		mThemeSummraryData.clear();
		// 현재 데이터를 다시 가져온다.
		loadData();
		isLanguageChanged = true;
	}

	@Override
	public void goMap() {
		// Pages without a tour, such as the main page, do nothing.
		ThemeSummraryData theme = mThemeSummraryData.get(mThemeIndex);
		PoiData poi = theme.getTour();
		if(poi != null) {
			ArrayList<PoiData> list = new ArrayList<PoiData>();
			list.add(poi);
			
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("map_type", MapType.ONE_TOUR);
			intent.putParcelableArrayListExtra("tour_list", list);
			startActivity(intent);
		}
	}
	
	@Override
	public void goMap_poi(String poiId){
		
	}
	
	@Override
	public void goMapSubWay(String code, String frcode){
		
	}

	@Override
	public void goShopInfo() {
		// Opens the current stop's POI detail as a popup, passing its coupon flag; pages without a
		// tour do nothing.
		ThemeSummraryData theme = mThemeSummraryData.get(mThemeIndex);
		PoiData poi = theme.getTour();
		if(poi != null) {
			Intent intent = new Intent(this, PoiDetailActivity.class);
			intent.putExtra("poi_id", String.valueOf(poi.getPoiId()));
			intent.putExtra("coupon", poi.isCoupon());
			intent.putExtra("popup", true);
			startActivity(intent);
		}
	}

	@Override
	public void goPrevPage() {
		// The index is clamped at 0, and the pager moves after a 200 ms delay rather than at once.
		mThemeIndex--;
		App app = Util.getCurrentApp(getApplicationContext());
		if(app != App.TRIP_N_BUY_JEJU){
			if(mThemeIndex < 0)
				mThemeIndex = 0;
		}
		else{
			if(mThemeIndex < 0)
				mThemeIndex = 0;
		}
    		mPager.postDelayed(new Runnable() {
		    	@Override
		    	public void run() {
		    		mPager.setCurrentItem(mThemeIndex);
		    	}
	    	}, 200);
	}

	@Override
	public void goNextPage() {
		// The index is clamped to the last page; for example, with 4 pages an index of 4 becomes
		// 3.
		mThemeIndex++;
		App app = Util.getCurrentApp(getApplicationContext());
		if(app != App.TRIP_N_BUY_JEJU){
			if(mThemeIndex > (mThemeSummraryData.size()-1))
				mThemeIndex = mThemeSummraryData.size()-1;
		}else{
			if(mThemeIndex > (mThemeSummraryData.size()-1))
				mThemeIndex = mThemeSummraryData.size()-1;
		}
		mPager.postDelayed(new Runnable() {
	    	@Override
	    	public void run() {
	    		mPager.setCurrentItem(mThemeIndex);
	    	}
    	}, 200);
	}

	@Override
	public void addBookMark() {
		// Toggles the current stop's favorite: it is inserted if absent and deleted if present,
		// with a toast either way.
		ThemeSummraryData theme = mThemeSummraryData.get(mThemeIndex);
		PoiData poi = theme.getTour();
		if(poi != null) {
			if(!DataBaseForTripNBuy.getInstance(getApplicationContext()).isFavoritesDuplicate(String.valueOf(poi.getPoiId()))) {
				DataBaseForTripNBuy.getInstance(getApplicationContext()).insertFavoritesToDB(String.valueOf(poi.getPoiId()));
				Toast.makeText(getApplicationContext(), getString(R.string.bookmark_add_text), Toast.LENGTH_SHORT).show();
			} else {
				DataBaseForTripNBuy.getInstance(getApplicationContext()).deleteFavoritesData(String.valueOf(poi.getPoiId()));
				Toast.makeText(getApplicationContext(), getString(R.string.bookmark_delete_text), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
