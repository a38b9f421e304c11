/*
 * Shows the theme list screen. It fetches all themes from the server when the screen is created
 * and again when the language changes, keeps that full list, and shows a filtered copy chosen by
 * the category menu and an optional region. The category listener and the region dialog callback
 * both store their choice in fields and call refreshList. refreshList rebuilds the adapter's list
 * from the full list and switches between the list and the empty view. Tapping a row, or searching
 * the rows currently shown through a dialog, opens the theme detail screen.
 */
package kr.co.d2.jdm.theme;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennora.library.asynchttp.component.RequestToJson;

import java.util.ArrayList;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseActivity;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.ThemeResponse;
import com.d2.tripnbuy.library.http.response.data.RegionData;
import com.d2.tripnbuy.library.http.response.data.ThemeData;
import kr.co.d2.jdm.theme.component.SearchThemeDialog;
import kr.co.d2.jdm.theme.component.ThemeListAdapter;
import com.d2.tripnbuy.library.theme.component.ThemePoiData;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.theme.ThemeDetailActivity;
import com.d2.tripnbuy.library.widget.CategoryLayout;
import com.d2.tripnbuy.library.widget.RegionDialog;
import kr.co.d2.jdm.widget.component.QuickReturn;
import com.d2.tripnbuy.library.widget.component.RegionDialogListener;
import com.d2.tripnbuy.library.widget.component.CategoryMenuListener;

public class ThemeListActivity extends BaseActivity implements RegionDialogListener {
	private static final String TAG = ThemeListActivity.class.getSimpleName();
	
	// menu
	private DrawerLayout mMenuDrawer = null;
	private WebView mMenuWebView = null;
	private LinearLayout mMenuLayout = null;
	
