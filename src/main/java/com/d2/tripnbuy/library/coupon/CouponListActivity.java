/*
 * Shows a list of coupon shops that can be filtered by a category button and an optional region.
 * onCreate binds the views, sets up the title, GPS prompt, category menu and adapter, then
 * loadData() fetches the full shop list. The result is stored in mCouponLoadMoreRefreshInfo, and
 * setGroupingCurrentArray() passes the chosen group and region to it before calling
 * mRefreshData.refreshData(). The refresh listener copies the filtered coupons into mShopList,
 * which the adapter shares. Category taps, pull-to-refresh, region picks and language changes all
 * rerun this path, using mCurrentButtonIndex and mRegion as the filter state.
 */
package com.d2.tripnbuy.library.coupon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.charon.pulltorefreshlistview.PullToRefreshListView;
import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.BannerDialog;
import com.d2.tripnbuy.library.base.component.loader.CouponLoadMoreRefreshInfo;
import com.d2.tripnbuy.library.base.component.loader.RefreshData;
import com.d2.tripnbuy.library.base.component.loader.RefreshDataCoupon;
import com.d2.tripnbuy.library.coupon.component.CouponListAdapter;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.ShopResponse;
import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.d2.tripnbuy.library.http.response.data.RegionData;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.widget.CategoryLayout;
import com.d2.tripnbuy.library.widget.RegionDialog;
import com.d2.tripnbuy.library.widget.component.CategoryMenuListener;
import com.d2.tripnbuy.library.widget.component.RegionDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 쿠폰 목록용 화면
 */
public class CouponListActivity extends BaseActivity implements RegionDialogListener {

    /**
     * TAG
     */
    private static String TAG = CouponListActivity.class.getSimpleName();

    /**
     * 메뉴 버튼
     */
    private ImageButton mMenuButton = null;
    /**
     * 상단 타이틀 이미지
     */
    private ImageView mTitleImageView = null;
    /**
     * 메뉴 for DrawerLayout
     */
    private DrawerLayout mMeneDrawer = null;
    /**
     * 메뉴 웹뷰 영역
     */
    private WebView mMenuWebView = null;
    /**
     * 메뉴 레이아웃 영역
     */
    private LinearLayout mMenuLayout = null;
    /**
     * 검색창 결과 없을 경우의 뷰 영역
     */
    private LinearLayout mEmptyView = null;
    /**
     * 검색창 결과 없을 경우의 텍스트 정보 표시 영역
     */
    private TextView mEmptyText = null;
    /**
     * Top category buttons; a click reports -1 for the region button, and any other id is an index
     * that getGroupName turns into the group filter.
     */
    private CategoryLayout mCategoryLayout = null;
    /**
     * 목록을 표시하는 ListView
     */
    private PullToRefreshListView mListView = null;
    /**
     * Adapter
     */
    private CouponListAdapter mAdapter = null;
    /**
     * 화면표시용 데이터
     */
    private ArrayList<ShopData> mShopList = null;
    /**
     * Region picked in the region dialog; null means no region, and loadData(String) then sends 0
     * as the region value.
     */
    private RegionData mRegion = null;
    /**
     * 지역 레이어 객체
     */
    private RegionDialog mRegionDialog = null;
    /**
     * Holds the full shop list from the server together with the group and region filters;
     * getCouponList() supplies the rows shown after a refresh.
     */
    private CouponLoadMoreRefreshInfo mCouponLoadMoreRefreshInfo = null;
    /**
     * Built over mCouponLoadMoreRefreshInfo in initialize(); refreshData() drives the listener
     * registered in eventListener().
     */
    private RefreshData mRefreshData = null;

