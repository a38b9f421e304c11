/*
 * Shows a theme course as swipeable pages: a main page followed by one page per stop, each backed
 * by a POI loaded from the server. The theme comes in the intent, or it is fetched by an id cut
 * from a URL. Either way, loadData passes the stops' ids to the POI loader, and the loader's
 * completion callback builds the page list, computes each POI's distance from the device and sets
 * up the pager. mThemeIndex tracks the shown page and is shared by the pager listener, the map
 * button, the page-step methods and the bridge callbacks that act on the current stop. A language
 * change reloads the data and then closes the activity.
 */
package kr.co.d2.jdm.theme;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zennora.library.asynchttp.component.RequestToJson;

import java.util.ArrayList;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseActivity;
import kr.co.d2.jdm.base.GpsInfo;
import kr.co.d2.jdm.base.WebBridgeListener;
import kr.co.d2.jdm.data.RefreshData;
import kr.co.d2.jdm.data.loader.PoiLoadMoreRefreshInfo;
import kr.co.d2.jdm.data.loader.RefreshDataPoi;
import kr.co.d2.jdm.map.MapActivity;
import kr.co.d2.jdm.map.component.MapType;
import kr.co.d2.jdm.networking.HttpManager;
import kr.co.d2.jdm.networking.JsonResponse;
import kr.co.d2.jdm.networking.response.ThemeResponse;
import kr.co.d2.jdm.networking.response.data.PoiData;
import kr.co.d2.jdm.networking.response.data.ThemeData;
import kr.co.d2.jdm.poi.PoiDetailActivity;
import kr.co.d2.jdm.preferences.Config;
import kr.co.d2.jdm.theme.component.ThemePagerAdapter;
import kr.co.d2.jdm.theme.component.ThemeSummraryData;
import kr.co.d2.jdm.util.D2Log;
import kr.co.d2.jdm.util.LogTracking;
import kr.co.d2.jdm.util.Util;

public class ThemeDetailActivity extends BaseActivity implements WebBridgeListener {

	private static final String TAG = ThemeDetailActivity.class.getSimpleName();
	private ViewPager mPager = null;
	private DrawerLayout mMenuDrawer = null;
	private WebView mMenuWebView = null;
	private LinearLayout mMenuLayout = null;
	private ArrayList<PoiData> mTourList = null;
	private ArrayList<ThemeSummraryData> mThemeSummraryData = null;

	private ThemeData mThemeData = null;
	private String mUrl = null;

	private ThemePagerAdapter mAdapter = null;
	private int mThemeIndex = 0;

	private boolean isLanguageChanged = false;
	private String mThemeId = "";

