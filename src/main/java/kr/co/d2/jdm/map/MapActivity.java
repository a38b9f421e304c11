/*
 * Shows an osmdroid map whose markers come from the launching intent: the "map_type" extra picks
 * wifi spots, tour, theme or favorite POIs, coupon shops or a subway station, and the matching
 * processing method turns that data into markers inside one FolderOverlay. Opening a marker's
 * shared info window leads to onOpen, which records the marker in mTargetMarker, swaps its pin to
 * the large icon and shows one of three bottom panels (POI, subway, wifi); onClose reverses this
 * and clears mTargetMarker. A subway toggle adds or removes nearby-station markers fetched over
 * HTTP, and the directions button passes the target's coordinates to a Navigator after a
 * confirmation popup. Nothing works before initialize, which on Android 6.0 and later waits for
 * the storage-permission answer and reruns on every new intent, rebuilding all overlays.
 */
package kr.co.d2.jdm.map;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;

import java.util.ArrayList;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseActivity;
import kr.co.d2.jdm.base.GpsInfo;
import kr.co.d2.jdm.base.TripNBuy;
import kr.co.d2.jdm.data.RefreshData;
import kr.co.d2.jdm.data.RefreshData.RefreshListener;
import kr.co.d2.jdm.data.component.ListType;
import kr.co.d2.jdm.data.loader.CouponLoadMoreRefreshInfo;
import kr.co.d2.jdm.data.loader.PoiLoadMoreRefreshInfo;
import kr.co.d2.jdm.data.loader.RefreshDataCoupon;
import kr.co.d2.jdm.data.loader.RefreshDataPoi;
import kr.co.d2.jdm.map.component.D2DirectedLocationOverlay;
import kr.co.d2.jdm.map.component.MapMarkerInfoWindow;
import kr.co.d2.jdm.map.component.MapMarkerListener;
import kr.co.d2.jdm.map.component.MapType;
import kr.co.d2.jdm.map.component.OnItineraryMarkerDragListener;
import kr.co.d2.jdm.map.navigation.Navigation;
import kr.co.d2.jdm.map.navigation.Navigator;
import kr.co.d2.jdm.map.navigation.NavigatorBaidu;
import kr.co.d2.jdm.map.navigation.NavigatorGoogle;
import kr.co.d2.jdm.networking.HttpManager;
import kr.co.d2.jdm.networking.JsonResponse;
import kr.co.d2.jdm.networking.response.PoiListResponse;
import kr.co.d2.jdm.networking.response.SubWayListResponse;
import kr.co.d2.jdm.networking.response.data.PoiData;
import kr.co.d2.jdm.networking.response.data.ShopData;
import kr.co.d2.jdm.networking.response.data.SubWayData;
import kr.co.d2.jdm.observer.location.LocationChange;
import kr.co.d2.jdm.observer.location.component.LocationChangedObserver;
import kr.co.d2.jdm.poi.PoiDetailActivity;
import kr.co.d2.jdm.preferences.Config;
import kr.co.d2.jdm.subway.SubWayWebActivity;
import kr.co.d2.jdm.util.D2Log;
import kr.co.d2.jdm.util.LogTracking;
import kr.co.d2.jdm.util.Util;
import kr.co.d2.jdm.widget.CategoryLayout;
import kr.co.d2.jdm.widget.CategoryLayout.CategoryMenu;
import kr.co.d2.jdm.widget.CategoryLayout.CategoryMenuListener;
import kr.co.d2.jdm.widget.CategoryLayout.Mode;
import kr.co.d2.jdm.wifi.WifiDetailActivity;
import kr.co.d2.jdm.wifi.component.WifiData;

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
 * Receives taps on empty map through MapEventsReceiver, info-window open and close through
 * MapMarkerListener, and GPS updates pushed by the LocationChange singleton through
 * LocationChangedObserver.
 */
public class MapActivity extends BaseActivity implements MapEventsReceiver, MapMarkerListener, LocationChangedObserver {
  
  private final String TAG = MapActivity.class.getSimpleName();
  
  private DrawerLayout mMenuDrawer = null;
  private WebView mMenuWebView = null;
  private LinearLayout mMenuLayout = null;
  
  private MapView mMapView = null;
  private D2DirectedLocationOverlay mLocationOverlay = null;
  private FolderOverlay mItineraryMarkers = null;
  private MapMarkerInfoWindow mMarkerInfoWindow = null;
  private OnItineraryMarkerDragListener mItineraryListener = null;
  
  /**
   * The marker whose info window is open, set in onOpen and cleared at the end of onClose; the
   * three panel click handlers and searchDirections cast its related object, so they rely on a
   * panel being visible only while this is set.
   */
  private Marker mTargetMarker = null;
  
  /**
   * Read from the "map_type" extra in initialize; stays null until then, which is why onOpen and
   * onClose check it before doing anything.
   */
  private MapType mType = null;
  
  private ImageButton mCurrentLocationButton = null;
  private ImageButton mDirectionsButton = null;
  private ImageButton mSubWayButton = null;
  
  private CategoryLayout mCategoryLayout = null;
  private ImageView mShadowView = null;
  
  private LinearLayout mPoiInfoLayout = null;
  private ImageView mThumbnailView = null;
  private ImageView mCouponView = null;
  private TextView mStoreNameView = null;
  private TextView mCategoryView = null;
  private RatingBar mBudgetRatingView = null;
  private RatingBar mRatingView = null;
  private TextView mDistanceView = null;
  
  private LinearLayout mSubwayInfoLayout = null;
  private LinearLayout mSubwaySwitchLayout = null;
  private TextView mSubWayNameView = null;
  private TextView mSubWayDistanceView = null;
  private ImageView mLineImageView = null;
  
  /**
   * Markers added by the subway toggle or by processingSubWayMarker. In SUBWAY mode index 0 is the
   * station named by the intent and is never removed by requestSubWay; initSubway resets the list
   * to null on every initialize.
   */
  private ArrayList<Marker> mSubWayMarkerList = null;
  /**
   * Toggle state of the subway button; flipped by requestSubWay before its HTTP reply arrives, so
   * the button shows the new state at once.
   */
  private boolean isSubWayPinEnable = false;
  
  private LinearLayout mWifiInfoLayout = null;
  private TextView mWifiNameView = null;
  private TextView mWifiSsidNameView = null;
  private TextView mWifiiDstanceView = null;
  
  /**
   * Category groups preselected by the intent for TOUR and COUPON maps; the live selection used
   * for filtering is read back from mCategoryLayout.getGroupMenuClickList().
   */
  private ArrayList<String> mGroupClickList = null;
  
  /**
   * Keeps the full POI list loaded for a TOUR map so a category click can redraw markers without a
   * new request; FAVORITES_TOUR also uses it for its id-based load.
   */
  private PoiLoadMoreRefreshInfo mPoiLoadMoreRefreshInfo = null;
  private CouponLoadMoreRefreshInfo mCouponLoadMoreRefreshInfo = null;
  
  /**
   * Fixed map center used when every shown POI has city code 6 and as the starting point of a
   * COUPON map.
   */
  final double JEJU_LATITUDE = 33.3342303;
  final double JEJU_LONGITUDE = 126.5209901;
  
