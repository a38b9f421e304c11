/*
 * Shows the user's saved favorite places as a list sorted by distance from the current GPS
 * position. Loading is a two-step chain: requestShopList fetches shop data into mShopList and
 * reads the favorite ids from the local database, then requestPoiList fetches details for those
 * ids, tags each with a distance and a coupon flag, and sorts them into mNearTourList, which backs
 * the adapter. Each finished step toggles the same three views: the map button, the empty-state
 * layout and the list. Long-press deletes a favorite from the list and the database, a tap opens
 * its detail screen, and the map button hands all ids to the map screen.
 */
package com.d2.tripnbuy.library.favorites;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.database.DataBaseForTripNBuy;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.PoiListResponse;
import com.d2.tripnbuy.library.http.response.ShopResponse;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;
import com.d2.tripnbuy.library.poi.component.PoiListAdapter;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 즐겨찾기 리스트 클래스
 */
public class FavoritesListActivity extends BaseActivity {

	private static String TAG = FavoritesListActivity.class.getSimpleName();
	private PoiListAdapter mAdapter; /*리스트뷰 어댑터*/

	private ImageView mTitleImageView = null; /* Title Image View */
	private ImageButton mMapButton = null; /* Map Button */
	private ImageButton mMenuButton = null; /* Title Menu Button */
	private DrawerLayout mMeneDrawer = null; /* Title Menu Drawer */
	private WebView mMenuWebView = null; /* Title Menu WebView */

	private LinearLayout mMenuLayout = null; /* Title Menu Drawer */
	private ListView mListView = null; /* ListView */
	/**
	 * Backs mAdapter; it is created once in initialize and afterwards only cleared and refilled in
	 * place, never replaced, since the adapter was built around this instance.
	 */
	private ArrayList<PoiData> mNearTourList = null; /* TourList */
	/**
	 * Item id of the single context-menu entry; onContextItemSelected matches on it to run the
	 * delete.
	 */
	private final int CONTEXT_MENU_DELETE = 1; /* 삭제 */
	private boolean isMapClick = false;
	/**
	 * Filled by the shop request and read by Util.isCoupon when each favorite is tagged, so it has
	 * to be set before requestPoiList runs.
	 */
	private ArrayList<ShopData> mShopList = null; /*샵정보 리스트*/

