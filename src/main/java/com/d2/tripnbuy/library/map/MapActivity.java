/*
 * Shows one osmdroid map screen whose pins depend on the MapType passed in the launching intent:
 * tour/POI places fetched from the server or passed in, theme itinerary stops, Wi-Fi spots, or
 * subway stations. initialize finds every view and builds the map first, then dispatches on that
 * type to a processing method that creates markers in a single shared FolderOverlay. Every marker
 * uses one MapMarkerInfoWindow built with this activity as its MapMarkerListener. onOpen and
 * onClose record the chosen marker in mTargetMarker, swap which bottom info panel (POI, subway or
 * Wi-Fi) is visible, and switch the pin between its large and small icon. The subway button
 * toggles an extra layer of station pins fetched around the selected marker or the GPS position.
 * GPS updates reach locationChanged through the LocationChange observer and only move the location
 * overlay.
 */
package com.d2.tripnbuy.library.map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.base.component.loader.PoiLoadMoreRefreshInfo;
import com.d2.tripnbuy.library.base.component.loader.RefreshData;
import com.d2.tripnbuy.library.base.component.loader.RefreshDataPoi;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.PoiListResponse;
import com.d2.tripnbuy.library.http.response.SubWayListResponse;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.http.response.data.SubWayData;
import com.d2.tripnbuy.library.map.component.D2DirectedLocationOverlay;
import com.d2.tripnbuy.library.map.component.MapMarkerInfoWindow;
import com.d2.tripnbuy.library.map.component.MapMarkerListener;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.map.component.OnItineraryMarkerDragListener;
import com.d2.tripnbuy.library.observer.location.LocationChange;
import com.d2.tripnbuy.library.observer.location.component.LocationChangedObserver;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.subway.SubWayWebActivity;
import com.d2.tripnbuy.library.theme.component.ThemeSummraryData;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.widget.CategoryLayout;
import com.d2.tripnbuy.library.widget.component.CategoryMenuListener;
import com.d2.tripnbuy.library.wifi.WifiDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;

import java.util.ArrayList;

import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.mapsforge.GenericMapView;
import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ScaleBarOverlay;

/**
 * Acts as map tap receiver, marker open/close listener and GPS observer for the map screen; mType
 * and mTargetMarker steer every handler.
 */
public class MapActivity extends BaseActivity implements MapEventsReceiver, MapMarkerListener, LocationChangedObserver {

    /**
     * Log tag passed to D2Log.
     */
    private final String TAG = MapActivity.class.getSimpleName();

    private ImageView mTitleImageView = null;
    // 타이틀 메뉴 버튼
    private ImageButton mMenuButton = null;
    // 드로어 메뉴
    private DrawerLayout mMeneDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;

    // Map
    private MapView mMapView = null;
    /**
     * Current-position overlay; locationChanged keeps it at the GpsInfo fix, and currentLocation
     * animates the camera to it.
     */
    private D2DirectedLocationOverlay mLocationOverlay = null;
    /**
     * Single folder holding every tour, theme, Wi-Fi and subway marker; a category click clears it
     * entirely before re-plotting.
     */
    private FolderOverlay mItineraryMarkers = null;
    /**
     * One info window instance shared by all markers; it is built with this activity as listener,
     * which is how onOpen/onClose receive markers.
     */
    private MapMarkerInfoWindow mMarkerInfoWindow = null;
    /**
     * Attached to every marker even though each one is created with dragging turned off.
     */
    private OnItineraryMarkerDragListener mItineraryListener = null;
    /**
     * Marker whose info panel is currently shown; set in onOpen, cleared at the end of onClose,
     * and dereferenced by the panel click handlers and searchDirections.
     */
    private Marker mTargetMarker = null;
    /**
     * Screen mode read from the intent; it decides which open/close handler runs and how a
     * marker's related object is cast.
     */
    private MapType mType = null;

    // 현재 위치로 이동하는 버튼
    private Button mCurrentLocationButton = null;
    // 길찾기 버튼
    private Button mDirectionsButton = null;
    // 지하철 위치 버튼
    private Button mSubWayButton = null;

    // 카테고리 메뉴 리스트 뷰
    private CategoryLayout mCategoryLayout = null;
    /**
     * Shadow image raised above the map in TOUR mode.
     */
    private ImageView mShadowView = null;

    // POI 인포 윈도우
    private LinearLayout mPoiInfoLayout = null;
    /**
     * POI panel views: tourInfoOpen fills name, distance and coupon at once, and poiDetailResponse
     * fills category, ratings and photo when the detail reply arrives.
     */
    private ImageView mThumbnailView = null;
    private ImageView mCouponView = null;
    private TextView mStoreNameView = null;
    private TextView mCategoryView = null;
    private RatingBar mBudgetRatingView = null;
    private RatingBar mRatingView = null;
    private TextView mDistanceView = null;

    // SubWay 인포 윈도우
    private LinearLayout mSubwayInfoLayout = null;
    // 노선 스위치 레이아웃
    private LinearLayout mSubwaySwitchLayout = null;
    // 지하철 이름
    private TextView mSubWayNameView = null;
    // 지하철 거리
    private TextView mSubWayDistanceView = null;
    // 지하철 선로 이미지뷰
    private ImageView mLineImageView = null;
    // 지하철 마커 리스트
    private ArrayList<Marker> mSubWayMarkerList = null;
    // 지하철 핀 숨김/활성화
    private boolean isSubWayPinEnable = false;

    /**
     * Wi-Fi panel views, filled by wifiInfoOpen from the marker's WifiVo.
     */
    private LinearLayout mWifiInfoLayout = null;
    private TextView mWifiNameView = null;
    private TextView mWifiSsidNameView = null;
    private TextView mWifiiDstanceView = null;

    // 집통메뉴 혹은 단독메뉴
    private ArrayList<String> mGroupClickList = null;
    // 더보기시 필요한 변수
    private PoiLoadMoreRefreshInfo mPoiLoadMoreRefreshInfo = null;