  /**
   * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
   */
  final int STORAGE_REQUEST = 100;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.map_activity_layout);
  
    // Registered before the permission check so GPS updates arrive even while initialize is still
    // pending; locationChanged copes with the overlay not existing yet.
    LocationChange.getInstance().registerObserver(this);
  
    // Below API 23 storage permissions are granted at install time, so only newer devices may need
    // the prompt; when it is needed, initialize is deferred to onRequestPermissionsResult.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
              || checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      
        // The popup only asks; the system dialog opens when the user taps its button.
        Util.showPopUpMessage(MapActivity.this, getString(R.string.storage_permissions_request), new OnClickListener() {
          @Override
          public void onClick(View v) {
            ActivityCompat.requestPermissions(MapActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, STORAGE_REQUEST);
          }
        });
      }
      else {
        Intent intent = getIntent();
        initialize(intent);
      }
    }
    else {
      Intent intent = getIntent();
      initialize(intent);
    }
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Kept, so that the permission result initializes from this intent.
    setIntent(intent);
  
    // Closes any open marker first so its panel and directions button are hidden before
    // initMapView discards the markers.
    if(mTargetMarker != null) {
      onClose(mTargetMarker);
    }
  
    // Same permission gate as onCreate, but initializing from the new intent.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
              || checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      
        Util.showPopUpMessage(MapActivity.this, getString(R.string.storage_permissions_request), new OnClickListener() {
          @Override
          public void onClick(View v) {
            ActivityCompat.requestPermissions(MapActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, STORAGE_REQUEST);
          }
        });
      }
      else {
        initialize(intent);
      }
    }
    else {
      initialize(intent);
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  
    // Started on every resume so the GpsInfo coordinates read by currentLocation, distanceTo and
    // requestSubWay stay current.
    GpsInfo.getInstance(getApplicationContext()).startGps();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  
    // Pairs with the registration in onCreate so the singleton stops calling this finished
    // activity.
    LocationChange.getInstance().removeObserver(this);
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    
    // Only STORAGE_REQUEST is handled; other request codes fall through and do nothing.
    switch (requestCode) {
      case STORAGE_REQUEST:
      {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          
          Intent intent = getIntent();
          initialize(intent);
          
        } else {
          
          // The map is initialized even when the permission is denied.
          Intent intent = getIntent();
          initialize(intent);
        }
        return;
      }
    }
  }
  
  private void initialize(Intent intent) {
    // Runs BaseActivity setup first; the init methods below then look up the views and each
    // overwrites the listeners of the previous initialize.
    super.initialize();
  
    initTitleView();
    initSlideMenuView();
    // Must run before the marker-building cases below, since it creates mMapView,
    // mMarkerInfoWindow and the mItineraryMarkers folder they add to.
    initMapView();
    
    initCategoryView();
    initCurrentLocationButtonView();
    initDirectionsButtonView();
    
    initSubway();
    initPoi();
    initWifi();
    
    if(intent != null) {
      // The switch below dereferences this value, so every intent that reaches this activity has
      // to carry "map_type".
      mType = (MapType)intent.getSerializableExtra("map_type");
      
      switch (mType) {
        case WIFI:
        {
          @SuppressWarnings("unchecked")
          ArrayList<WifiData> wifiList = (ArrayList<WifiData>)intent.getSerializableExtra("wifi_list");
          processingWifiMarker(wifiList);
          break;
        }
        case TOUR:
        {
          // The dialog stays up until the asynchronous POI refresh calls refreshCompleted.
          Util.showProgressDialog(MapActivity.this);
  
          String[] menu = getResources().getStringArray(R.array.category_list);
          // Builds the category buttons from the category_list array and marks the intent's groups
          // as selected, so processingTourMarker later filters by that selection.
          CategoryMenu categoryMenu = mCategoryLayout.getCategoryMenu(menu);
          mCategoryLayout.setAllButtonEnable(true);
          mCategoryLayout.makeGroupingMenuButton(MapActivity.this, categoryMenu);
          mCategoryLayout.setCurrentLocationButtonEnalbe(false);
          mGroupClickList = intent.getStringArrayListExtra("group_click_list");
          mCategoryLayout.selectedButton(mGroupClickList);
          
          mPoiLoadMoreRefreshInfo = new PoiLoadMoreRefreshInfo();
          
          mShadowView.bringToFront();
          mCurrentLocationButton.bringToFront();
          
          // Making the category bar visible switches processingTourMarker into its filtered
          // branch; FAVORITES_TOUR leaves it hidden and gets every POI drawn unfiltered.
          mCategoryLayout.setVisibility(View.VISIBLE);
          
          mPoiLoadMoreRefreshInfo.setGroupList(mGroupClickList);
          
          String region = intent.getStringExtra("region");
          mPoiLoadMoreRefreshInfo.setRegion(region);
          // With ListType.ALL set, the region from the intent limits the load; the listener draws
          // from getTotalList once the data is in.
          mPoiLoadMoreRefreshInfo.setListType(ListType.ALL);
  
          RefreshData refreshData = new RefreshDataPoi(getApplicationContext(), mPoiLoadMoreRefreshInfo);
          refreshData.setListener(new RefreshListener() {
            @Override
            public void refreshCompleted() {
              processingTourMarker(mPoiLoadMoreRefreshInfo.getTotalList());
              Util.dismissProgressDialog();
            }
          });
          refreshData.refreshData();
          
          break;
        }
        case THEME:
        {
          ArrayList<PoiData> themeList = intent.getParcelableArrayListExtra("theme_list");
          processingThemeTourMarker(themeList);
          break;
        }
        case ONE_TOUR:
        {
          ArrayList<PoiData> tourList = intent.getParcelableArrayListExtra("tour_list");
          processingTourMarker(tourList);
          break;
        }
        case SUBWAY:
        {
          String code = intent.getStringExtra("code");
          String frcode = intent.getStringExtra("frcode");
          processingSubWayMarker(code, frcode);
          break;
        }
        case FAVORITES_TOUR:
        {
          // POIs are loaded by the id list carried in "poi_list"; no progress dialog is shown and
          // the category bar stays hidden.
          mPoiLoadMoreRefreshInfo = new PoiLoadMoreRefreshInfo();
  
          String poiList = intent.getStringExtra("poi_list");
          mPoiLoadMoreRefreshInfo.setPoiIds(poiList);
  
          RefreshData refreshData = new RefreshDataPoi(getApplicationContext(), mPoiLoadMoreRefreshInfo);
          refreshData.setListener(new RefreshListener() {
            @Override
            public void refreshCompleted() {
              processingTourMarker(mPoiLoadMoreRefreshInfo.getTotalList());
            }
          });
          refreshData.refreshData();
          
          break;
        }
        case FAVORITES_GROUP_TOUR:
        {
          ArrayList<PoiData> tourList = intent.getParcelableArrayListExtra("tour_list");
          processingTourMarker(tourList);
          break;
        }
        case COUPON:
        {
          // Coupon maps show no subway toggle; processingCouponTourMarker hides it again after the
          // data loads.
          mCurrentLocationButton.setVisibility(View.VISIBLE);
          mSubWayButton.setVisibility(View.GONE);
          
          // Centers on the fixed point right away, so the map is already there while the coupon
          // data loads.
          moveTo(JEJU_LATITUDE, JEJU_LONGITUDE);
          
          Util.showProgressDialog(MapActivity.this);
          
          String[] menu = getResources().getStringArray(R.array.category_list);
          CategoryMenu categoryMenu = mCategoryLayout.getCategoryMenu(menu);
          mCategoryLayout.makeGroupingMenuButton(MapActivity.this, categoryMenu);
          mCategoryLayout.setCurrentLocationButtonEnalbe(false);
          mCategoryLayout.setAllButtonEnable(true);
          mGroupClickList = intent.getStringArrayListExtra("group_click_list");
          mCategoryLayout.selectedButton(mGroupClickList);
          
          mCouponLoadMoreRefreshInfo = new CouponLoadMoreRefreshInfo();
          
          TripNBuy tripnbuy = (TripNBuy)getApplication();
          // Starts from the shop list held by the TripNBuy application object and the intent's
          // category groups; the listener then draws from getCouponList.
          mCouponLoadMoreRefreshInfo.setShopTotalList(tripnbuy.getShopList());
          mCouponLoadMoreRefreshInfo.setGroupList(mGroupClickList);
          
          mShadowView.bringToFront();
          mCurrentLocationButton.bringToFront();
          
          mCategoryLayout.setVisibility(View.VISIBLE);
          
          RefreshData refreshData = new RefreshDataCoupon(getApplicationContext(), mCouponLoadMoreRefreshInfo);
          refreshData.setListener(new RefreshListener() {
            @Override
            public void refreshCompleted() {
              processingCouponTourMarker(mCouponLoadMoreRefreshInfo.getCouponList());
              Util.dismissProgressDialog();
            }
          });
          refreshData.refreshData();
          
          break;
        }
      }
    }
  }
  
  private void initTitleView() {
    setTitleImage(R.drawable.title_tour_map);
  }
  
  private void initSlideMenuView() {
    mMenuDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
    mMenuWebView = (WebView)findViewById(R.id.menu_webview);
    mMenuLayout = (LinearLayout)findViewById(R.id.menu_drawer);
    
    // BaseActivity wires the drawer's menu button and web view; refreshSideMenu then loads the
    // menu content.
    initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
    refreshSideMenu();
  }
  
  private void initMapView() {
    mItineraryListener = new OnItineraryMarkerDragListener();
    
    GenericMapView genericMap = (GenericMapView)findViewById(R.id.map);
    // The plain tile provider replaces the GenericMapView default before the inner MapView is
    // taken from it.
    MapTileProviderBasic bitmapProvider = new MapTileProviderBasic(getApplicationContext());
    genericMap.setTileProvider(bitmapProvider);
    
    mMapView = genericMap.getMapView();
    mMapView.setBuiltInZoomControls(false);
    mMapView.setMultiTouchControls(true);
    
    IMapController mapController = mMapView.getController();
    
    // Clearing the overlays drops all markers of an earlier intent. The events overlay goes in
    // first and the marker folder last, and osmdroid hands touch events to the most recently added
    // overlays first, so a tap on a marker reaches the marker before the empty-map handler.
    mMapView.getOverlays().clear();
    MapEventsOverlay overlay = new MapEventsOverlay(this, this);
    mMapView.getOverlays().add(overlay);
    mMapView.setTilesScaledToDpi(true);
    // Zoom 18 is the starting level under a cap of 19; the marker processors drop to 9 when they
    // show the whole fixed region.
    mMapView.setMaxZoomLevel(19);
    mapController.setZoom(18);
    
    mLocationOverlay = new D2DirectedLocationOverlay(this);
    mMapView.getOverlays().add(mLocationOverlay);
    // Placed on the current GpsInfo fix; locationChanged moves it afterwards.
    mLocationOverlay.setLocation(new GeoPoint(GpsInfo.getInstance(getApplicationContext()).getLatitude(), GpsInfo.getInstance(getApplicationContext()).getLongitude()));
  
    ScaleBarOverlay scaleBarOverlay = new ScaleBarOverlay(mMapView);
    mMapView.getOverlays().add(scaleBarOverlay);
  
    // Centers on the GPS fix 500 ms later from the view's message queue, so a moveTo issued by
    // initialize (also delayed 500 ms, but posted later) runs after this and wins.
    mMapView.postDelayed(new Runnable() {
      @Override
      public void run() {
        GeoPoint geoPoint = new GeoPoint(GpsInfo.getInstance(getApplicationContext()).getLatitude(), GpsInfo.getInstance(getApplicationContext()).getLongitude());
        mMapView.getController().setCenter(geoPoint);
      }
    }, 500);
  
    // All markers share this one info window, which receives this activity as its
    // MapMarkerListener; that is how onOpen and onClose get called.
    mMarkerInfoWindow = new MapMarkerInfoWindow(R.layout.itinerary_bubble, mMapView, this, getApplicationContext());
    mItineraryMarkers = new FolderOverlay(this);
    mMapView.getOverlays().add(mItineraryMarkers);
  
    mMapView.invalidate();
  }
  
  private void initCategoryView() {
    // The layout is looked up once and then only cleared, so repeated initialize calls reuse the
    // same view.
    if(mCategoryLayout == null) {
      mCategoryLayout = (CategoryLayout)findViewById(R.id.category_layout);
    }
    
    mCategoryLayout.clearView();
    
    mShadowView = (ImageView)findViewById(R.id.shadow_view);
    mCategoryLayout.setMode(Mode.SINGLE);
    mCategoryLayout.setMenuListener(new CategoryMenuListener() {
      @Override
      public void menuClick(int index) {
        // Index -1 stands for the category bar's current-location button; any other index is a
        // category change.
        if(index != -1) {
          // Closes the open marker first because its marker object is about to be removed from the
          // folder.
          onClose(mTargetMarker);
          
          // When station pins are on, requestSubWay switches them off, and setSelected mirrors the
          // new false state onto the button.
          if(isSubWayPinEnable) {
            requestSubWay();
            mSubWayButton.setSelected(isSubWayPinEnable);
          }
          
          mItineraryMarkers.getItems().clear();
          
          // Redraws from the cached list, and the processors re-read the category selection, so
          // the click acts as a filter; for other map types the markers stay cleared.
          if(mType == MapType.TOUR) {
            processingTourMarker(mPoiLoadMoreRefreshInfo.getTotalList());
          }
          else if(mType == MapType.COUPON) {
            processingCouponTourMarker(mCouponLoadMoreRefreshInfo.getCouponList());
          }
        }
        else {
          currentLocation();
        }
      }
    });
  }
  
  private void initCurrentLocationButtonView() {
    mCurrentLocationButton = (ImageButton)findViewById(R.id.currentLocationButton);
    mCurrentLocationButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        currentLocation();
      }
    });
  }
  
  private void initDirectionsButtonView() {
    mDirectionsButton = (ImageButton)findViewById(R.id.directionsButton);
    mDirectionsButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        searchDirections();
      }
    });
  }
  
  private void initSubway() {
    mSubWayButton = (ImageButton)findViewById(R.id.subWayButton);
    mSubwayInfoLayout = (LinearLayout)findViewById(R.id.subway_info_layout);
    mSubwaySwitchLayout = (LinearLayout)findViewById(R.id.subway_switline);
    mSubWayNameView = (TextView)findViewById(R.id.subway_name_view);
    mSubWayDistanceView = (TextView)findViewById(R.id.subway_distance_view);
    mLineImageView = (ImageView)findViewById(R.id.line_image);
  
    // initMapView dropped the earlier intent's markers: its subway pins and their toggle go with them,
    // so a new SUBWAY intent puts its own station at index 0.
    mSubWayMarkerList = null;
    isSubWayPinEnable = false;
    // Clears the button's selected look so it matches the reset toggle.
    mSubWayButton.setSelected(isSubWayPinEnable);
  
    mSubWayButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        requestSubWay();
        mSubWayButton.setSelected(isSubWayPinEnable);
      }
    });
  
    mSubwayInfoLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Assumes a subway marker is open; this panel is shown only by subWayInfoOpen.
        Object object = mTargetMarker.getRelatedObject();
        final SubWayData subWay = (SubWayData)object;
  
        Intent intent = new Intent(MapActivity.this, SubWayWebActivity.class);
        intent.putExtra("subway", subWay);
        // CLEAR_TOP with SINGLE_TOP reuses an existing SubWayWebActivity on the back stack rather
        // than stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
      }
    });
  }
  
  private void initPoi() {
    mPoiInfoLayout = (LinearLayout)findViewById(R.id.poi_info_layout);
    mThumbnailView = (ImageView)findViewById(R.id.thumbnail_image_view);
    mCouponView = (ImageView)findViewById(R.id.coupon_image_view);
    mStoreNameView = (TextView)findViewById(R.id.store_name_view);
    mCategoryView = (TextView)findViewById(R.id.category_name_view);
    mBudgetRatingView = (RatingBar)findViewById(R.id.budget_ratingbar);
    mRatingView = (RatingBar)findViewById(R.id.ratingbar);
    mDistanceView = (TextView)findViewById(R.id.distance_view);
  
    mPoiInfoLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Object object = mTargetMarker.getRelatedObject();
        final PoiData poi = (PoiData)object;
  
        Intent intent = new Intent(MapActivity.this, PoiDetailActivity.class);
        // The detail screen gets the POI id as a string plus the coupon flag that
        // createTourMarkers set from the shop list.
        intent.putExtra("poi_id", String.valueOf(poi.getPoiId()));
        intent.putExtra("popup", false);
        intent.putExtra("coupon", poi.isCoupon());
        startActivity(intent);
      }
    });
  }
  
  private void initWifi() {
    mWifiInfoLayout = (LinearLayout)findViewById(R.id.wifi_info_layout);
    mWifiNameView = (TextView)findViewById(R.id.wifi_name_view);
    mWifiSsidNameView = (TextView)findViewById(R.id.wifi_ssid_name_view);
    mWifiiDstanceView = (TextView)findViewById(R.id.wifi_distance_view);
  
    mWifiInfoLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Object object = mTargetMarker.getRelatedObject();
        WifiData wifi = (WifiData)object;
  
        Intent intent = new Intent(MapActivity.this, WifiDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("wifi_item", wifi);
        startActivity(intent);
  
        // Logs the opening under the "wifilist" menu with the spot's id after the detail screen is
        // started.
        LogTracking.sendMenuTrackingInfo(getApplicationContext(), "wifilist", wifi.getId());
      }
    });
  }
  
  // 현재위치
  private void currentLocation() {
    // String.valueOf(0.0) gives "0.0", so the check below treats an exact zero latitude or
    // longitude as no GPS fix and shows the weak-signal toast.
    String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude()); //위도
    String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());//경도
    
    if(!lati.equals("0.0") && !longi.equals("0.0")) {
      // Animates to the overlay's location rather than re-reading GpsInfo, so it goes to the point
      // locationChanged last set.
      mMapView.getController().animateTo(mLocationOverlay.getLocation());
      D2Log.d(TAG, "현재위치로 이동 = " + mLocationOverlay.getLocation());
    }
    else {
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_gps_weak), Toast.LENGTH_LONG).show();
    }
  }
  
  private void requestSubWay() {
    // Turning off: markers leave the overlay first, then the list, each skipping index 0 in SUBWAY
    // mode so the intent's station survives.
    if(isSubWayPinEnable) {
      if(mSubWayMarkerList != null) {
        for(int index = 0; index < mSubWayMarkerList.size(); index++) {
          Marker marker = mSubWayMarkerList.get(index);
          if(index == 0 && mType == MapType.SUBWAY) { }
          else {
            mItineraryMarkers.getItems().remove(marker);
          }
        }
  
        // Removed from the end so that no element is skipped
        for(int index = mSubWayMarkerList.size() - 1; index >= 0; index--) {
          // Example: with four markers in SUBWAY mode, indices 3, 2 and 1 are removed and the list
          // keeps one marker.
          if(index == 0 && mType == MapType.SUBWAY) { }
          else {
            mSubWayMarkerList.remove(index);
          }
        }
      }
  
      if(mTargetMarker != null){
        Object object = mTargetMarker.getRelatedObject();
        if (object instanceof SubWayData) {
          // 지하철정보 클릭된 상태에서 버튼이 눌렸으면 정보 닫기 동일 로직
          subWayInfoClose(mTargetMarker);
        }
      }
  
      mMapView.invalidate();
  
      isSubWayPinEnable = false;
    }
    else {
      // Turning on: the state flips before the request, so a second tap before the reply arrives
      // takes the turning-off branch.
      isSubWayPinEnable = true;
  
      Config.getLanguage(getApplicationContext(), "ch");
  
      String lati = "";
      String longi = "";
  
      // Stations are searched around the open marker's coordinates, or around the GPS fix when
      // nothing is open; an open marker of another kind leaves both strings empty.
      if(mTargetMarker != null) {
        Object object = mTargetMarker.getRelatedObject();
        if (object instanceof SubWayData) {
          SubWayData subWay = (SubWayData)object;
          lati = subWay.getLatitude();
          longi = subWay.getLongitude();
        }
        else if(object instanceof WifiData) {
          WifiData wifi = (WifiData)object;
          lati = wifi.getLati();
          longi = wifi.getLongi();
        }
        else if(object instanceof PoiData) {
          PoiData tour = (PoiData)object;
          lati = tour.getLatitude();
          longi = tour.getLongitude();
        }
      }
      else {
        lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude()); //위도
        longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());//경도
      }
 
      HttpManager.getInstance().subWayList(getApplicationContext(), lati, longi, new JsonResponse() {
        @Override
        public void onCompleted(RequestToJson requestToJson) {
          // A null result, a status other than 200, or an empty list adds nothing, yet the toggle
          // stays on.
          if(requestToJson != null){
            if (requestToJson.getStatusCode() == 200) {
              SubWayListResponse response = (SubWayListResponse) requestToJson.getDeserializeObject();
              if (response != null) {
                ArrayList<SubWayData> list = response.getResponse();
                if (list != null && !list.isEmpty()) {
                  if (mSubWayMarkerList == null) {
                    mSubWayMarkerList = new ArrayList<>();
                  }
                  else {
                    // Drops a station from the reply that matches the kept index-0 station on both
                    // code and frcode, so the intent's station is not drawn twice.
                    if(mType == MapType.SUBWAY && !mSubWayMarkerList.isEmpty()) {
                      Marker marker = mSubWayMarkerList.get(0);
                      SubWayData subWay = (SubWayData)marker.getRelatedObject();
  
                      SubWayData subWayDuplicated = null;
                      for(SubWayData subWayData : list) {
                        if(subWay.getCode().equals(subWayData.getCode()) && subWay.getFrcode().equals(subWayData.getFrcode())) {
                          subWayDuplicated = subWayData;
                          break;
                        }
                      }
  
                      if(subWayDuplicated != null) {
                        list.remove(subWayDuplicated);
                      }
                    }
                  }
                  
                  for(SubWayData subWay : list) {
                    // Location.distanceTo gives meters as a float; rounding stores for example
                    // 1234.6 as 1235, which the subway panel shows through Util.mToKm.
                    double distance = distanceTo(Double.valueOf(subWay.getLatitude()), Double.valueOf(subWay.getLongitude()));
                    subWay.setDistance((int)Math.round(distance));
  
                    Marker marker = createSubWayMarkers(subWay);
                    mSubWayMarkerList.add(marker);
                    
                    // In SUBWAY mode each added station re-queues a move to the index-0 station
                    // and reopens its bubble, so the view ends on that station.
                    if(mType == MapType.SUBWAY) {
                      Marker tempMarker = mSubWayMarkerList.get(0);
                      SubWayData tempSubWay = (SubWayData)tempMarker.getRelatedObject();
                      double latitude = Double.valueOf(tempSubWay.getLatitude());
                      double longitude = Double.valueOf(tempSubWay.getLongitude());
                      moveTo(latitude, longitude);
                      tempMarker.showInfoWindow();
                    }
                  }
                }
              }
            }
          }
        }
      });
    }
  }
  
  private double distanceTo(double latitude, double longitude) {
    // The provider names are only labels; the result is the distance in meters from the current
    // GPS fix to the given point.
    Location locationA = new Location("point A");
    locationA.setLatitude(GpsInfo.getInstance(getApplicationContext()).getLatitude());
    locationA.setLongitude(GpsInfo.getInstance(getApplicationContext()).getLongitude());
  
    Location locationB = new Location("point B");
    locationB.setLatitude(latitude);
    locationB.setLongitude(longitude);
  
    return locationA.distanceTo(locationB);
  }
  
  private void processingWifiMarker(ArrayList<WifiData> wifiList) {
    if(wifiList != null) {
      // Several spots only get markers; with exactly one the map moves to it and opens its bubble,
      // and an empty list adds nothing.
      if(wifiList.size() > 1) {
        for(WifiData wifi : wifiList) {
          createWifiMarkers(wifi);
        }
      }
      else {
        for(WifiData wifi : wifiList) {
          Marker marker = createWifiMarkers(wifi);
          
          double latitude = Double.valueOf(wifi.getLati());
          double longitude = Double.valueOf(wifi.getLongi());
          moveTo(latitude, longitude);
          marker.showInfoWindow();
        }
      }
    }
  }
  
  private Marker createSubWayMarkers(SubWayData subWay) {
    GeoPoint p = new GeoPoint(Double.valueOf(subWay.getLatitude()), Double.valueOf(subWay.getLongitude()));
    
    Marker marker = new Marker(mMapView);
    // Bottom-center anchoring puts the pin's tip on the coordinate; markers are never draggable,
    // so the drag listener has nothing to do.
    marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
    marker.setInfoWindow(mMarkerInfoWindow);
    marker.setOnMarkerDragListener(mItineraryListener);
    marker.setDraggable(false);
    mItineraryMarkers.add(marker);
  
    // Language code from Config, with "ch" as the default argument, picks which station name is
    // shown as the title.
    String lang = Config.getLanguage(getApplicationContext(), "ch");
    marker.setTitle(subWay.getName(lang));
    marker.setRelatedObject(subWay);
    marker.setPosition(p);
    // The small pin marks a closed marker; subWayInfoOpen switches to the large pin and
    // subWayInfoClose back.
    marker.setIcon(getResources().getDrawable(R.drawable.pin_subway_s));
    mMapView.invalidate();
    return marker;
  }
  
  private void subWayInfoOpen(Marker marker) {
    marker.setIcon(getResources().getDrawable(R.drawable.pin_subway));
    
    // Showing one panel hides the other two, so only one bottom panel is ever visible from these
    // open methods.
    mPoiInfoLayout.setVisibility(View.GONE);
    mSubwayInfoLayout.setVisibility(View.VISIBLE);
    mWifiInfoLayout.setVisibility(View.GONE);
    mDirectionsButton.setVisibility(View.VISIBLE);
    
    SubWayData subWay = (SubWayData)marker.getRelatedObject();
  
    String lang = Config.getLanguage(getApplicationContext(), "ch");
    mSubWayNameView.setText(subWay.getName(lang));
    mSubWayDistanceView.setText(Util.mToKm(String.valueOf(subWay.getDistance())));
    
    ArrayList<String> switchList = subWay.getSwitchLineImages();
    // Cleared before refilling so reopening, or a language change calling this again, does not
    // stack duplicate line images.
    mSubwaySwitchLayout.removeAllViews();
  
    if(switchList != null && !switchList.isEmpty()) {
      for(String imgsrc : switchList) {
        ImageView view = new ImageView(getApplicationContext());
        LayoutParams parmas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each transfer-line image sits in a wrap-content box with a 5 dp right gap; Glide loads
        // them asynchronously, starting from a 10% thumbnail.
        parmas.rightMargin = Util.dpToPx(getApplicationContext(), 5.0f);
        view.setLayoutParams(parmas);
        Glide.with(getApplicationContext()).load(imgsrc).thumbnail(0.1f).into(view);
  
        mSubwaySwitchLayout.addView(view);
      }
    }
  
    Glide.with(getApplicationContext()).load(subWay.getLineImage()).thumbnail(0.1f).into(mLineImageView);
  }
  
  private void subWayInfoClose(Marker marker) {
    // Null-tolerant because callers may pass mTargetMarker; the panel and directions button are
    // hidden either way.
    if(marker != null) {
      marker.setIcon(getResources().getDrawable(R.drawable.pin_subway_s));
    }
    
    mSubwayInfoLayout.setVisibility(View.GONE);
    mDirectionsButton.setVisibility(View.GONE);
  }
  
  private Marker createWifiMarkers(WifiData wifi) {
    GeoPoint p = new GeoPoint(Double.valueOf(wifi.getLati()), Double.valueOf(wifi.getLongi()));
    
    Marker marker = new Marker(mMapView);
    marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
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
  
  private void wifiInfoOpen(Marker marker) {
    marker.setIcon(getResources().getDrawable(R.drawable.pin_wifi));
    
    mWifiInfoLayout.setVisibility(View.VISIBLE);
    mPoiInfoLayout.setVisibility(View.GONE);
    mSubwayInfoLayout.setVisibility(View.GONE);
    mDirectionsButton.setVisibility(View.VISIBLE);
    
    WifiData wifi = (WifiData)marker.getRelatedObject();
    mWifiNameView.setText(wifi.getName());
    mWifiSsidNameView.setText(wifi.getSsid());
    mWifiiDstanceView.setText(Util.mToKm(String.valueOf(wifi.getDistance())));
  }
  
  private void wifiInfoClose(Marker marker) {
    marker.setIcon(getResources().getDrawable(R.drawable.pin_wifi_s));
    
    mWifiInfoLayout.setVisibility(View.GONE);
    mDirectionsButton.setVisibility(View.GONE);
  }
  
  private void processingSubWayMarker(String code, String frcode) {
    // Loads one station by code and frcode. On the first SUBWAY initialize the marker list was
    // just reset to null, so the station returned first becomes index 0, which requestSubWay
    // keeps.
    HttpManager.getInstance().subWayDetailList(getApplicationContext(), code, frcode, new JsonResponse() {
      @Override
      public void onCompleted(RequestToJson requestToJson) {
        if(requestToJson != null){
          if (requestToJson.getStatusCode() == 200) {
            SubWayListResponse response = (SubWayListResponse) requestToJson.getDeserializeObject();
            if (response != null) {
              ArrayList<SubWayData> list = response.getResponse();
              if (list != null && !list.isEmpty()) {
                // Mirrors the reply handling in requestSubWay: same duplicate filter against index
                // 0, same distance rounding, same move to index 0.
                if (mSubWayMarkerList == null) {
                  mSubWayMarkerList = new ArrayList<>();
                }
                else {
                  if(mType == MapType.SUBWAY && !mSubWayMarkerList.isEmpty()) {
                    Marker marker = mSubWayMarkerList.get(0);
                    SubWayData subWay = (SubWayData)marker.getRelatedObject();
  
                    SubWayData subWayDuplicated = null;
                    for(SubWayData subWayData : list) {
                      if(subWay.getCode().equals(subWayData.getCode()) && subWay.getFrcode().equals(subWayData.getFrcode())) {
                        subWayDuplicated = subWayData;
                        break;
                      }
                    }
  
                    if(subWayDuplicated != null) {
                      list.remove(subWayDuplicated);
                    }
                  }
                }
  
                for(SubWayData subWay : list) {
                  double distance = distanceTo(Double.valueOf(subWay.getLatitude()), Double.valueOf(subWay.getLongitude()));
                  subWay.setDistance((int)Math.round(distance));
  
                  Marker marker = createSubWayMarkers(subWay);
                  mSubWayMarkerList.add(marker);
  
                  if(mType == MapType.SUBWAY) {
                    Marker tempMarker = mSubWayMarkerList.get(0);
                    SubWayData tempSubWay = (SubWayData)tempMarker.getRelatedObject();
                    double latitude = Double.valueOf(tempSubWay.getLatitude());
                    double longitude = Double.valueOf(tempSubWay.getLongitude());
                    moveTo(latitude, longitude);
                    tempMarker.showInfoWindow();
                  }
                }
              }
            }
          }
        }
      }
    });
  }
  
  private void processingTourMarker(ArrayList<PoiData> tourList) {
    if(tourList != null) {
      // More than one POI: with the category bar hidden every POI is drawn unfiltered, and with it
      // visible only those whose groupping2 matches a selected group, or every POI when the ALL
      // group is selected.
      if(tourList.size() > 1) {
        boolean isAllJeju = true;
  
        // Markers are numbered from 1 and capped at 99. Example: with 150 POIs, count reaches 100
        // on the 100th, the loop breaks, and 99 markers exist.
        if(mCategoryLayout.getVisibility() != View.VISIBLE) {
          int count = 0;
          Marker marker = null;
          for (PoiData tour : tourList) {
            D2Log.i(TAG, "tour city : " + tour.getPoiId() + ", " + tour.getCity());
            
            if (tour.getCity() != 6) {
              isAllJeju = false;
            }
            
            // The city check runs before the cap test, so the 100th POI still counts toward
            // isAllJeju though it gets no marker.
            count += 1;
            
            if (count > 99) {
              break;
            } else if (marker == null) {
              marker = createTourMarkers(tour, count);
            } else {
              createTourMarkers(tour, count);
            }
          }
  
          // Only when every checked POI has city code 6 does the map zoom out to level 9 on the
          // fixed center, hide the subway toggle and open the first marker's bubble.
          if(isAllJeju && marker != null) {
            mSubWayButton.setVisibility(View.GONE);
            mMapView.getController().setZoom(9);
            moveTo(JEJU_LATITUDE, JEJU_LONGITUDE);
            marker.showInfoWindow();
          }
          else {
            mSubWayButton.setVisibility(View.VISIBLE);
          }
        }
        else {
          // An empty category selection draws nothing and ends here, so mSubWayButton keeps
          // whatever visibility it had.
          if(mCategoryLayout.getGroupMenuClickList().isEmpty()) {
            mMapView.invalidate();
            return;
          }
  
          int count = 0;
          Marker marker = null;
          for (PoiData tour : tourList) {
            for (String type : mCategoryLayout.getGroupMenuClickList()) {
              // Each POI is compared with every selected group; in this branch no bubble is opened
              // afterward.
              if (tour.getGroupping2().equalsIgnoreCase(type) || type.equalsIgnoreCase(ListType.ALL.getType())) {
                D2Log.i(TAG, "tour city : " + tour.getPoiId() + ", " + tour.getCity());
                
                if (tour.getCity() != 6) {
                  isAllJeju = false;
                }
                
                if (count <= 99) {
                  count += 1;
                  marker = createTourMarkers(tour, count);
                } else {
                  break;
                }
              }
            }
          }
  
          if(isAllJeju && marker != null) {
            mSubWayButton.setVisibility(View.GONE);
            mMapView.getController().setZoom(9);
            moveTo(JEJU_LATITUDE, JEJU_LONGITUDE);
          }
          else {
            mSubWayButton.setVisibility(View.VISIBLE);
          }
        }
      }
      else {
        // One POI or an empty list: the same category filter applies when the bar is visible, and
        // a drawn marker is centered and opened.
        Marker marker = null;
        for(PoiData tour : tourList) {
          if(mCategoryLayout.getVisibility() == View.VISIBLE) {
            if(mCategoryLayout.getGroupMenuClickList().isEmpty()) {
              mMapView.invalidate();
              return;
            }
  
            for (String type : mCategoryLayout.getGroupMenuClickList()) {
              if (tour.getGroupping2().equalsIgnoreCase(type) || type.equalsIgnoreCase(ListType.ALL.getType())) {
                marker = createTourMarkers(tour, 1);
              }
            }
          }
          else {
            marker = createTourMarkers(tour, 1);
          }
         
          if(marker != null) {
            // City code 6 centers on the fixed point at zoom 9 without the subway toggle; any
            // other city centers on the POI itself.
            if(tour.getCity() == 6) {
              mSubWayButton.setVisibility(View.GONE);
              mMapView.getController().setZoom(9);
              moveTo(JEJU_LATITUDE, JEJU_LONGITUDE);
            }
            else {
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
  
    mMapView.invalidate();
  }
  
  private Marker createTourMarkers(PoiData tour, int index) {
    GeoPoint p = new GeoPoint(Double.valueOf(tour.getLatitude()), Double.valueOf(tour.getLongitude()));
  
    TripNBuy tripnbuy = (TripNBuy)getApplication();
    // Looks the POI id up in the application's shop list; a match marks the POI as a coupon shop,
    // otherwise its shop id becomes "0".
    ShopData shopData = Util.getShopData(String.valueOf(tour.getPoiId()), tripnbuy.getShopList());
    // These setters change the PoiData object itself, so the flags stay on the shared list used
    // for later redraws and for the detail screen's coupon extra.
    tour.setShopId(shopData != null ? shopData.getShopId() : "0");
    tour.setCoupon(shopData != null ? true : false);
    
    Marker marker = new Marker(mMapView);
    marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
    marker.setInfoWindow(mMarkerInfoWindow);
    marker.setOnMarkerDragListener(mItineraryListener);
    marker.setDraggable(false);
    mItineraryMarkers.add(marker);
  
    // Stored on the POI so tourInfoOpen and tourInfoClose can pick the numbered icon again by the
    // same index.
    tour.setMarkerIndex(index);
  
    String language = Config.getLanguage(getApplicationContext(), "ch");
    marker.setTitle(tour.getName(language));
    marker.setRelatedObject(tour);
    marker.setPosition(p);
    
    int resId = makeTourSmallPin(tour);
    
    // Favorite-group maps show numbered pins from getNumberMarkerImageId; other maps show the
    // small category pin.
    if(mType == MapType.FAVORITES_GROUP_TOUR) {
      marker.setIcon(getResources().getDrawable(getNumberMarkerImageId(index, false)));
    }
    else {
      marker.setIcon(getResources().getDrawable(resId));
    }
  
    mMapView.invalidate();
    return marker;
  }
  
  private void tourInfoOpen(Marker marker) {
    PoiData tour = (PoiData)marker.getRelatedObject();
  
    // Requests full details for just this POI; poiDetailResponse fills ratings, distance and photo
    // when the reply arrives, after the text set below.
    StringBuilder sb = new StringBuilder(String.valueOf(tour.getPoiId()));
    HttpManager.getInstance().poiDetailList(getApplicationContext(), sb, RequestType.EACH, new JsonResponse() {
      @Override
      public void onCompleted(RequestToJson requestToJson) {
        poiDetailResponse(requestToJson);
      }
    });
  
    int resId = makeTourPin(tour);
    
    if(mType == MapType.FAVORITES_GROUP_TOUR) {
      marker.setIcon(getResources().getDrawable(getNumberMarkerImageId(tour.getMarkerIndex(), true)));
    }
    else {
      marker.setIcon(getResources().getDrawable(resId));
    }
  
    mPoiInfoLayout.setVisibility(View.VISIBLE);
    mSubwayInfoLayout.setVisibility(View.GONE);
    mWifiInfoLayout.setVisibility(View.GONE);
    mDirectionsButton.setVisibility(View.VISIBLE);
  
    String language = Config.getLanguage(getApplicationContext(), "ch");
    
    mStoreNameView.setText(tour.getName(language));
    mCategoryView.setText(tour.getCategory(language));
    // Shows the distance already stored on the POI until the detail reply replaces it with a
    // freshly computed one.
    mDistanceView.setText(Util.mToKm(String.valueOf(tour.getDistance())));
    
    if(tour.isCoupon()) {
      mCouponView.setVisibility(View.VISIBLE);
    }
    else {
      // INVISIBLE rather than GONE keeps the coupon icon's space, so the layout does not shift
      // between POIs.
      mCouponView.setVisibility(View.INVISIBLE);
    }
  }
  
  private void poiDetailResponse(RequestToJson requestToJson) {
    PoiListResponse response = (PoiListResponse) requestToJson.getDeserializeObject();
    if (response != null) {
      ArrayList<PoiData> list = response.getResponse();
      if (list != null && !list.isEmpty()) {
        for (PoiData poi : list) {
          // Distances are computed for every POI in the reply, but only the first one fills the
          // panel.
          double distance = distanceTo(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude()));
          poi.setDistance((int) Math.round(distance));
        }
  
        PoiData poi = list.get(0);
        if (poi != null) {
          float budget = poi.getBudget();
          // Sightseeing POIs and those with a budget of 0 or less hide the budget bar; for example
          // a budget of 0 hides it and 2.5 shows two and a half stars.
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
  
          // The default image shows until the photo, starting from a 10% thumbnail, finishes
          // loading.
          Glide.with(getApplicationContext())
                  .load(poi.getPhotoUrl())
                  .placeholder(R.drawable.default_tripnbuy)
                  .thumbnail(0.1f)
                  .into(mThumbnailView);
        }
      }
    }
  }
  
  private int makeTourPin(PoiData tour) {
    // Maps groupping2 to a large pin, ignoring case; a group matching none of the seven types
    // keeps the shopping pin.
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
  
  private int makeTourSmallPin(PoiData tour) {
    // Small-pin counterpart of makeTourPin with the same fallback to shopping, used for closed
    // markers.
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
  
  private void tourInfoClose(Marker marker) {
    PoiData tour = (PoiData)marker.getRelatedObject();
  
    int resId = makeTourSmallPin(tour);
    
    // Restores the closed icon, numbered for favorite groups, then hides the POI panel and the
    // directions button.
    if(mType == MapType.FAVORITES_GROUP_TOUR) {
      marker.setIcon(getResources().getDrawable(getNumberMarkerImageId(tour.getMarkerIndex(), false)));
    }
    else {
      marker.setIcon(getResources().getDrawable(resId));
    }
    
    mPoiInfoLayout.setVisibility(View.GONE);
    mDirectionsButton.setVisibility(View.GONE);
  }
  
  private void processingThemeTourMarker(ArrayList<PoiData> themeTourList) {
    if(themeTourList != null) {
      boolean isAllJeju = true;
      Marker marker = null;
      
      // With several themes every one gets a marker, and the last one flagged isSelected becomes
      // the marker to center and open; when none is selected the map just moves to the first
      // entry.
      if(themeTourList.size() > 1) {
        for(int i = 0; i < themeTourList.size(); i++) {
          PoiData theme = themeTourList.get(i);
          if(theme != null) {
            D2Log.i(TAG, "theme city : " + theme.getCity());
            if(theme.getCity() != 6) {
              isAllJeju = false;
            }
  
            if(theme.isSelected()) {
              marker = createThemeTourMarkers(theme);
            }
            else {
              createThemeTourMarkers(theme);
            }
          }
        }
      }
      else {
        for(PoiData theme : themeTourList) {
          if(theme != null) {
            if(theme.getCity() != 6) {
              isAllJeju = false;
            }
            
            marker = createThemeTourMarkers(theme);
          }
        }
      }
  
      // A single theme, or a selected one, is opened: the fixed center at zoom 9 when every theme
      // has city code 6, otherwise the theme's own coordinates.
      if(marker != null) {
        PoiData theme = (PoiData) marker.getRelatedObject();
  
        if (isAllJeju) {
          mSubWayButton.setVisibility(View.GONE);
          mMapView.getController().setZoom(9);
          moveTo(JEJU_LATITUDE, JEJU_LONGITUDE);
        } else {
          mSubWayButton.setVisibility(View.VISIBLE);
          double latitude = Double.valueOf(theme.getLatitude());
          double longitude = Double.valueOf(theme.getLongitude());
          moveTo(latitude, longitude);
        }
        marker.showInfoWindow();
      }
      else {
        PoiData theme = themeTourList.get(0);
  
        if(theme != null) {
          double latitude = Double.valueOf(theme.getLatitude());
          double longitude = Double.valueOf(theme.getLongitude());
          moveTo(latitude, longitude);
        }
        else {
          // Reached only when the first entry is null and no marker was chosen.
          if (isAllJeju) {
            mSubWayButton.setVisibility(View.GONE);
            mMapView.getController().setZoom(9);
            moveTo(JEJU_LATITUDE, JEJU_LONGITUDE);
          }
        }
      }
    }
  
    mMapView.invalidate();
  }
  
  /**
   * Unlike createTourMarkers this does no shop lookup and sets no marker index, so the POI's
   * coupon flag stays as it came in the intent.
   */
  private Marker createThemeTourMarkers(PoiData theme) {
    GeoPoint p = new GeoPoint(Double.valueOf(theme.getLatitude()), Double.valueOf(theme.getLongitude()));
  
    Marker marker = new Marker(mMapView);
    marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
    marker.setInfoWindow(mMarkerInfoWindow);
    marker.setOnMarkerDragListener(mItineraryListener);
    marker.setDraggable(false);
    mItineraryMarkers.add(marker);
  
    String language = Config.getLanguage(getApplicationContext(), "ch");
    marker.setTitle(theme.getName(language));
    marker.setRelatedObject(theme);
    marker.setPosition(p);
  
    int resId = makeTourSmallPin(theme);
  
    marker.setIcon(getResources().getDrawable(resId));
  
    mMapView.invalidate();
  
    return marker;
  }
  
  private void processingCouponTourMarker(ArrayList<ShopData> list) {
    // Coupon maps always hide the subway toggle and zoom out to level 9, whatever the list holds.
    mSubWayButton.setVisibility(View.GONE);
    mMapView.getController().setZoom(9);
    
    if(list != null) {
      if(list.size() > 1) {
        int count = 0;
        // Walks every POI of every shop against every selected group with the same 99-marker cap.
        // Count is raised before the test, so when the cap hits the log shows 100; each loop level
        // checks it to stop.
        for (ShopData shopData : list) {
  
          for (PoiData poiData : shopData.getPoiDataList()) {
            for (String type : mCategoryLayout.getGroupMenuClickList()) {
              if (poiData.getGroupping2().equalsIgnoreCase(type) || type.equalsIgnoreCase(ListType.ALL.getType())) {
                count += 1;
                if (count > 99) {
                  break;
                } else {
                  createTourMarkers(poiData, count);
                }
              }
            }
  
            if (count > 99) {
              break;
            }
          }
  
          if (count > 99) {
            break;
          }
        }
  
        D2Log.i(TAG, "count : " + count);
        mMapView.invalidate();
  
        moveTo(JEJU_LATITUDE, JEJU_LONGITUDE);
      }
      else {
        // A single shop draws its one POI unfiltered as marker 1 and leaves the map where
        // initialize moved it.
        for(ShopData shopData : list) {
          createTourMarkers(shopData.getPoiData(), 1);
        }
      }
    }
  }
  
  private void moveTo(double latitude, double longitude) {
    // Runs 500 ms later on the view's queue; calls run in posting order, so the last moveTo
    // decides where the map ends up.
    mMapView.postDelayed(new Runnable() {
      @Override
      public void run() {
        GeoPoint geoPoint = new GeoPoint(latitude, longitude);
        mMapView.getController().animateTo(geoPoint);
      }
    }, 500);
  }
  
  private int getNumberMarkerImageId(int index, boolean isOpen) {
    int id = 0;
    
    try {
      // %02d pads to two digits at least. Example: index 7 open gives "marker_open_number_07";
      // index 100 gives "marker_close_number_100" when closed.
      String imageName = String.format("marker_" + (isOpen ? "open" : "close") + "_number_%02d", index);
      D2Log.i(TAG, imageName);
      // getIdentifier returns 0 when no drawable has that name, and 0 is also returned if
      // formatting throws.
      id = getResources().getIdentifier(imageName, "drawable", getPackageName());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return  id;
  }
  
  private void searchDirections() {
    if(mTargetMarker != null) {
      Object object = mTargetMarker.getRelatedObject();
      final String language = Config.getLanguage(getApplicationContext(), "ch");
  
      // A subway marker is handled first whatever mType is, since station pins can be added to any
      // map.
      if (object instanceof SubWayData) {
        final SubWayData subWay = (SubWayData) object;
    
        Util.showConformPopUpMessage(this, getString(R.string.msg_direction_alert_title), subWay.getName(language), new OnClickListener() {
          @Override
          public void onClick(View v) {
            double latitude = 0.0;
            // Blank or null coordinate strings fall back to 0.0 instead of being parsed.
            if(subWay.getLatitude() != null && !subWay.getLatitude().isEmpty()) {
              latitude = Double.valueOf(subWay.getLatitude());
            }
            double longitude = 0.0;
            if(subWay.getLongitude() != null && !subWay.getLongitude().isEmpty()) {
              longitude = Double.valueOf(subWay.getLongitude());
            }
  
            // Language "cn" routes through NavigatorBaidu and every other language through
            // NavigatorGoogle; Navigation wraps the chosen navigator and starts directions.
            if (language.equalsIgnoreCase("cn")) {
              Navigator navigator = new NavigatorBaidu(MapActivity.this, subWay.getName(language), latitude, longitude);
              Navigation navigation = new Navigation(navigator);
              navigation.directions();
        
            } else {
              Navigator navigator = new NavigatorGoogle(MapActivity.this, subWay.getName(language), latitude, longitude);
              Navigation navigation = new Navigation(navigator);
              navigation.directions();
            }
          }
        });
      }
      else {
        double latitude = 0;
        double longitude = 0;
    
        // Non-subway markers are cast by map type: wifi maps hold WifiData, all tour-like maps
        // hold PoiData. Navigation starts only when the popup is confirmed.
        switch (mType) {
          case WIFI:
          {
            final WifiData wifi = (WifiData) object;
      
            if(wifi.getLati() != null && !wifi.getLati().isEmpty()) {
              latitude = Double.valueOf(wifi.getLati());
            }
  
            if(wifi.getLongi() != null && !wifi.getLongi().isEmpty()) {
              longitude = Double.valueOf(wifi.getLongi());
            }
  
            // Copied into final locals because the anonymous click listener can only capture
            // effectively final values.
            final double finalLatitude1 = latitude;
            final double finalLongitude1 = longitude;
            
            Util.showConformPopUpMessage(this, getString(R.string.msg_direction_alert_title), wifi.getAddr(), new OnClickListener() {
              @Override
              public void onClick(View v) {
                double latitude = finalLatitude1;
                double longitude = finalLongitude1;
        
                if (language.equalsIgnoreCase("cn")) {
                  Navigator navigator = new NavigatorBaidu(MapActivity.this, wifi.getAddr(), finalLatitude1, finalLongitude1);
                  Navigation navigation = new Navigation(navigator);
                  navigation.directions();
            
                } else {
                  Navigator navigator = new NavigatorGoogle(MapActivity.this, wifi.getAddr(), finalLatitude1, finalLongitude1);
                  Navigation navigation = new Navigation(navigator);
                  navigation.directions();
                }
              }
            });
            break;
          }
          case TOUR:
          case THEME:
          case ONE_TOUR:
          case FAVORITES_TOUR:
          case FAVORITES_GROUP_TOUR:
          case COUPON:
          {
            // The popup and the navigator show the POI's address in the current language rather
            // than its name.
            final PoiData tour = (PoiData) object;
      
            if(tour.getLatitude() != null && !tour.getLatitude().isEmpty()) {
              latitude = Double.valueOf(tour.getLatitude());
            }
  
            if(tour.getLongitude() != null && !tour.getLongitude().isEmpty()) {
              longitude = Double.valueOf(tour.getLongitude());
            }
  
            final double finalLatitude = latitude;
            final double finalLongitude = longitude;
    
            Util.showConformPopUpMessage(this, getString(R.string.msg_direction_alert_title), tour.getAddress(language), new OnClickListener() {
              @Override
              public void onClick(View v) {
                if (language.equalsIgnoreCase("cn")) {
                  Navigator navigator = new NavigatorBaidu(MapActivity.this, tour.getAddress(language), finalLatitude, finalLongitude);
                  Navigation navigation = new Navigation(navigator);
                  navigation.directions();
            
                } else {
                  Navigator navigator = new NavigatorGoogle(MapActivity.this, tour.getAddress(language), finalLatitude, finalLongitude);
                  Navigation navigation = new Navigation(navigator);
                  navigation.directions();
                }
              }
            });
            
            break;
          }
        }
      }
    }
  }
  
  /** MapEventsReceiver implementation */
  
  public boolean singleTapConfirmedHelper(GeoPoint p) {
    // A tap on empty map closes every open bubble, which reaches onClose and hides the panels;
    // returning true consumes the tap.
    InfoWindow.closeAllInfoWindowsOn(mMapView);
    return true;
  }
  
  public boolean longPressHelper(GeoPoint p) {
    // Long presses are consumed with no action.
    return true;
  }
  
  /** MapMarkerListener implementation */
  
  @Override
  public void onOpen(Object object) {
    // Ignored until initialize has set mType; a null marker is ignored too.
    if(mType != null && object != null) {
      mTargetMarker = (Marker)object;
    
      Object relatedObject = mTargetMarker.getRelatedObject();
      if (relatedObject instanceof SubWayData) {
        subWayInfoOpen(mTargetMarker);
      }
      else {
        // Opening any non-subway marker while station pins are on turns them off, since
        // requestSubWay in that state removes them.
        if(isSubWayPinEnable) {
          requestSubWay();
          mSubWayButton.setSelected(isSubWayPinEnable);
        }
    
        // Map types not listed here show no panel.
        switch (mType) {
          case WIFI:
            wifiInfoOpen(mTargetMarker);
            break;
          case TOUR:
          case THEME:
          case ONE_TOUR:
          case FAVORITES_TOUR:
          case FAVORITES_GROUP_TOUR:
          case COUPON:
            tourInfoOpen(mTargetMarker);
            break;
        }
      }
    }
  }
  
  @Override
  public void onClose(Object object) {
    if(mType != null && object != null) {
      // Stored first so the close methods act on this marker; the field is cleared below even when
      // the guard skips everything.
      mTargetMarker = (Marker) object;
  
      Object relatedObject = mTargetMarker.getRelatedObject();
      if (relatedObject instanceof SubWayData) {
        subWayInfoClose(mTargetMarker);
      } else {
        switch (mType) {
          case WIFI:
            wifiInfoClose(mTargetMarker);
            break;
          case TOUR:
          case THEME:
          case ONE_TOUR:
          case FAVORITES_TOUR:
          case FAVORITES_GROUP_TOUR:
          case COUPON:
            tourInfoClose(mTargetMarker);
            break;
        }
      }
    }
    
    mTargetMarker = null;
  }
  
  @Override
  public void onBackPressed() {
    // Back closes the side drawer first and leaves the activity only when the drawer is already
    // closed.
    if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
      mMenuDrawer.closeDrawer(mMenuLayout);
    } else {
      super.onBackPressed();
    }
  }
  
  @Override
  public void languageChanged() {
    super.languageChanged();
  
    // The visible panel is rebuilt through its open method so its text switches to the new
    // language; for a POI this also refires the detail request.
    mCategoryLayout.invalidate();
  
    if(mSubwayInfoLayout.getVisibility() == View.VISIBLE) {
      subWayInfoOpen(mTargetMarker);
    }
    else if(mWifiInfoLayout.getVisibility() == View.VISIBLE) {
      wifiInfoOpen(mTargetMarker);
    }
    else if(mPoiInfoLayout.getVisibility() == View.VISIBLE) {
      tourInfoOpen(mTargetMarker);
    }
  }
  
  @Override
  public void locationChanged() {
    // Only the location overlay moves. The map is not recentered on GPS updates. Before initialize
    // (storage permission prompt pending) there is no overlay yet.
    if(mLocationOverlay != null) {
      mLocationOverlay.setLocation(new GeoPoint(GpsInfo.getInstance(getApplicationContext()).getLatitude(), GpsInfo.getInstance(getApplicationContext()).getLongitude()));
    }
  }
}