	private LinearLayout mEmptyView = null;
	private TextView mEmptyText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorites_list_activity_layout);

		findViewById();

		initialize();

		// EventListener 등록
		eventListener();

		refreshSideMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the favorite ids each time the screen comes back; a null or empty result clears
		// the list and shows the empty view without any network call.
		String poiId = DataBaseForTripNBuy.getInstance(
				getApplicationContext()).refreshFavoritesList();

		if (poiId == null || poiId.isEmpty()) {
			mNearTourList.clear();
			mMapButton.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		} else {
			requestShopList();
		}
	}

	@Override
	protected void onDestroy() {

		// Asks the application object to drop each listed item's photo URL from its cache before
		// the activity goes away.
		if (mNearTourList != null) {
			Jitong jitong = (Jitong) getApplication();
			for (PoiData data : mNearTourList) {
				jitong.removeFromCache(data.getPhotoUrl());
			}
		}

		super.onDestroy();
	}

	/**
	 * layout & component find
	 */
	private void findViewById() {

		mTitleImageView = (ImageView) findViewById(R.id.title_img);
		mMapButton = (ImageButton) findViewById(R.id.map_button);
		mMenuButton = (ImageButton) findViewById(R.id.menu_button);
		mMeneDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView) findViewById(R.id.menu_webview);

		mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
		mListView = (ListView) findViewById(R.id.listview);

		mEmptyView = (LinearLayout) findViewById(R.id.empty_layout);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
	}

	/**
	 * 롱클릭 리스트 호출
	 *
	 * @param menu 롱클릭 해서 만들어진 컨텍스트 메뉴
	 * @param v    롱클릭 한 해당 뷰
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.add(0, CONTEXT_MENU_DELETE, 0, getString(R.string.delete_text));

	}

	/**
	 * 컨텍스트 리스트 클릭시 호출
	 *
	 * @param item 클릭한 아이템
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// info.position is the adapter row that was long-pressed, supplied by the ListView
		// registered for the context menu in initialize.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {

		case CONTEXT_MENU_DELETE:
			PoiData poi = mAdapter.getItem(info.position);
			mAdapter.remove(poi);

			// The database row is deleted by the same id as the removed row, so the removal also
			// holds after the next onResume reload.
			DataBaseForTripNBuy.getInstance(getApplicationContext())
					.deleteFavoritesData(String.valueOf(poi.getPoiId()));

			// Reads mNearTourList, the list handed to the adapter, to decide whether the empty
			// view replaces the list.
			if (mNearTourList.isEmpty()) {
				mMapButton.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				mMapButton.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}

			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * component init
	 */
	private void initialize() {

		// Title Menu
		setTitleImage(mTitleImageView, R.drawable.title_bookmark);
		initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);
		initMapButton(mMapButton, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isMapClick = true;
				if (isMapClick) {
					isMapClick = false;

					Intent intent = new Intent(FavoritesListActivity.this,
							MapActivity.class);

					intent.putExtra("map_type", MapType.FAVORITES_TOUR);

					if (mNearTourList != null) {
						// Joins the ids with " or id = ", e.g. ids 3 and 7 give "'3' or id = '7'";
						// an empty list sends an empty string.
						String poiString = "";

						for (int i = 0; i < mNearTourList.size(); i++) {
							PoiData poi = mNearTourList.get(i);

							if (i > 0 && i < mNearTourList.size()) {
								poiString += " or id = ";
							}

							poiString += "'" + poi.getPoiId() + "'";
						}
						intent.putExtra("poi_list", poiString);
					}
					startActivity(intent);
				}
			}
		});

		mNearTourList = new ArrayList<PoiData>();

		// The adapter wraps mNearTourList directly, so later clear, add and sort calls on that
		// list change what the rows show once the adapter is notified.
		mAdapter = new PoiListAdapter(this, R.layout.poi_list_item_layout,
				mNearTourList);

		mListView.setAdapter(mAdapter);
		// Image loading pauses during a fling but not during an ordinary touch scroll.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		// 롱클릭시 컨텍스트 메뉴 리스너 등록
		registerForContextMenu(mListView);

		// 즐겨찾기 리스트 요청
		requestShopList();
	}

	/**
	 * First step of the load chain: sends the GPS coordinates, language, device id and app to the
	 * shop endpoint, stores the result in mShopList, then either ends the chain (no favorites) or
	 * passes the id string to requestPoiList. The progress dialog opened here is dismissed only at
	 * the end of whichever branch finishes the chain.
	 */
	private void requestShopList() {
		String lati = String.valueOf(GpsInfo.getInstance(
				getApplicationContext()).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(
				getApplicationContext()).getLongitude());
		String language = Config.getLanguage(getApplicationContext(), "ch");

		App app = Util.getCurrentApp(getApplicationContext());

		Util.showProgressDialog(this);
		HttpManager.getInstance().shopList(language,
				Util.getDeviceID(getApplicationContext()), lati, longi, app,
				new JsonResponse<ShopResponse>() {
					@Override
					public void onCompleted(
							RequestToJson<ShopResponse> requestToJson) {
						ShopResponse responseObj = requestToJson
								.getDeserializeObject();

						mShopList = responseObj.getResponse();

						String poiId = DataBaseForTripNBuy.getInstance(
								getApplicationContext())
								.refreshFavoritesList();

						// With no favorites the list is not cleared here, so rows from an earlier
						// load stay; the views only follow whether mNearTourList is empty.
						if (poiId == null || poiId.isEmpty()) {
							if (mNearTourList.isEmpty()) {
								mMapButton.setVisibility(View.GONE);
								mEmptyView.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							} else {
								mMapButton.setVisibility(View.VISIBLE);
								mEmptyView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								mAdapter.notifyDataSetChanged();
							}
							Util.dismissProgressDialog();
						} else {
							D2Log.i(TAG, "poi : " + poiId);
							requestPoiList(poiId);
						}
					}
				});
	}

	private void eventListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int listPosition, long id) {
				// Header rows shift positions: with one header, a tap at position 3 maps to index
				// 2, and a tap on the header itself is clamped to index 0.
				int realPosition = listPosition
						- mListView.getHeaderViewsCount();
				if (realPosition < 0) {
					realPosition = 0;
				}
				// 실질 Adapter Position
				PoiData poi = mNearTourList.get(realPosition);
				// 이용자 Action 정보를 수집함
				LogTracking.sendMenuTrackingInfo(getApplicationContext(),
						"shop", String.valueOf(poi.getPoiId()));
				Intent intent = new Intent(FavoritesListActivity.this,
						PoiDetailActivity.class);
				// The PoiData object itself goes into the Intent, so it has to be Serializable or
				// Parcelable.
				intent.putExtra("poi_data", poi);
				intent.putExtra("popup", false);

				startActivity(intent);
			}
		});
	}

	private void requestPoiList(String poiId) {

		App app = Util.getCurrentApp(getApplicationContext());

		StringBuilder sb = new StringBuilder(poiId);

		HttpManager.getInstance().poiDetailList(sb, app, RequestType.EACH,
				new JsonResponse<PoiListResponse>() {
					@Override
					public void onCompleted(
							RequestToJson<PoiListResponse> requestToJson) {
						PoiListResponse responseObj = requestToJson
								.getDeserializeObject();
						ArrayList<PoiData> list = responseObj.getResponse();

						// The list is cleared before the null check, so a missing or empty
						// response leaves no rows and shows the empty view.
						mNearTourList.clear();

						if (list != null && !list.isEmpty()) {

							for (PoiData data : list) {

								double distance = distanceTo(
										Double.valueOf(data.getLatitude()),
										Double.valueOf(data.getLongitude()));

								// Location.distanceTo gives meters as a float; rounding stores
								// whole meters, e.g. 1234.6 becomes 1235.
								data.setDistance(((int) Math.round(distance)));

								boolean isCoupon = Util.isCoupon(
										String.valueOf(data.getPoiId()),
										mShopList);

								data.setCoupon(isCoupon);

								mNearTourList.add(data);

							}

							// Sorts nearest first; equal distances compare as 0, and because
							// Collections.sort is stable such items keep their response order.
							Collections.sort(mNearTourList,
									new Comparator<PoiData>() {

										@Override
										public int compare(PoiData obj1,
														   PoiData obj2) {

											if (obj1.getDistance() < obj2
													.getDistance()) {
												return -1;
											} else if (obj1.getDistance() > obj2
													.getDistance()) {
												return 1;
											} else {
												return 0;
											}
										}
									});
						}

						if (mNearTourList.isEmpty()) {
							mMapButton.setVisibility(View.GONE);
							mEmptyView.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							mMapButton.setVisibility(View.VISIBLE);
							mEmptyView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
						}

						// Closes the dialog opened in requestShopList, ending the two-request
						// chain.
						Util.dismissProgressDialog();
					}
				});
	}

	/**
	 * 두 지점 간의 거리를 구함.
	 *
	 * @param latitude  위도
	 * @param longitude 경도
	 * @return double distance
	 */
	private double distanceTo(double latitude, double longitude) {

		// Measures from the GpsInfo coordinates, read fresh on each call, to the given point; the
		// provider names are only labels.
		Location locationA = new Location("point A");
		locationA.setLatitude(GpsInfo.getInstance(getApplicationContext())
				.getLatitude());
		locationA.setLongitude(GpsInfo.getInstance(getApplicationContext())
				.getLongitude());

		Location locationB = new Location("point B");
		locationB.setLatitude(latitude);
		locationB.setLongitude(longitude);

		double distance = locationA.distanceTo(locationB);

		return distance;
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open side menu and leaves the screen only when the drawer is
		// already closed.
		if (mMeneDrawer.isDrawerOpen(mMenuLayout)) {
			mMeneDrawer.closeDrawer(mMenuLayout);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void languageChanged() {
		// Reapplies the empty-state text in the new language and asks the adapter to redraw its
		// rows.
		super.languageChanged();
		mEmptyText.setText(getString(R.string.search_no_data_text));
		mAdapter.notifyDataSetChanged();
	}
}