    /**
     * Registers for GPS updates before initialize builds the overlay that locationChanged writes
     * to; onDestroy removes the registration.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.map_activity_layout);

        LocationChange.getInstance().registerObserver(this);

        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts GPS on every resume so fixes keep flowing while the map is in front.
        GpsInfo.getInstance(getApplicationContext()).startGps();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer that onCreate registered, so the singleton stops calling this
        // activity.
        super.onDestroy();

        LocationChange.getInstance().removeObserver(this);
    }

    /**
     * Order matters: all views and the map are built first because the mode branches below use
     * mCategoryLayout, mCurrentLocationButton, mSubWayButton, mShadowView and mItineraryMarkers.
     */
    private void initialize() {
        initTitleView();
        initSlideMenuView();
        initMapView();

        initCategoryView();

        initCurrentLocationButtonView();
        initDirectionsButtonView();

        initSubway();
        initPoi();
        initWifi();

        Intent intent = getIntent();
        if (intent != null) {
            // Mode chosen by the caller; the switch below picks the data source and pin routine.
            mType = (MapType) intent.getSerializableExtra("map_type");

            switch (mType) {
                case TOUR:
                    // 1. 카테고리 설정
                    String[] menu = getResources().getStringArray(R.array.category_list);
                    // Builds the grouping buttons from the category_list string array, then
                    // disables them all before the preselection below.
                    CategoryLayout.CategoryMenu categoryMenu = mCategoryLayout.getCategoryMenu(menu);
                    mCategoryLayout.makeGroupingMenuButton(this, categoryMenu);

                    mCategoryLayout.setAllButtonEnable(false);

                    App app = Util.getCurrentApp(getApplicationContext());
                    // In the TRIP_N_BUY_JEJU app the floating current-location and subway buttons
                    // are hidden and the category layout's own current-location button is used
                    // instead; it reaches menuClick with link id -1.
                    if (app == App.TRIP_N_BUY_JEJU) {
                        mCurrentLocationButton.setVisibility(View.GONE);
                        mSubWayButton.setVisibility(View.GONE);

                        mCategoryLayout.setCurrentLocationButtonEnalbe(true);
                        mCategoryLayout.setCurrentLocationButtonBackground(R.drawable.here);
                    } else {
                        mCategoryLayout.setCurrentLocationButtonEnalbe(false);
                    }

                    // 2. 집통 리스트
                    mGroupClickList = intent.getStringArrayListExtra("group_click_list");
                    // 2-1. 집통 버튼 설정
                    mCategoryLayout.selectedButton(mGroupClickList);

                    // Holds request parameters and the accumulated result list; menuClick later
                    // re-reads getTotalList, so category clicks depend on this being set in this
                    // branch or FAVORITES_TOUR.
                    mPoiLoadMoreRefreshInfo = new PoiLoadMoreRefreshInfo();

                    // 2-2. 뷰 설정, 데이터 설정
                    mShadowView.bringToFront();
                    mCurrentLocationButton.bringToFront();
                    mCategoryLayout.setVisibility(View.VISIBLE);
                    mPoiLoadMoreRefreshInfo.setGroupList(mGroupClickList);
                    mPoiLoadMoreRefreshInfo.setRegion(intent.getStringExtra("region"));
                    mPoiLoadMoreRefreshInfo.setListType(ListType.ALL);

                    // 3. 서버에 자료 요청
                    RefreshData refreshData = new RefreshDataPoi(getApplicationContext(), mPoiLoadMoreRefreshInfo);
                    // After the server reply arrives, the full list goes to processingTourMarker,
                    // which filters it by the selected groups because the category layout was made
                    // visible above.
                    refreshData.setListener(new RefreshData.RefreshListener() {
                        @Override
                        public void refreshCompleted() {
                            processingTourMarker(mPoiLoadMoreRefreshInfo.getTotalList());
                        }
                    });

                    refreshData.refreshData();
                    break;
                case WIFI:
                    // Wi-Fi items arrive ready-made in the intent; no request is made.
                    ArrayList<WifiVo> wifiList = (ArrayList<WifiVo>) intent.getSerializableExtra("wifi_list");
                    processingWifiMarker(wifiList);
                    break;
                case SUBWAY:
                    // code and frcode identify one station; processingSubWayMarker fetches it and
                    // pins it as the anchor station.
                    String code = intent.getStringExtra("code");
                    String frcode = intent.getStringExtra("frcode");

                    processingSubWayMarker(code, frcode);
                    break;
                case ONE_TOUR:
                    // A ready list of PoiData from the caller; only the TOUR branch makes the
                    // category layout visible here.
                    ArrayList<PoiData> tourList = intent.getParcelableArrayListExtra("tour_list");
                    processingTourMarker(tourList);
                    break;
                case THEME:
                    ArrayList<ThemeSummraryData> themeList = intent
                            .getParcelableArrayListExtra("theme_list");
                    processingThemeTourMarker(themeList);
                    break;
                case FAVORITES_TOUR:
                    // Favorites are requested by the POI id string instead of by group and region;
                    // the reply is pinned exactly like TOUR.
                    mPoiLoadMoreRefreshInfo = new PoiLoadMoreRefreshInfo();
                    String poiList = intent.getStringExtra("poi_list");
                    mPoiLoadMoreRefreshInfo.setPoiIds(poiList);

                    RefreshData refreshData2 = new RefreshDataPoi(getApplicationContext(), mPoiLoadMoreRefreshInfo);
                    refreshData2.setListener(new RefreshData.RefreshListener() {
                        @Override
                        public void refreshCompleted() {
                            processingTourMarker(mPoiLoadMoreRefreshInfo.getTotalList());
                        }
                    });

                    refreshData2.refreshData();
                    break;
            }
        }
    }

    private void initTitleView() {
        mTitleImageView = (ImageView) findViewById(R.id.title_img);
        // Sets the map title image through the BaseActivity helper.
        setTitleImage(mTitleImageView, R.drawable.title_map);
    }

    private void initSlideMenuView() {
        mMeneDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuButton = (ImageButton) findViewById(R.id.menu_button);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);