    /**
     * TOP 버튼에서 선택한 인덱스
     */
    private int mCurrentButtonIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list_activity_layout);
        // The order matters: initialize() uses the bound views, eventListener() needs the
        // mRefreshData and adapter that initialize() creates, and loadData() runs last so the
        // refresh listener exists before a response arrives.
        findViewById();
        initialize();
        eventListener();
        refreshSideMenu();
        makeBanner();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Evicts the list image of each shop currently in mShopList from the application cache
        // before the activity goes away.
        if (mShopList != null) {
            Jitong application = (Jitong) getApplication();
            for (ShopData data : mShopList) {
                application.removeFromCache(data.getListImage());
            }
        }
        super.onDestroy();
    }

    /**
     * 화면 구성 Component 셋팅
     */
    private void findViewById() {
        mMenuButton = (ImageButton) findViewById(R.id.menu_button);
        mTitleImageView = (ImageView) findViewById(R.id.title_img);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mCategoryLayout = (CategoryLayout) findViewById(R.id.category_layout);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);

        mMenuButton = (ImageButton) findViewById(R.id.menu_button);
        mMeneDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
    }

    /**
     * 초기화 작업
     */
    private void initialize() {

        App currentApp = Util.getCurrentApp(getApplicationContext());

        // The GPS prompt and the runtime title lookup apply only to the coupon app variant; other
        // variants use the library's own title drawable.
        if (currentApp == App.TRIP_N_BUY_COUPON) {
            // GPS 사용 확인 메시지 표시 및 처리
            boolean first = Config.isFirstExcute(getApplicationContext(), true);
            Resources resources = getResources();
            // Looks up resources by name in the running package, so the host app's app_name and
            // title_coupon are used; app_name is inserted into the GPS message.
            int resId = resources.getIdentifier("app_name", "string", getPackageName());
            int titleImg = resources.getIdentifier("title_coupon", "drawable", getPackageName());

            String msg = String.format(getString(R.string.msg_gps_use_alert), getString(resId));
            // On first launch the prompt is shown in mode 1 or mode 2, depending on checkGPS1.
            // Both branches clear the first-launch flag, so the prompt appears once and later
            // launches only call checkGPS.
            if (first && !Util.checkGPS1(this)) {
                Util.popUpYn(this, 1, msg);
                Config.setFirstExcute(getApplicationContext(), false);
            } else if (first && Util.checkGPS1(this)) {
                Util.popUpYn(this, 2, msg);
                Config.setFirstExcute(getApplicationContext(), false);
            } else {
                Util.checkGPS(this);
            }
            setTitleImage(mTitleImageView, titleImg);
        } else {
            setTitleImage(mTitleImageView, R.drawable.title_coupon);
        }

        String[] category = getResources().getStringArray(R.array.category_list);
        CategoryLayout.CategoryMenu menu = mCategoryLayout.getCategoryMenu(category);
        mCategoryLayout.makeGroupingMenuButton(this, menu);
        // The Jeju variant disables the current-location button; every other variant enables it.
        if (currentApp == App.TRIP_N_BUY_JEJU) {
            mCategoryLayout.setCurrentLocationButtonEnalbe(false);
        } else {
            mCategoryLayout.setCurrentLocationButtonEnalbe(true);
        }

        initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);

        mCouponLoadMoreRefreshInfo = new CouponLoadMoreRefreshInfo();
        mRefreshData = new RefreshDataCoupon(getApplicationContext(), mCouponLoadMoreRefreshInfo);

        // The adapter receives this same list instance, so refreshes must change it in place
        // (clear/addAll) rather than replace it, or the adapter would keep showing the old list.
        mShopList = new ArrayList<ShopData>();
        mAdapter = new CouponListAdapter(this, R.layout.coupon_list_item_layout, mShopList);
        mListView.setAdapter(mAdapter);
        // Image loading keeps running during normal scrolling (false) and pauses during a fling
        // (true).
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }

    /**
     * Event Listener 추가
     */
    private void eventListener() {
        mRefreshData.setListener(new RefreshData.RefreshListener() {
            @Override
            public void refreshCompleted() {
                // Swaps in the filtered coupons and shows the empty view instead of the list when
                // there are none. It then ends the pull-to-refresh spinner and closes the progress
                // dialog opened by loadData().
                mShopList.clear();
                mShopList.addAll(mCouponLoadMoreRefreshInfo.getCouponList());

                if (mShopList.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                Util.dismissProgressDialog();
            }
        });

        mCategoryLayout.setMenuListener(new CategoryMenuListener() {
            @Override
            public void menuClick(int buttonId) {
                // The region dialog is created on first use and then reused; the isShowing check
                // keeps a repeated tap from calling show() twice.
                if (buttonId == -1) {
                    if (mRegionDialog == null) {
                        mRegionDialog = new RegionDialog(CouponListActivity.this, android.R.style.Theme_Translucent_NoTitleBar, mCategoryLayout.getGroupingMenuWidth(), mCategoryLayout.getGroupingMenuHeight(), CouponListActivity.this);
                    }

                    if (!mRegionDialog.isShowing()) {
                        mRegionDialog.show();
                    }

                } else if (mCurrentButtonIndex != buttonId) {
                    mCurrentButtonIndex = buttonId;
                    setGroupingCurrentArray(mCurrentButtonIndex);
                }
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reapplies the current group and region through setGroupingCurrentArray; it does
                // not make the shopList request that loadData() makes.
                setGroupingCurrentArray(mCurrentButtonIndex);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Util.isNetworkState(CouponListActivity.this, getResources().getString(R.string.msg_network_not_connected))) {
                    // The list position counts header views, so they are subtracted to index
                    // mShopList. For example, with one header, position 3 maps to shop 2; a
                    // negative result is clamped to 0.
                    int itemPosition = position - mListView.getHeaderViewsCount();
                    if (itemPosition < 0)
                        itemPosition = 0;
                    ShopData item = mShopList.get(itemPosition);
                    // Only shops that have a list image open the detail screen, which receives the
                    // detail URL and the POI id as a string.
                    if (item.getListImage() != null) {
                        Intent intent = new Intent(CouponListActivity.this, CouponDetailActivity.class);
                        intent.putExtra("detailUrl", item.getDetailUrl());
                        intent.putExtra("poiId", String.valueOf(item.getPoiId()));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 서버에서 상점 목록을 받아 현재 선택된 그룹으로 목록을 갱신한다.
     */
    private void loadData() {
        // Coordinates are read from the GpsInfo singleton at call time, and the language falls
        // back to "ch" when none is stored.
        final String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        final String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
        String lang = Config.getLanguage(getApplicationContext(), "ch");
        App currentApp = Util.getCurrentApp(getApplicationContext());

        // The dialog shown here is closed either by refreshCompleted or by the null-response
        // branch below.
        Util.showProgressDialog(this);
        HttpManager.getInstance().shopList(lang, Util.getDeviceID(getApplicationContext()), lati, longi, currentApp, new JsonResponse<ShopResponse>() {
            @Override
            public void onCompleted(RequestToJson<ShopResponse> response) {
                ShopResponse shopResponse = response.getDeserializeObject();
                // A null deserialized response leaves the stored total list as it was, and no
                // regrouping runs; the progress dialog is closed here instead.
                if (shopResponse != null) {
                    // Stores the full list first, then filters it with the currently selected
                    // button and region.
                    mCouponLoadMoreRefreshInfo.setShopTotalList(shopResponse.getResponse());
                    setGroupingCurrentArray(mCurrentButtonIndex);
                } else {
                    Util.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 그룹과 선택된 지역(없으면 0)으로 목록을 다시 구성한다.
     *
     * @param name 그룹 이름
     */
    private void loadData(String name) {
        // Group and region are set on the shared info object before refreshData(), which is what
        // the listener's getCouponList() then reflects.
        int regionValue = mRegion == null ? 0 : mRegion.getValue();
        mCouponLoadMoreRefreshInfo.setGroup(name);
        mCouponLoadMoreRefreshInfo.setRegion(regionValue);
        mRefreshData.refreshData();
    }

    /**
     * top menu 버튼 중에 선택된 버튼의 그룹으로 목록을 불러온다.
     *
     * @param id 선택된 버튼 인덱스
     */
    private void setGroupingCurrentArray(int id) {
        String group = mCategoryLayout.getGroupName(id);
        loadData(group);
    }


    /**
     * 메인화면 등의 Intent data banner 객체가 있으면 배너 팝업을 제공한다.
     */
    private void makeBanner() {
        Intent intent = getIntent();
        if (intent != null) {
            BannerData data = intent.getParcelableExtra("banner");
            D2Log.i(TAG, "banner : " + data);
            if (data != null && data.isOn() && isShowADPopup()) {
                BannerDialog bannerDialog = new BannerDialog(this, android.R.style.Theme_Translucent_NoTitleBar, data);
                bannerDialog.show();
            }
        }
    }

    /**
     * 배너 팝업을 표시할 것인지 설정 정보를 판단한다.
     *
     * @return 배너 팝업을 표시할 것인지에 따른 여부 값
     */
    private boolean isShowADPopup() {
        boolean isShow;
        String consignDate = Config.getFullPopupBannerDate(getApplicationContext(), "");
        // Both dates are yyyyMMdd strings, so comparing them as strings orders them by date. An
        // empty stored date shows the popup. A stored date before today is cleared and the popup
        // is shown. A stored date of today or later suppresses it.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if ("".equals(consignDate)) {
            isShow = true;
        } else {
            if (consignDate.compareTo(today) < 0) {
                Config.setFullPopupBannerDate(getApplicationContext(), "");
                isShow = true;
            } else {
                isShow = false;
            }
        }
        return isShow;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise the coupon app package asks before exiting,
        // and any other package gets the default back behaviour.
        if (mMeneDrawer.isDrawerOpen(mMenuLayout)) {
            mMeneDrawer.closeDrawer(mMenuLayout);
        } else {
            String packageName = getPackageName();
            if (App.TRIP_N_BUY_COUPON.getPackageName().equalsIgnoreCase(packageName)) {
                quitApp();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 종료 확인 후 종료처리를 실행함, AlertDialog를 사용함
     */
    private void quitApp() {

        new AlertDialog.Builder(this)
                .setMessage("\n" + getString(R.string.msg_exit) + "\n")
                .setPositiveButton(getString(R.string.msg_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // GPS updates are stopped before the task is moved back and the process is
                        // ended with System.exit.
                        GpsInfo.getInstance(getApplicationContext()).stopGps();
                        moveTaskToBack(true);
                        System.exit(0);
                    }
                })
                .setNegativeButton(getString(R.string.msg_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    // / Override Function
    @Override
    public void languageChanged() {
        super.languageChanged();
        // After a language change the list is fetched again with the new language, the empty text
        // is reloaded, and an existing region dialog reloads its region list.
        mCategoryLayout.invalidate();
        loadData();
        mEmptyText.setText(getString(R.string.search_no_data_text));
        if (mRegionDialog != null) {
            mRegionDialog.requestRegionList();
        }
    }

    @Override
    public void regionClick(RegionData region) {
        // A null region unselects the current-location button in the category bar. The region is
        // then stored and the current group is filtered again with it.
        if (region == null) {
            mCategoryLayout.setCurrentButtonSelected(false);
        } else {
            mCategoryLayout.setCurrentButtonSelected(true);
        }
        mRegion = region;
        setGroupingCurrentArray(mCurrentButtonIndex);
    }
}