	private ListView mListView;
	private CategoryLayout mCategoryLayout = null;
	/**
	 * Full theme list as returned by the last successful server response; refreshList filters from
	 * it and never changes it.
	 */
	private ArrayList<ThemeData> mThemeList = null;
	/**
	 * Filtered list that backs mAdapter; it is changed in place so the adapter and the search
	 * dialog see the same object.
	 */
	private ArrayList<ThemeData> mList = null;
	private ThemeListAdapter mAdapter = null;
	private TextView mSearchView = null;
	private LinearLayout mEmptyView = null; 
	private TextView mEmptyText = null;
	/**
	 * Region chosen in the region dialog; null means no region filter.
	 */
	private RegionData mRegion = null;
	/**
	 * Last category sequence picked in the menu, reused when data reloads or the region changes so
	 * the same filter stays applied.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Created on the first region request and then reused, so later requests show the same dialog
	 * instance.
	 */
	private RegionDialog mRegionDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_list_activity_layout);
		
		// initialize
		initialize();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// gps를 기동시킨다.
		GpsInfo.getInstance(getApplicationContext()).startGps();
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		
		setTitleImage(R.drawable.title_theme_course);
		
		// 메뉴 초기화
		initMenu();
		
		// category 초기화.
		initCategory();
		
		// list 초기화.
		initListView();

		// Empty list 초기화
		initEmptyLayout();
		
		// get data
		loadData();
		
		// 사이드 메뉴 생성
		refreshSideMenu();
	}
	
	/**
	 * 메뉴 초기화
	 */
	private void initMenu() {
		// 메뉴
		mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView) findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
		
		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
	}

	/**
	 * category 초기화.
	 */
	private void initCategory() {
		// category
		mCategoryLayout = (CategoryLayout) findViewById(R.id.category_layout);
		
		String []menu = getResources().getStringArray(R.array.category_list); 
		CategoryLayout.CategoryMenu  categoryMenu = mCategoryLayout.getCategoryMenu(menu);
		
		mCategoryLayout.makeGroupingMenuButton(this, categoryMenu);
		
		// current location button field enable
		mCategoryLayout.setCurrentLocationButtonEnalbe(true);
		
		mCategoryLayout.setMenuListener(new CategoryMenuListener() {
			@Override
			public void menuClick(int seq) {
				// A sequence of -1 comes from the region button rather than a category, so it
				// opens the region dialog instead of filtering.
				if (seq == -1) {
					if (mRegionDialog == null) {
						mRegionDialog = new RegionDialog(ThemeListActivity.this, android.R.style.Theme_Translucent_NoTitleBar,
								mCategoryLayout.getGroupingMenuWidth(), mCategoryLayout.getGroupingMenuHeight(), ThemeListActivity.this);
					}
					
					// Guards against a second show call while the dialog is already on screen.
					if (!mRegionDialog.isShowing()) {
						mRegionDialog.show();
					}
				} else {
					mCurrentIndex = seq;
					refreshList(seq);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * list 초기화.
	 */
	private void initListView() {
		// list
		mListView = (ListView) findViewById(R.id.listview);
		
		mThemeList = new ArrayList<ThemeData>();
		mList = new ArrayList<ThemeData>();
		// The adapter holds mList itself, so filling or clearing mList followed by
		// notifyDataSetChanged is how rows change.
		mAdapter = new ThemeListAdapter(this, R.layout.theme_list_item_layout, mList);
		
		// The search header must be added before setAdapter, and it shifts item positions by the
		// header count, which the click handler subtracts.
		mListView.addHeaderView(makeSearchView());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The search header occupies the first list positions, so subtract the header
				// count to get an adapter index. A tap on the header itself opens no theme.
				position -= mListView.getHeaderViewsCount();
				if (position < 0) {
					return;
				}
				
				ThemeData theme = mAdapter.getItem(position);
				
				// check network state
				if (!Util.isNetworkState(getApplicationContext())) {
					Util.alertShow(getString(R.string.msg_network_not_connected), ThemeListActivity.this);
				} else {
					Intent intent = new Intent(ThemeListActivity.this, ThemeDetailActivity.class);
					intent.putExtra("theme_data", theme);
					startActivity(intent);
					
					D2Log.d(TAG, "themeList.get(seq).getMain()=" + theme.getMainUrl());
				}
			}
		});
	}
	
	/**
	 * Empty layout 초기화.
	 */
	private void initEmptyLayout() {
		mEmptyView = (LinearLayout) findViewById(R.id.empty_layout);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
	}
	
	/**
	 * top button
	 */
	private void initTopButtonView() {
		ImageButton topButton = (ImageButton) findViewById(R.id.top_button);
		topButton.setVisibility(View.VISIBLE);
		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mListView.smoothScrollToPositionFromTop(0, 0);
				} else {
					mListView.smoothScrollToPosition(0);
				}
			}
		});

		// 퀵리턴.
		new QuickReturn(mListView, topButton);
	}
	
	/**
	 * Search view
	 */
	private View makeSearchView() {
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.search_image_layout, null);
		
		ImageButton search = (ImageButton) v.findViewById(R.id.search_button);
		mSearchView = (TextView) v.findViewById(R.id.search_text_view);
		mSearchView.setText(getString(R.string.search_text));
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchThemeDialog search = new SearchThemeDialog(ThemeListActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar, mList);
				search.show();
			}
		});
		return v;
	}
	
	/**
	 * List data refresh
	 */
	private void refreshList(ListType type) {
		// Clearing and notifying first keeps the adapter from showing old rows while the list is
		// rebuilt.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		
		int region = 0;
		
		// Region 0 means any region. For example, with no region chosen every theme with POI data
		// passes; with a region whose value is 3, only themes whose POI region is 3 pass.
		if (mRegion == null) {
			region = 0;
		} else {
			region = mRegion.getValue();
		}
		
		// Themes without POI data are skipped in every case; ALL filters only by region, and any
		// other type also needs the POI group to match the type string, ignoring case.
		for (ThemeData theme : mThemeList) {
			ThemePoiData poi = theme.getPoiData(getApplicationContext());
			if (type == ListType.ALL) {
				if (poi != null) {
					if ((poi.getRegion() == region) || (region == 0)) {
						mList.add(theme);
					}
				}
			} else {
				if (poi != null) {
					if (poi.getGroup().equalsIgnoreCase(type.getType())) {
						if ((poi.getRegion() == region) || (region == 0)) {
							mList.add(theme);
						}
					}
				}
			}
		}
		
		// The search header is part of the ListView, so it is hidden too when no theme matches.
		if (mList.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * List data refresh
	 */
	private void refreshList(int seq) {
		// A null full list happens when a response carried no theme list; then nothing is filtered
		// and the current rows stay.
		if (mThemeList != null) {
			// The menu sequence is used as the ListType ordinal, so sequence 0 selects
			// ListType.values()[0], and the menu order must match the enum order.
			ListType type = ListType.values()[seq];
			refreshList(type);
		}
	}
	
	/**
	 * data setting
	 */
	private void loadData() {
		// The progress dialog opened here is closed at the end of the callback on every path,
		// including failed or empty responses.
		Util.showProgressDialog(this);
				
		HttpManager.getInstance().theme(Config.getLanguage(getApplicationContext(), "ch"), Util.getDeviceID(getApplicationContext()), String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude()),
				String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude()), Util.getCurrentApp(getApplicationContext()), new JsonResponse() {
			@Override
			public void onCompleted(RequestToJson requestToJson) {
				if (requestToJson != null) {
					if (requestToJson.getStatusCode() == 200) {
						ThemeResponse tResponse = (ThemeResponse) requestToJson.getDeserializeObject();
						if (tResponse != null) {
							// The full list is replaced only on status 200 with a parsed response;
							// otherwise the previous list is kept.
							mThemeList = tResponse.getResponse();
							
							if ((mThemeList != null) && !mThemeList.isEmpty()) {
								mList.clear();
								for (int i=0; i<mThemeList.size(); i++) {
									ThemeData theme = mThemeList.get(i);
									mList.add(theme);
								}
							}
							
							mAdapter.notifyDataSetChanged();
							
							// Applies the stored category and region, so the rows that stay are
							// the filtered subset, not the complete copy made above.
							refreshList(mCurrentIndex);
						}
					}
				}
				
				Util.dismissProgressDialog();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open side menu, and leaves the screen only when the menu is already
		// closed.
		if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
			mMenuDrawer.closeDrawer(mMenuLayout);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void languageChanged() {
		// Besides reloading themes in the new language, it resets the texts set from code, which a
		// plain resource reload would not change.
		super.languageChanged();
		
		// get data
		loadData();
		
		// empty text 바꾸기
		mEmptyText.setText(getString(R.string.search_no_data_text));
		
		mSearchView.setText(getString(R.string.search_text));
		
		if (mRegionDialog != null) {
			// Only an already created region dialog is asked to refetch its list; one created
			// later loads it on its own.
			mRegionDialog.requestRegionList();
		}
	}

	@Override
	public void regionClick(RegionData regionData) {
		// A null region clears the region filter and turns off the current-location button
		// highlight.
		if (regionData == null) {
			mCategoryLayout.setCurrentButtonSelected(false);
		} else {
			mCategoryLayout.setCurrentButtonSelected(true);
		}
		
		mRegion = regionData;
		
		refreshList(mCurrentIndex);
	}
}