        // BaseActivity's initMenuButton wires the menu button to open this drawer and its web
        // view.
        initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);

        refreshSideMenu();
    }

    /**
     * osmdroid draws overlays in list order and hands touch events in reverse, so the marker
     * folder added last draws on top and receives taps before the MapEventsOverlay added first.
     */
    private void initMapView() {
        mItineraryListener = new OnItineraryMarkerDragListener();

        GenericMapView genericMap = (GenericMapView) findViewById(R.id.map);
        // Plain bitmap tile provider fed into the GenericMapView before its inner MapView is
        // taken.
        MapTileProviderBasic bitmapProvider = new MapTileProviderBasic(getApplicationContext());

        genericMap.setTileProvider(bitmapProvider);

        mMapView = genericMap.getMapView();
        // Built-in zoom buttons off; pinch zoom on.
        mMapView.setBuiltInZoomControls(false);
        mMapView.setMultiTouchControls(true);

        IMapController mapController = mMapView.getController();

        MapEventsOverlay overlay = new MapEventsOverlay(this, this);
        mMapView.getOverlays().add(overlay);
        mMapView.setTilesScaledToDpi(true);

        // Zoom capped at 19, starting at 18.
        mMapView.setMaxZoomLevel(19);
        mapController.setZoom(18);

        mLocationOverlay = new D2DirectedLocationOverlay(this);
        mMapView.getOverlays().add(mLocationOverlay);
        // Seeds the overlay with whatever GpsInfo holds now; locationChanged replaces it on each
        // later fix.
        mLocationOverlay.setLocation(new GeoPoint(GpsInfo.getInstance(getApplicationContext()).getLatitude(), GpsInfo.getInstance(
                getApplicationContext()).getLongitude()));

        final ScaleBarOverlay scaleBarOverlay = new ScaleBarOverlay(mMapView);
        mMapView.getOverlays().add(scaleBarOverlay);

        // Re-reads GpsInfo 500 ms later and centers on that position; moveTo calls posted
        // afterwards with the same delay run after this, so a marker's position wins over the GPS
        // center.
        mMapView.postDelayed(new Runnable() {

            @Override
            public void run() {
                GeoPoint geoPoint = new GeoPoint(GpsInfo.getInstance(getApplicationContext()).getLatitude(), GpsInfo.getInstance(
                        getApplicationContext()).getLongitude());
                mMapView.getController().setCenter(geoPoint);
            }
        }, 500);

        // Bubble layout itinerary_bubble; this activity is handed over as the open/close listener.
        mMarkerInfoWindow = new MapMarkerInfoWindow(R.layout.itinerary_bubble, mMapView, this, getApplicationContext());

        mItineraryMarkers = new FolderOverlay(this);
        // Folder added last, so markers draw above the location and scale bar overlays.
        mMapView.getOverlays().add(mItineraryMarkers);
    }

    private void initCategoryView() {
        mCategoryLayout = (CategoryLayout) findViewById(R.id.category_layout);
        mShadowView = (ImageView) findViewById(R.id.shadow_view);

        // MULTI mode lets several groups be selected at once.
        mCategoryLayout.setMode(CategoryLayout.Mode.MULTI);
        mCategoryLayout.setMenuListener(new CategoryMenuListener() {

            @Override
            public void menuClick(int linkId) {
                // Link id -1 is the layout's own current-location button; any other id is a group
                // toggle that redraws the tour pins.
                switch (linkId) {
                    case -1:
                        currentLocation();
                        break;
                    default:
                        // Closes the open panel and restores the small icon; onClose also accepts
                        // a null marker and just clears mTargetMarker.
                        onClose(mTargetMarker);

                        // With station pins on, requestSubWay turns them off (flag becomes false)
                        // and the button's selected state follows the new flag.
                        if (isSubWayPinEnable) {
                            requestSubWay();
                            mSubWayButton.setSelected(isSubWayPinEnable);
                        }

                        // Removes every marker, station pins included, before re-plotting the tour
                        // list against the new group selection.
                        mItineraryMarkers.getItems().clear();
                        // mPoiLoadMoreRefreshInfo is set only in the TOUR and FAVORITES_TOUR
                        // branches of initialize.
                        processingTourMarker(mPoiLoadMoreRefreshInfo.getTotalList());
                        break;
                }
            }
        });
    }

    private void initCurrentLocationButtonView() {
        mCurrentLocationButton = (Button) findViewById(R.id.currentLocationButton);
        mCurrentLocationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same action as the category layout's -1 link.
                currentLocation();
            }
        });
    }

    private void initDirectionsButtonView() {
        mDirectionsButton = (Button) findViewById(R.id.directionsButton);
        mDirectionsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offers directions to the currently selected marker.
                searchDirections();
            }
        });
    }

    private void initSubway() {
        mSubWayButton = (Button) findViewById(R.id.subWayButton);

        mSubwayInfoLayout = (LinearLayout) findViewById(R.id.subway_info_layout);
        mSubwaySwitchLayout = (LinearLayout) findViewById(R.id.subway_switline);
        mSubWayNameView = (TextView) findViewById(R.id.subway_name_view);
        mSubWayDistanceView = (TextView) findViewById(R.id.subway_distance_view);
        mLineImageView = (ImageView) findViewById(R.id.line_image);

        mSubWayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // requestSubWay flips isSubWayPinEnable, so the button's selected state reads the
                // new value: off to on leaves it selected.
                requestSubWay();
                mSubWayButton.setSelected(isSubWayPinEnable);
            }
        });

        mSubwayInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The subway panel is shown only by subWayInfoOpen, so the target is expected to
                // carry SubWayData here.
                Object object = mTargetMarker.getRelatedObject();
                SubWayData subWay = (SubWayData) object;
                Intent intent = new Intent(MapActivity.this, SubWayWebActivity.class);
                intent.putExtra("subway", subWay);
                // CLEAR_TOP with SINGLE_TOP reuses an existing SubWayWebActivity in the task
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    private void initPoi() {
        mPoiInfoLayout = (LinearLayout) findViewById(R.id.poi_info_layout);

        mThumbnailView = (ImageView) findViewById(R.id.thumbnail_image_view);
        mCouponView = (ImageView) findViewById(R.id.coupon_image_view);
        mStoreNameView = (TextView) findViewById(R.id.store_name_view);
        mCategoryView = (TextView) findViewById(R.id.category_name_view);
        mBudgetRatingView = (RatingBar) findViewById(R.id.budget_ratingbar);
        mRatingView = (RatingBar) findViewById(R.id.ratingbar);
        mDistanceView = (TextView) findViewById(R.id.distance_view);
        mPoiInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The related object's type depends on the mode: THEME markers carry
                // ThemeSummraryData, the three tour modes carry PoiData.
                Object object = mTargetMarker.getRelatedObject();

                switch (mType) {
                    case ONE_TOUR:
                    case TOUR:
                    case FAVORITES_TOUR:
                        PoiData poi = (PoiData) object;
                        Intent intent = new Intent(MapActivity.this, PoiDetailActivity.class);
                        // The detail screen receives the POI id as a string along with popup=false
                        // and the coupon flag.
                        intent.putExtra("poi_id", String.valueOf(poi.getPoiId()));
                        intent.putExtra("popup", false);
                        intent.putExtra("coupon", poi.isCoupon());
                        startActivity(intent);
                        break;
                    case THEME:
                        ThemeSummraryData theme = (ThemeSummraryData) object;
                        Intent intent2 = new Intent(MapActivity.this, PoiDetailActivity.class);
                        intent2.putExtra("poi_id", String.valueOf(theme.getTour().getPoiId()));
                        intent2.putExtra("popup", false);
                        intent2.putExtra("coupon", theme.getTour().isCoupon());
                        startActivity(intent2);
                        break;
                }
            }
        });
    }

    private void initWifi() {
        mWifiInfoLayout = (LinearLayout) findViewById(R.id.wifi_info_layout);
        mWifiNameView = (TextView) findViewById(R.id.wifi_name_view);
        mWifiSsidNameView = (TextView) findViewById(R.id.wifi_ssid_name_view);
        mWifiiDstanceView = (TextView) findViewById(R.id.wifi_distance_view);

        mWifiInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Wi-Fi panel is shown only for WIFI-mode markers, whose related object is a
                // WifiVo.
                Object object = mTargetMarker.getRelatedObject();
                WifiVo wifi = (WifiVo) object;

                Intent intent = new Intent(MapActivity.this, WifiDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("wifi_item", wifi);

                startActivity(intent);

                // Records the opened Wi-Fi item under the "wifilist" menu after the detail screen
                // is started.
                LogTracking.sendMenuTrackingInfo(MapActivity.this.getApplicationContext(), "wifilist", wifi.getId());
            }
        });
    }

    // 현재위치로 이동
    private void currentLocation() {
        // Coordinates are compared as strings; a value of exactly 0.0 in either one counts as no
        // fix. Example: 37.5 and 0.0 shows the weak-GPS toast and leaves the map where it is.
        String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());

        if (lati.equals("0.0") || longi.equals("0.0")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_gps_weak), Toast.LENGTH_LONG).show();
            return;
        }

        // Animates to the overlay position rather than re-reading GpsInfo; locationChanged keeps
        // the two in step.
        mMapView.getController().animateTo(mLocationOverlay.getLocation());
        D2Log.d(TAG, "현재위치로 이동 = " + mLocationOverlay.getLocation());
    }

    // 지하철 위치 보여주는 버튼
    private void requestSubWay() {

        // Toggle: when pins are on, remove them and clear the flag; otherwise set the flag and
        // fetch stations around the selected marker or the GPS position.
        if (isSubWayPinEnable) {
            if (mSubWayMarkerList != null) {
                // 서버에서 받아온 지하철 마크를 지도에서 삭제한다.
                for (int i = 0; i < mSubWayMarkerList.size(); i++) {
                    Marker marker = mSubWayMarkerList.get(i);
                    if (i != 0 || mType != MapType.SUBWAY) {
                        mItineraryMarkers.getItems().remove(marker);
                    }
                }

                // 받아온 지하철 리스트를 삭제한다.
                for (int i = mSubWayMarkerList.size() - 1; i >= 0; i--) {
                    if (i != 0 || mType != MapType.SUBWAY)
                        mSubWayMarkerList.remove(i);
                }
            }

            // Closes the subway panel if the selected marker is a station, since its pin may just
            // have been removed.
            if (mTargetMarker != null) {
                Object object = mTargetMarker.getRelatedObject();
                if (object instanceof SubWayData) {
                    subWayInfoClose(mTargetMarker);
                }
            }

            mMapView.invalidate();

            isSubWayPinEnable = false;

        } else {
            // Set before the asynchronous request, so the button counts as on even if the reply is
            // empty.
            isSubWayPinEnable = true;

            // Display language, "ch" when none is stored; used for station names.
            String lang = Config.getLanguage(getApplicationContext(), "ch");
            String lati = "";
            String longi = "";

            // Searches around the selected place: its object type picks the getters, and with
            // nothing selected the raw GpsInfo coordinates are used as strings.
            if (mTargetMarker != null) {
                Object object = mTargetMarker.getRelatedObject();
                if (object instanceof SubWayData) {
                    SubWayData subWay = (SubWayData) object;
                    lati = subWay.getLatitude();
                    longi = subWay.getLongitude();
                } else if (object instanceof WifiVo) {
                    WifiVo wifi = (WifiVo) object;
                    lati = wifi.getLati();
                    longi = wifi.getLongi();
                } else if (object instanceof ThemeSummraryData) {
                    ThemeSummraryData theme = (ThemeSummraryData) object;
                    lati = theme.getTour().getLatitude();
                    longi = theme.getTour().getLongitude();
                } else if (object instanceof PoiData) {
                    PoiData tour = (PoiData) object;
                    lati = tour.getLatitude();
                    longi = tour.getLongitude();
                }
            } else {
                lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
                longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
            }

            App app = Util.getCurrentApp(getApplicationContext());
            // Asynchronous; the callback below pins the nearby stations when the reply arrives.
            HttpManager.getInstance().subWayList(lang, lati, longi, app, new JsonResponse<SubWayListResponse>() {

                @Override
                public void onCompleted(RequestToJson<SubWayListResponse> requestToJson) {
                    SubWayListResponse result = requestToJson.getDeserializeObject();

                    // A null result or an empty list leaves the map unchanged.
                    if (result == null) {
                        return;
                    }

                    ArrayList<SubWayData> list = result.getResponse();

                    if (list == null || list.isEmpty()) {
                        return;
                    }

                    // 지하철 핀 리스트 생성 또는 중복 제거
                    if (mSubWayMarkerList == null) {
                        mSubWayMarkerList = new ArrayList<Marker>();
                    } else {
                        // In SUBWAY mode the anchor station at index 0 may appear in the reply
                        // too; the first entry matching its code and frcode is dropped so it is
                        // not pinned twice.
                        if (mType == MapType.SUBWAY && !mSubWayMarkerList.isEmpty()) {
                            Marker marker = mSubWayMarkerList.get(0);
                            SubWayData subWay = (SubWayData) marker.getRelatedObject();

                            SubWayData subWayDuplicated = null;
                            for (SubWayData subWayData : list) {
                                if (subWay.getCode().equals(subWayData.getCode()) && subWay.getFrcode().equals(subWayData.getFrcode())) {
                                    subWayDuplicated = subWayData;
                                    break;
                                }
                            }

                            if (subWayDuplicated != null) {
                                list.remove(subWayDuplicated);
                            }
                        }
                    }

                    for (SubWayData subWay : list) {
                        // Straight-line distance in meters from the current GPS fix, rounded to an
                        // int. Example: 1234.6 m is stored as 1235.
                        double distance = distanceTo(Double.valueOf(subWay.getLatitude()), Double.valueOf(subWay.getLongitude()));
                        subWay.setDistance((int) Math.round(distance));

                        Marker marker = createSubWayMarkers(subWay);
                        mSubWayMarkerList.add(marker);

                        // In SUBWAY mode each new station re-centers on the anchor at index 0 and
                        // reopens its window, so the anchor stays selected.
                        if (mType == MapType.SUBWAY) {
                            // 지하철 세부 정보에서 오는 화면
                            Marker tempMarker = mSubWayMarkerList.get(0);
                            SubWayData tempSubWay = (SubWayData) tempMarker.getRelatedObject();

                            double latitude = Double.valueOf(tempSubWay.getLatitude());
                            double longitude = Double.valueOf(tempSubWay.getLongitude());
                            moveTo(latitude, longitude);

                            tempMarker.showInfoWindow();
                        }

                    }
                }

            });
        }
    }

    /**
     * Uses Android's Location.distanceTo between the GpsInfo fix and the given point and returns
     * meters; the provider strings are only labels.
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

    /** 와이파이 받았을때 핀찍기. */
    private void processingWifiMarker(ArrayList<WifiVo> wifiList) {
        if (wifiList != null) {
            if (wifiList.size() > 1) {
                // 여러 개의 와이파이 핀을 지도에 찍는다.
                for (WifiVo wifi : wifiList) {
                    createWifiMarkers(wifi);
                }
            } else {
                for (WifiVo wifi : wifiList) {
                    Marker marker = createWifiMarkers(wifi);

                    double latitude = Double.valueOf(wifi.getLati());
                    double longitude = Double.valueOf(wifi.getLongi());
                    moveTo(latitude, longitude);

                    marker.showInfoWindow();
                }
            }
        }
    }

    // 지하철의 핀 찍기
    private Marker createSubWayMarkers(SubWayData subWay) {
        // Coordinates arrive as strings and are parsed with Double.valueOf, so a non-numeric value
        // throws here.
        GeoPoint p = new GeoPoint(Double.valueOf(subWay.getLatitude()).doubleValue(), Double.valueOf(subWay.getLongitude()).doubleValue());
        Marker marker = new Marker(mMapView);
        // Horizontally centered and bottom-anchored (1.0), so the pin tip sits on the station.
        marker.setAnchor(Marker.ANCHOR_CENTER, 1.0f);
        marker.setInfoWindow(mMarkerInfoWindow);
        marker.setOnMarkerDragListener(mItineraryListener);
        marker.setDraggable(false);
        mItineraryMarkers.add(marker);

        String lang = Config.getLanguage(getApplicationContext(), "ch");
        marker.setTitle(subWay.getName(lang));
        marker.setRelatedObject(subWay);
        marker.setPosition(p);
        // Small icon by default; subWayInfoOpen swaps in the large one and subWayInfoClose
        // restores it.
        marker.setIcon(getResources().getDrawable(R.drawable.pin_subway_s));

        mMapView.invalidate();

        return marker;
    }

    /**
     * Shows the subway panel, hides the POI and Wi-Fi panels and reveals the directions button;
     * the distance comes from setDistance at fetch time.
     */
    private void subWayInfoOpen(Marker marker) {
        marker.setIcon(getResources().getDrawable(R.drawable.pin_subway));

        mPoiInfoLayout.setVisibility(View.GONE);
        mSubwayInfoLayout.setVisibility(View.VISIBLE);
        mWifiInfoLayout.setVisibility(View.GONE);
        mDirectionsButton.setVisibility(View.VISIBLE);

        SubWayData subWay = (SubWayData) marker.getRelatedObject();

        String lang = Config.getLanguage(getApplicationContext(), "ch");
        mSubWayNameView.setText(subWay.getName(lang));
        mSubWayDistanceView.setText(Util.mToKm(String.valueOf(subWay.getDistance())));

        ArrayList<String> switchList = subWay.getSwitchLineImages();
        Jitong jitong = (Jitong) getApplication();

        // Cleared first so reopening a station, or a language change, does not append duplicate
        // line icons.
        mSubwaySwitchLayout.removeAllViews();

        if (switchList != null && !switchList.isEmpty()) {
            for (String imgsrc : switchList) {
                ImageView view = new ImageView(getApplicationContext());

                LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // 5 dp gap to the right of each transfer-line icon.
                parmas.rightMargin = Util.dpToPx(getApplicationContext(), 5);

                view.setLayoutParams(parmas);

                ImageLoader.getInstance().displayImage(imgsrc, view, jitong.getDisplayImageOptions());
                mSubwaySwitchLayout.addView(view);
            }
        }

        ImageLoader.getInstance().displayImage(subWay.getLineImage(), mLineImageView, jitong.getDisplayImageOptions());
    }

    private void subWayInfoClose(Marker marker) {
        // Accepts null because requestSubWay and other callers may close the panel without a live
        // marker.
        if (marker != null) {
            marker.setIcon(getResources().getDrawable(R.drawable.pin_subway_s));
        }

        mSubwayInfoLayout.setVisibility(View.GONE);
        mDirectionsButton.setVisibility(View.GONE);
    }

    // Wifi 마커 추가
    private Marker createWifiMarkers(WifiVo wifi) {
        // Same construction as the station pins, with the Wi-Fi small icon and the WifiVo as
        // related object.
        GeoPoint p = new GeoPoint(Double.valueOf(wifi.getLati()), Double.valueOf(wifi.getLongi()));
        Marker marker = new Marker(mMapView);
        marker.setAnchor(Marker.ANCHOR_CENTER, 1.0f);
        marker.setInfoWindow(mMarkerInfoWindow);
        marker.setOnMarkerDragListener(mItineraryListener);
        marker.setDraggable(false);
        mItineraryMarkers.add(marker);

        marker.setTitle(wifi.getName());
        marker.setRelatedObject(wifi);
        marker.setPosition(p);
        marker.setIcon(getResources().getDrawable(R.drawable.pin_wifi_s));

        mMapView.invalidate();

        return marker;
    }

    /**
     * The distance shown comes from the WifiVo as delivered; it is not recomputed from GPS here.
     */
    private void wifiInfoOpen(Marker marker) {
        marker.setIcon(getResources().getDrawable(R.drawable.pin_wifi));

        mWifiInfoLayout.setVisibility(View.VISIBLE);
        mPoiInfoLayout.setVisibility(View.GONE);
        mSubwayInfoLayout.setVisibility(View.GONE);
        mDirectionsButton.setVisibility(View.VISIBLE);

        WifiVo wifi = (WifiVo) marker.getRelatedObject();

        mWifiNameView.setText(wifi.getName());
        mWifiSsidNameView.setText(wifi.getSsid());
        mWifiiDstanceView.setText(Util.mToKm(String.valueOf(wifi.getDistance())));
    }

    /**
     * Restores the small Wi-Fi icon and hides the panel and directions button.
     */
    private void wifiInfoClose(Marker marker) {
        marker.setIcon(getResources().getDrawable(R.drawable.pin_wifi_s));
        mWifiInfoLayout.setVisibility(View.GONE);
        mDirectionsButton.setVisibility(View.GONE);
    }

    /** Subway Detail. */
    private void processingSubWayMarker(String code, String frcode) {
        String lang = Config.getLanguage(getApplicationContext(), "ch");
        App app = Util.getCurrentApp(getApplicationContext());

        HttpManager.getInstance().subWayDetailList(lang, code, frcode, app, new JsonResponse<SubWayListResponse>() {

            @Override
            public void onCompleted(RequestToJson<SubWayListResponse> requestToJson) {
                SubWayListResponse result = requestToJson.getDeserializeObject();

                if (result != null) {
                    ArrayList<SubWayData> list = result.getResponse();

                    if (list == null || list.isEmpty())
                        return;

                    // 지하철 핀 리스트 생성 또는 중복 제거
                    if (mSubWayMarkerList == null) {
                        mSubWayMarkerList = new ArrayList<Marker>();
                    } else {

                        if (mType == MapType.SUBWAY && !mSubWayMarkerList.isEmpty()) {
                            Marker marker = mSubWayMarkerList.get(0);
                            SubWayData subWay = (SubWayData) marker.getRelatedObject();

                            SubWayData subWayDuplicated = null;
                            for (SubWayData subWayData : list) {
                                if (subWay.getCode().equals(subWayData.getCode()) && subWay.getFrcode().equals(subWayData.getFrcode())) {
                                    subWayDuplicated = subWayData;
                                    break;
                                }
                            }

                            if (subWayDuplicated != null) {
                                list.remove(subWayDuplicated);
                            }
                        }
                    }

                    for (SubWayData subWay : list) {
                        double distance = distanceTo(Double.valueOf(subWay.getLatitude()), Double.valueOf(subWay.getLongitude()));
                        subWay.setDistance((int) Math.round(distance));

                        Marker marker = createSubWayMarkers(subWay);
                        mSubWayMarkerList.add(marker);

                        if (mType == MapType.SUBWAY) {
                            // 지하철 세부 정보에서 오는 화면
                            Marker tempMarker = mSubWayMarkerList.get(0);
                            SubWayData tempSubWay = (SubWayData) tempMarker.getRelatedObject();

                            double latitude = Double.valueOf(tempSubWay.getLatitude());
                            double longitude = Double.valueOf(tempSubWay.getLongitude());
                            moveTo(latitude, longitude);

                            tempMarker.showInfoWindow();
                        }
                    }
                }
            }
        });
    }

    /**
     * The all-city-6 flag starts false and becomes true only for lists of more than one, then any
     * plotted tour whose getCity is not 6 clears it; when it survives and a pin exists, the map
     * zooms to 9 on a fixed point and the subway button is hidden.
     */
    private void processingTourMarker(ArrayList<PoiData> tourList) {
        boolean mIsAllJeju = false;
        if (tourList != null) {
            if (tourList.size() > 1) {
                mIsAllJeju = true;
                // 카테고리 클릭일때
                if (mCategoryLayout.getVisibility() == View.VISIBLE) {
                    // Nothing is selected, so nothing is plotted; after a category-click clear
                    // this leaves an empty map.
                    if (mCategoryLayout.getGroupMenuClickList().isEmpty()) {
                        mMapView.invalidate();
                        return;
                    }

                    Marker marker = null;
                    // 여러 개의 투어 핀을 지도에 찍는다.
                    for (PoiData tour : tourList) {
                        // A tour is plotted when its getGroupping2 equals a selected type ignoring
                        // case, or when the selection holds the ALL type. Example: selection
                        // [food, cafe] plots cafe tours and skips hotel ones.
                        for (String type : mCategoryLayout.getGroupMenuClickList()) {
                            if (!tour.getGroupping2().equalsIgnoreCase(type) && !type.equalsIgnoreCase(ListType.ALL.getType())) {
                                continue;
                            }
                            D2Log.i(TAG, "tour city : " + tour.getPoiId() + ", " + tour.getCity());
                            // Only tours that matched a group reach this check, so filtered-out
                            // tours do not affect the zoom decision.
                            if (tour.getCity() != 6) {
                                mIsAllJeju = false;
                            }
                            marker = createTourMarkers(tour);
                        }
                    }

                    // marker != null guarantees at least one pin was created before zooming to the
                    // fixed point.
                    if (mIsAllJeju && marker != null) {
                        mSubWayButton.setVisibility(View.GONE);
                        mMapView.getController().setZoom(9);
                        double latitude = 33.3342303;
                        double longitude = 126.5209901;
                        moveTo(latitude, longitude);
                    } else {
                        mSubWayButton.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Category layout hidden: every tour is plotted with no group filter.
                    Marker marker = null;
                    // 여러 개의 투어 핀을 지도에 찍는다.
                    for (PoiData tour : tourList) {
                        D2Log.i(TAG, "tour city : " + tour.getPoiId() + ", " + tour.getCity());

                        if (tour.getCity() != 6) {
                            mIsAllJeju = false;
                        }

                        marker = createTourMarkers(tour);
                    }

                    if (mIsAllJeju && marker != null) {
                        mSubWayButton.setVisibility(View.GONE);
                        mMapView.getController().setZoom(9);
                        double latitude = 33.3342303;
                        double longitude = 126.5209901;
                        moveTo(latitude, longitude);
                    } else {
                        mSubWayButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // 한 개의 투어 핀을 지도에 찍는다.
                Marker marker = null;
                // Lists of zero or one land here; with zero the loop is skipped and only the final
                // redraw runs.
                for (PoiData tour : tourList) {
                    // 카테고리 클릭일때
                    if (mCategoryLayout.getVisibility() == View.VISIBLE) {
                        if (mCategoryLayout.getGroupMenuClickList().isEmpty()) {
                            mMapView.invalidate();
                            return;
                        }

                        for (String type : mCategoryLayout.getGroupMenuClickList()) {
                            if (!tour.getGroupping2().equalsIgnoreCase(type) && !type.equalsIgnoreCase(ListType.ALL.getType())) {
                                continue;
                            }

                            marker = createTourMarkers(tour);
                        }
                    } else {
                        marker = createTourMarkers(tour);
                    }

                    // marker stays null when the single tour was filtered out, so there is no move
                    // and no window.
                    if (marker != null) {
                        // A single city-6 tour zooms to 9 on the fixed point; any other city
                        // centers on the tour itself at the current zoom.
                        if (tour.getCity() == 6) {
                            mSubWayButton.setVisibility(View.GONE);
                            mMapView.getController().setZoom(9);
                            double latitude = 33.3342303;
                            double longitude = 126.5209901;
                            moveTo(latitude, longitude);
                        } else {
                            mSubWayButton.setVisibility(View.VISIBLE);
                            double latitude = Double.valueOf(tour.getLatitude());
                            double longitude = Double.valueOf(tour.getLongitude());
                            moveTo(latitude, longitude);
                        }

                        marker.showInfoWindow();
                    }
                }
            }
        }

        // Redraw after all markers have been added.
        mMapView.invalidate();
    }

    // Tour 마커 추가
    private Marker createTourMarkers(PoiData tour) {
        // Small pin chosen by group; tourInfoOpen and tourInfoClose swap between the large and
        // small icons.
        GeoPoint p = new GeoPoint(Double.valueOf(tour.getLatitude()), Double.valueOf(tour.getLongitude()));
        Marker marker = new Marker(mMapView);
        marker.setAnchor(Marker.ANCHOR_CENTER, 1.0f);
        marker.setInfoWindow(mMarkerInfoWindow);
        marker.setOnMarkerDragListener(mItineraryListener);
        marker.setDraggable(false);
        mItineraryMarkers.add(marker);

        String language = Config.getLanguage(getApplicationContext(), "ch");
        marker.setTitle(tour.getName(language));
        marker.setRelatedObject(tour);
        marker.setPosition(p);

        int resId = makeTourSmallPin(tour);
        marker.setIcon(getResources().getDrawable(resId));

        mMapView.invalidate();

        return marker;
    }

    // 투어 핀을 클릭하였을때 인포 윈도우 오픈
    private void tourInfoOpen(Marker marker) {
        PoiData tour = (PoiData) marker.getRelatedObject();
        App app = Util.getCurrentApp(getApplicationContext());

        // The id travels as a StringBuilder, the form poiDetailList takes; EACH requests the
        // single item.
        StringBuilder sb = new StringBuilder(String.valueOf(tour.getPoiId()));
        HttpManager.getInstance().poiDetailList(sb, app, RequestType.EACH, new JsonResponse<PoiListResponse>() {

            @Override
            public void onCompleted(RequestToJson<PoiListResponse> requestToJson) {
                poiDetailResponse(requestToJson);
            }
        });

        int resId = makeTourPin(tour);
        marker.setIcon(getResources().getDrawable(resId));

        mPoiInfoLayout.setVisibility(View.VISIBLE);
        mSubwayInfoLayout.setVisibility(View.GONE);
        mWifiInfoLayout.setVisibility(View.GONE);
        mDirectionsButton.setVisibility(View.VISIBLE);

        String language = Config.getLanguage(getApplicationContext(), "ch");
        mStoreNameView.setText(tour.getName(language));
        mDistanceView.setText(Util.mToKm(String.valueOf(tour.getDistance())));

        // 쿠폰 여부에 따라 이미지 보여주기
        if (tour.isCoupon())
            mCouponView.setVisibility(View.VISIBLE);
        else
            mCouponView.setVisibility(View.INVISIBLE);
    }

    /**
     * Computes a GPS distance for every returned item but displays only the first. The budget bar
     * is hidden for the SIGHTSEEING group or a budget of 0 or less; example: budget 0 hides it,
     * budget 2.5 shows 2.5.
     */
    private void poiDetailResponse(RequestToJson<PoiListResponse> requestToJson) {
        PoiListResponse result = requestToJson.getDeserializeObject();

        if (result != null) {
            ArrayList<PoiData> list = result.getResponse();

            if (list == null || list.isEmpty())
                return;

            for (PoiData poi : list) {
                double distance = distanceTo(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude()));
                poi.setDistance((int) Math.round(distance));
            }

            PoiData poi = list.get(0);

            if (poi != null) {
                float budget = poi.getBudget();

                if (poi.getGroupping2().equalsIgnoreCase(ListType.SIGHTSEEING.getType()) || budget <= 0) {
                    mBudgetRatingView.setVisibility(View.GONE);
                } else {
                    mBudgetRatingView.setVisibility(View.VISIBLE);
                }

                String lang = Config.getLanguage(getApplicationContext(), "ch");
                mCategoryView.setText(poi.getCategory(lang));
                mBudgetRatingView.setRating(poi.getBudget());
                mRatingView.setRating(poi.getRating());
                mDistanceView.setText(Util.mToKm(String.valueOf(poi.getDistance())));

                Jitong jitong = (Jitong) getApplication();
                ImageLoader.getInstance().displayImage(poi.getPhotoUrl(), mThumbnailView, jitong.getDisplayImageOptions());
            }
        }
    }

    // 그룹별 tour 핀 리소스
    private int makeTourPin(PoiData tour) {
        // Maps the group string to a large pin, ignoring case; an unknown group falls back to the
        // shopping pin.
        int resId = R.drawable.pin_shopping;

        if (tour.getGroupping2().equalsIgnoreCase(ListType.SHOPPING.getType())) {
            resId = R.drawable.pin_shopping;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.FOOD.getType())) {
            resId = R.drawable.pin_restaurant;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.CAFE.getType())) {
            resId = R.drawable.pin_cafe;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.HOTEL.getType())) {
            resId = R.drawable.pin_hotel;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.BEAUTY.getType())) {
            resId = R.drawable.pin_beauty;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.SIGHTSEEING.getType())) {
            resId = R.drawable.pin_tour;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.ENTERTAINMENT.getType())) {
            resId = R.drawable.pin_enter;
        }
        return resId;
    }

    /**
     * Small-pin twin of makeTourPin; the two chains must list the same groups so closing restores
     * the matching icon.
     */
    private int makeTourSmallPin(PoiData tour) {
        int resId = R.drawable.pin_shopping_s;

        if (tour.getGroupping2().equalsIgnoreCase(ListType.SHOPPING.getType())) {
            resId = R.drawable.pin_shopping_s;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.FOOD.getType())) {
            resId = R.drawable.pin_restaurant_s;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.CAFE.getType())) {
            resId = R.drawable.pin_cafe_s;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.HOTEL.getType())) {
            resId = R.drawable.pin_hotel_s;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.BEAUTY.getType())) {
            resId = R.drawable.pin_beauty_s;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.SIGHTSEEING.getType())) {
            resId = R.drawable.pin_tour_s;

        } else if (tour.getGroupping2().equalsIgnoreCase(ListType.ENTERTAINMENT.getType())) {
            resId = R.drawable.pin_enter_s;
        }
        return resId;
    }

    /**
     * Restores the small pin and hides the POI panel and directions button.
     */
    private void tourInfoClose(Marker marker) {
        PoiData tour = (PoiData) marker.getRelatedObject();

        int resId = makeTourSmallPin(tour);
        marker.setIcon(getResources().getDrawable(resId));
        mPoiInfoLayout.setVisibility(View.GONE);
        mDirectionsButton.setVisibility(View.GONE);
    }

    // 일일투어 상세일정(테마투어) 핀찍기
    private void processingThemeTourMarker(ArrayList<ThemeSummraryData> themeTourList) {
        boolean mIsAllJeju = true;
        if (themeTourList != null) {
            Marker marker = null;

            if (themeTourList.size() > 1) {

                for (int i = 0; i < (themeTourList.size()); i++) {
                    ThemeSummraryData theme = themeTourList.get(i);

                    // Stops without a tour get no pin and are skipped.
                    if (theme.getTour() != null) {
                        D2Log.i(TAG, "theme city : " + theme.getTour().getCity());
                        if (theme.getTour().getCity() != 6) {
                            mIsAllJeju = false;
                        }
                        if (theme.isSelected()) {
                            marker = createThemeTourMarkers(theme);
                        } else {
                            createThemeTourMarkers(theme);
                        }
                    }
                }
            } else {
                for (ThemeSummraryData theme : themeTourList) {
                    if (theme.getTour() != null) {
                        if (theme.getTour().getCity() != 6) {
                            mIsAllJeju = false;
                        }
                        marker = createThemeTourMarkers(theme);
                    }

                }
            }

            if (marker != null) {
                ThemeSummraryData theme = (ThemeSummraryData) marker.getRelatedObject();
                if (mIsAllJeju) {
                    mSubWayButton.setVisibility(View.GONE);
                    mMapView.getController().setZoom(9);
                    double latitude = 33.3342303;
                    double longitude = 126.5209901;
                    moveTo(latitude, longitude);
                } else {
                    mSubWayButton.setVisibility(View.VISIBLE);
                    double latitude = Double.valueOf(theme.getTour().getLatitude());
                    double longitude = Double.valueOf(theme.getTour().getLongitude());
                    moveTo(latitude, longitude);
                }

                marker.showInfoWindow();
            } else {
                // No selected pin: the camera goes to the first stop, or to the fixed point when
                // that stop has no tour and the flag is still true.
                ThemeSummraryData theme = themeTourList.get(0);
                if (theme.getTour() != null) {
                    double latitude = Double.valueOf(theme.getTour().getLatitude());
                    double longitude = Double.valueOf(theme.getTour().getLongitude());
                    moveTo(latitude, longitude);
                } else {
                    if (mIsAllJeju) {
                        mSubWayButton.setVisibility(View.GONE);
                        mMapView.getController().setZoom(9);
                        double latitude = 33.3342303;
                        double longitude = 126.5209901;
                        moveTo(latitude, longitude);
                    }
                }
            }
        }

        mMapView.invalidate();
    }

    // 일일투어 상세일정(테마투어) 핀찍기
    private Marker createThemeTourMarkers(ThemeSummraryData theme) {
        // getTour must be non-null; both callers check it. The related object is the
        // ThemeSummraryData itself, which is why THEME handlers cast to it.
        GeoPoint p = new GeoPoint(Double.valueOf(theme.getTour().getLatitude()), Double.valueOf(theme.getTour().getLongitude()));
        Marker marker = new Marker(mMapView);
        marker.setAnchor(Marker.ANCHOR_CENTER, 1.0f);
        marker.setInfoWindow(mMarkerInfoWindow);
        marker.setOnMarkerDragListener(mItineraryListener);
        marker.setDraggable(false);
        mItineraryMarkers.add(marker);

        String language = Config.getLanguage(getApplicationContext(), "ch");
        marker.setTitle(theme.getTour().getName(language));
        marker.setRelatedObject(theme);
        marker.setPosition(p);

        int resId = makeTourSmallPin(theme.getTour());
        marker.setIcon(getResources().getDrawable(resId));

        mMapView.invalidate();

        return marker;
    }

    /**
     * Like tourInfoOpen, but the category text is set at once from the theme's tour before the
     * detail reply arrives.
     */
    private void themeTourInfoOpen(Marker marker) {
        ThemeSummraryData theme = (ThemeSummraryData) marker.getRelatedObject();
        App app = Util.getCurrentApp(getApplicationContext());

        StringBuilder sb = new StringBuilder(String.valueOf(theme.getTour().getPoiId()));
        HttpManager.getInstance().poiDetailList(sb, app, RequestType.EACH, new JsonResponse<PoiListResponse>() {

            @Override
            public void onCompleted(RequestToJson<PoiListResponse> requestToJson) {
                poiDetailResponse(requestToJson);
            }
        });

        int resId = makeTourPin(theme.getTour());
        marker.setIcon(getResources().getDrawable(resId));

        String language = Config.getLanguage(getApplicationContext(), "ch");
        mPoiInfoLayout.setVisibility(View.VISIBLE);
        mSubwayInfoLayout.setVisibility(View.GONE);
        mWifiInfoLayout.setVisibility(View.GONE);

        mDirectionsButton.setVisibility(View.VISIBLE);

        mStoreNameView.setText(theme.getTour().getName(language));
        mCategoryView.setText(theme.getTour().getCategory(language));
        mDistanceView.setText(Util.mToKm(String.valueOf(theme.getTour().getDistance())));

        // 쿠폰 여부에 따라 이미지 보여주기
        if (theme.getTour().isCoupon())
            mCouponView.setVisibility(View.VISIBLE);
        else
            mCouponView.setVisibility(View.INVISIBLE);

    }

    /**
     * Restores the theme stop's small pin and hides the POI panel and directions button.
     */
    private void themeTourInfoClose(Marker marker) {
        ThemeSummraryData theme = (ThemeSummraryData) marker.getRelatedObject();
        int resId = makeTourSmallPin(theme.getTour());
        marker.setIcon(getResources().getDrawable(resId));
        mPoiInfoLayout.setVisibility(View.GONE);
        mDirectionsButton.setVisibility(View.GONE);
    }

    // Location
    private void moveTo(final double latitude, final double longitude) {
        // Animation is delayed 500 ms; Handler posts with equal delays run in posting order, so
        // the last moveTo call wins.
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                GeoPoint geoPoint = new GeoPoint(latitude, longitude);
                mMapView.getController().animateTo(geoPoint);
            }
        }, 500);
    }

    // 선택한 위치--길찾기
    private void searchDirections() {
        // Station pins can appear in any mode, so SubWayData is checked before the mode switch;
        // each kind passes its own int to Util.showMapsUseAlertDialog.
        if (mTargetMarker != null) {
            Object object = mTargetMarker.getRelatedObject();

            if (object instanceof SubWayData) {
                SubWayData subWay = (SubWayData) object;

                Util.showMapsUseAlertDialog(this, subWay, 2);
            } else {
                switch (mType) {
                    case ONE_TOUR:
                    case TOUR:
                    case FAVORITES_TOUR:
                        PoiData tour = (PoiData) object;
                        Util.showMapsUseAlertDialog(this, tour, 1);
                        break;
                    case THEME:
                        ThemeSummraryData theme = (ThemeSummraryData) object;
                        Util.showMapsUseAlertDialog(this, theme.getTour(), 1);
                        break;
                    case WIFI:
                        WifiVo wifi = (WifiVo) object;
                        Util.showMapsUseAlertDialog(this, wifi, 0);
                        break;
                }
            }
        }
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint p) {
        InfoWindow.closeAllInfoWindowsOn(mMapView);
        return true;
    }

    @Override
    public boolean longPressHelper(GeoPoint p) {
        // Long presses are consumed and ignored.
        return true;
    }

    @Override
    public void onOpen(Object aObject) {
        // Ignores events before mType is set or without a marker.
        if (mType == null || aObject == null) {
            return;
        }

        mTargetMarker = (Marker) aObject;

        // Station markers open the subway panel in any mode.
        if (mTargetMarker.getRelatedObject() instanceof SubWayData) {
            subWayInfoOpen(mTargetMarker);
        } else {

            // 지하철 핀이 켜져 있을 때
            if (isSubWayPinEnable) {
                // Selecting a non-station place while station pins are on turns them off;
                // requestSubWay sees the new target, so it does not close a subway panel.
                requestSubWay();
                mSubWayButton.setSelected(isSubWayPinEnable);
            }

            switch (mType) {
                case ONE_TOUR:
                case TOUR:
                case FAVORITES_TOUR:
                    tourInfoOpen(mTargetMarker);
                    break;
                case WIFI:
                    wifiInfoOpen(mTargetMarker);
                    break;
                case THEME:
                    themeTourInfoOpen(mTargetMarker);
                    break;
            }
        }
    }

    @Override
    public void onClose(Object aObject) {
        // A null marker or unset mode just forgets the target.
        if (mType == null || aObject == null) {
            mTargetMarker = null;
            return;
        }

        mTargetMarker = (Marker) aObject;

        // Restores the right small icon and hides the matching panel before the target is cleared
        // below.
        if (mTargetMarker.getRelatedObject() instanceof SubWayData) {
            subWayInfoClose(mTargetMarker);
        } else {

            switch (mType) {
                case TOUR:
                case ONE_TOUR:
                case FAVORITES_TOUR:
                    tourInfoClose(mTargetMarker);
                    break;
                case WIFI:
                    wifiInfoClose(mTargetMarker);
                    break;
                case THEME:
                    themeTourInfoClose(mTargetMarker);
                    break;
            }
        }

        mTargetMarker = null;
    }

    @Override
    public void onBackPressed() {
        // Back closes the side menu first and leaves only when the menu is already shut.
        if (mMeneDrawer.isDrawerOpen(mMenuLayout)) {
            mMeneDrawer.closeDrawer(mMenuLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void languageChanged() {
        super.languageChanged();

        mCategoryLayout.invalidate();

        if (mSubwayInfoLayout.getVisibility() == View.VISIBLE) {
            subWayInfoOpen(mTargetMarker);
        } else if (mWifiInfoLayout.getVisibility() == View.VISIBLE) {
            wifiInfoOpen(mTargetMarker);
        } else if (mPoiInfoLayout.getVisibility() == View.VISIBLE) {
            switch (mType) {
                case ONE_TOUR:
                case TOUR:
                case FAVORITES_TOUR:
                    tourInfoOpen(mTargetMarker);
                    break;
                case THEME:
                    themeTourInfoOpen(mTargetMarker);
                    break;
            }
        }
    }

    @Override
    public void locationChanged() {
        // Moves only the position overlay; the camera stays where it is until currentLocation is
        // used.
        mLocationOverlay.setLocation(new GeoPoint(GpsInfo.getInstance(getApplicationContext()).getLatitude(), GpsInfo.getInstance(
                getApplicationContext()).getLongitude()));
    }
}