	private RefreshData mRefreshData = null;
	private PoiLoadMoreRefreshInfo mPoiLoadMoreRefreshInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_detail_activity_layout);

		Intent intent = getIntent();
		// mThemeData is read before initialize because initViewPager already starts the load when
		// it is set. The branch below covers only the URL case.
		mThemeData = (ThemeData) intent.getParcelableExtra("theme_data");
		initialize();

		Util.showProgressDialog(this);
		if (mThemeData == null) {
			mUrl = intent.getStringExtra("url");
			// The id is the text between the last slash and the last question mark, or the end of
			// the string if there is none: for .../theme/42?lang=en it is 42.
			int startIndex = mUrl.lastIndexOf("/");
			int endIndex = mUrl.lastIndexOf("?") == -1 ? mUrl.length() : mUrl.lastIndexOf("?");
			mThemeId = mUrl.substring(startIndex + 1, endIndex);
			HttpManager.getInstance().themeDetail(getApplicationContext(), mThemeId, new JsonResponse() {

				@Override
				public void onCompleted(RequestToJson requestToJson) {
					ThemeResponse result = (ThemeResponse) requestToJson.getDeserializeObject();
					if (result != null) {
						ArrayList<ThemeData> list = result.getResponse();
						if (list != null && !list.isEmpty()) {
							// Only the first returned theme is used. Its main URL is set to the
							// request URL so the main page and tracking can use it.
							mThemeData = list.get(0);
							mThemeData.setMainUrl(mUrl);
						}

						if (mThemeData != null) {
							loadData();
						}
					}
				}
			});
		}

		refreshSideMenu();
	}

	private PoiData findData(int poiID) {
		// Searches the loaded POIs one by one for a matching id and returns null when none
		// matches.
		for (int i = 0; i < mTourList.size(); i++) {
			PoiData poiData = mTourList.get(i);
			if (poiID == poiData.getPoiId()) {
				return poiData;
			}
		}
		return null;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitleImage(R.drawable.title_theme_course);
		initMenu();
		initViewPager();
	}

	private void initMenu() {
		mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView) findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);

		initMapButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ThemeDetailActivity.this, MapActivity.class);
				ArrayList<PoiData> list = new ArrayList<PoiData>();
				// Index 0 is the main page, so the loop starts at the first stop. It marks only
				// the stop of the shown page, and it marks none when the shown page is the last
				// one.
				for (int i = 1; i < mThemeSummraryData.size(); i++) {
					ThemeSummraryData summraryData = mThemeSummraryData.get(i);
					// A page whose tour id is not among the loaded POIs has no tour to mark.
					if (summraryData.getTour() == null) {
						continue;
					}
					PoiData tour = findData(summraryData.getTour().getPoiId());
					if (mThemeIndex == i && i != (mThemeSummraryData.size() - 1)) {
						tour.setSelected(true);
					} else {
						tour.setSelected(false);
					}
				}

				// The main page has no tour of its own, so the first stop is marked instead.
				if (mThemeIndex == 0 && mThemeSummraryData.size() > 1 && mThemeSummraryData.get(1).getTour() != null) {
					ThemeSummraryData summraryData = mThemeSummraryData.get(1);
					PoiData tour = findData(summraryData.getTour().getPoiId());
					tour.setSelected(true);
				}
				// The map gets every loaded POI, with the selection flags set above, in THEME
				// mode.
				intent.putParcelableArrayListExtra("theme_list", mTourList);
				intent.putExtra("map_type", MapType.THEME);
				startActivity(intent);
			}
		});
	}

	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.pager);
		mTourList = new ArrayList<PoiData>();
		mThemeSummraryData = new ArrayList<ThemeSummraryData>();
		mPoiLoadMoreRefreshInfo = new PoiLoadMoreRefreshInfo();
		mRefreshData = new RefreshDataPoi(getApplicationContext(), mPoiLoadMoreRefreshInfo);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// mThemeIndex follows the pager, so the bridge callbacks and the map button act on
				// the page in view.
				mThemeIndex = position;
				D2Log.i(TAG, "onPageSelected : " + position);

				// Tracking uses an id cut from the page URL the same way as in onCreate. Any
				// failure, such as a missing URL, is only printed, so page changes still go on.
				try {
					ThemeSummraryData data = mThemeSummraryData.get(position);
					int startIndex = data.getUrl().lastIndexOf("/");
					int endIndex = data.getUrl().lastIndexOf("?") == -1 ? data.getUrl().length() : data.getUrl().lastIndexOf("?");
					String themeId = data.getUrl().substring(startIndex + 1, endIndex);

					if (position == 0) {
						LogTracking.sendMenuTrackingInfo(getApplicationContext(), "theme_main", themeId);
					} else {
						LogTracking.sendMenuTrackingInfo(getApplicationContext(), "theme_detail", themeId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				D2Log.i(TAG, "onPageScrollStateChanged : " + state);

			}
		});

		mRefreshData.setListener(new RefreshData.RefreshListener() {

			@Override
			public void refreshCompleted() {
				Util.showProgressDialog(ThemeDetailActivity.this);
				// The POI list is replaced by the loader's result, which later findData calls and
				// the map button search.
				mTourList = mPoiLoadMoreRefreshInfo.getTotalList();
				Config.getLanguage(getApplicationContext(), "ch");
				if (mTourList != null) {
					// The title, URL and tour id lists are read in parallel at the same index, so
					// the title and tour id lists must hold at least as many entries as the URL
					// list.
					for (int i = 0; i < mThemeData.getDetailUrlList().size(); i++) {

						int poiID = mThemeData.getTourIdList().get(i);
						PoiData poiData = findData(poiID);
						ThemeSummraryData data = new ThemeSummraryData();
						data.setTitle(mThemeData.getDetailTitleList().get(i));
						data.setUrl(mThemeData.getDetailUrlList().get(i));
						if (poiData != null) {
							data.setTour(poiData);
							Location locationA = new Location("point A");

							locationA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
							locationA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());

							Location locationB = new Location("point B");

							locationB.setLatitude(Double.valueOf(poiData.getLatitude()));
							locationB.setLongitude(Double.valueOf(poiData.getLongitude()));

							// distanceTo gives the distance in metres from the device position to
							// the POI. It is rounded to whole metres, so 1234.6 becomes 1235.
							double distance = locationA.distanceTo(locationB);
							poiData.setDistance((int) Math.round(distance));
						}

						mThemeSummraryData.add(data);
					}
					ThemeSummraryData data = new ThemeSummraryData();
					data.setUrl(mThemeData.getMainUrl());
					// The main page is inserted at the front, so page i above zero shows entry i-1
					// of the theme's detail lists.
					mThemeSummraryData.add(0, data);

					mAdapter = new ThemePagerAdapter(ThemeDetailActivity.this, mThemeSummraryData, ThemeDetailActivity.this);
					mPager.setAdapter(mAdapter);
					// The limit equals the page count, so every page stays created while swiping.
					mPager.setOffscreenPageLimit(mThemeSummraryData.size());

					// After a language change the pages are rebuilt and then the activity
					// finishes.
					if (isLanguageChanged) {
						finish();
						return;
					}
				}
				try {
					int startIndex = mThemeData.getMainUrl().lastIndexOf("/");
					int endIndex = mThemeData.getMainUrl().lastIndexOf("?") == -1 ? mThemeData.getMainUrl().length() : mThemeData.getMainUrl().lastIndexOf("?");
					mThemeId = mThemeData.getMainUrl().substring(startIndex + 1, endIndex);
					LogTracking.sendMenuTrackingInfo(getApplicationContext(), "theme_main", mThemeId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		if (mThemeData != null) {
			loadData();
		}
	}

	private void loadData() {
		// Builds a filter fragment that joins the ids with " or id = ". Ids 3, 7 and 9 give 3 or
		// id = 7 or id = 9, a single id gives just that id, and no list gives an empty string.
		String ids = "";
		if (mThemeData.getTourIdList() != null) {
			for (int i = 0; i < mThemeData.getTourIdList().size(); i++) {
				if (i > 0 && i < mThemeData.getTourIdList().size()) {
					ids += " or id = ";
				}
				String id = String.valueOf(mThemeData.getTourIdList().get(i));
				ids += id;
			}
		}
		mPoiLoadMoreRefreshInfo.setPoiIds(ids);
		mRefreshData.refreshData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handed to the pager adapter's web client for its authorization callback, if
		// both the adapter and the client exist.
		if (mAdapter != null && mAdapter.getShareWebViewClient() != null) {
			mAdapter.getShareWebViewClient().authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
			mMenuDrawer.closeDrawer(mMenuLayout);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void languageChanged() {
		super.languageChanged();
		// Old pages are dropped before reloading, because refreshCompleted appends to
		// mThemeSummraryData.
		mThemeSummraryData.clear();
		loadData();
		// The flag makes the next completed load finish the activity.
		isLanguageChanged = true;
	}

	@Override
	public void goMap() {
		// The main page and stops without a loaded POI have no tour, so nothing opens for them.
		ThemeSummraryData data = mThemeSummraryData.get(mThemeIndex);
		PoiData tour = data.getTour();
		if (tour != null) {
			ArrayList<PoiData> list = new ArrayList<PoiData>();
			list.add(tour);
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("map_type", MapType.ONE_TOUR);
			intent.putParcelableArrayListExtra("tour_list", list);
			startActivity(intent);
		}
	}

	@Override
	public void goMap_poi(String poiId) {

	}

	@Override
	public void goMapSubWay(String code, String frcode) {

	}

	@Override
	public void goShopInfo() {
		ThemeSummraryData data = mThemeSummraryData.get(mThemeIndex);
		PoiData tour = data.getTour();
		if (tour != null) {
			Intent intent = new Intent(this, PoiDetailActivity.class);
			// The detail screen gets the POI id as a string, its coupon flag, and popup set to
			// true.
			intent.putExtra("poi_id", String.valueOf(tour.getPoiId()));
			intent.putExtra("coupon", tour.isCoupon());
			intent.putExtra("popup", true);
			startActivity(intent);
		}
	}

	@Override
	public void goPrevPage() {
		mThemeIndex--;
		// The index is clamped at the first page, and the pager moves after 200 ms. When the page
		// actually changes, setCurrentItem fires onPageSelected, which sets mThemeIndex again.
		if (mThemeIndex < 0) {
			mThemeIndex = 0;
		}

		mPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPager.setCurrentItem(mThemeIndex);
			}
		}, 200l);
	}

	@Override
	public void goNextPage() {
		mThemeIndex++;
		// The index is clamped at the last page. With four pages, stepping on from index 3 gives
		// 4, which is set back to 3.
		if (mThemeIndex > mThemeSummraryData.size() - 1) {
			mThemeIndex = mThemeSummraryData.size() - 1;
		}
		mPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPager.setCurrentItem(mThemeIndex);
			}
		}, 200l);
	}
}
