/*
 * Shows free Wi-Fi spots in a list that supports pull-to-refresh and load-more, using
 * RefreshDataWifi and LoadMoreDataWifi loaders. Both loaders share one WifiLoadMoreRefreshInfo,
 * which holds the page number and a total list. A refresh resets the page to 0 and clears that
 * total list; when it completes, the page advances and a load-more is chained, and its results are
 * appended to mNearWifiList, which the adapter displays. The map button passes the shared total
 * list to MapActivity, and tapping a row opens WifiDetailActivity. The startup GPS prompts and the
 * back button behave differently depending on which app package is running.
 */
package com.d2.tripnbuy.library.wifi;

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

import com.charon.pulltorefreshlistview.PullRefreshAndLoadMoreListView;
import com.charon.pulltorefreshlistview.PullToRefreshListView;
import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.BannerDialog;
import com.d2.tripnbuy.library.base.component.loader.LoadMoreData;
import com.d2.tripnbuy.library.base.component.loader.LoadMoreDataWifi;
import com.d2.tripnbuy.library.base.component.loader.RefreshData;
import com.d2.tripnbuy.library.base.component.loader.RefreshDataWifi;
import com.d2.tripnbuy.library.base.component.loader.WifiLoadMoreRefreshInfo;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.wifi.component.WifiListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 와이파이 리스트
 */

public class WifiListActivity extends BaseActivity {

    private String TAG = WifiListActivity.class.getSimpleName();
    private ImageView mTitleImageView = null;
    private ImageButton mMapButton = null;
    private ImageButton mMenuButton = null;
    private DrawerLayout mMeneDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;

    private PullRefreshAndLoadMoreListView mListView = null;
    private WifiListAdapter mAdapter = null;
    private ArrayList<WifiVo> mTotalWifiList = null;
    /**
     * Backing list of the adapter itself: the load-more listener appends to it and refresh
     * completion clears it, so the list view only changes after notifyDataSetChanged.
     */
    private ArrayList<WifiVo> mNearWifiList = null;


    private int mPageCount = 0;
    private boolean isRefreshing = false;
    private boolean isLoadMore = false;
    private RefreshData mRefreshData = null;
    private LoadMoreData mLoadMoreData = null;
    /**
     * Created in initialize and handed to both loaders, so refresh and load-more read and advance
     * the same page counter and total list.
     */
    private WifiLoadMoreRefreshInfo mWifiLoadMoreRefreshInfo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_wifi_list_activity_layout);

        // Order matters: initialize uses the views found here, and eventListener and the refresh
        // below dereference the loaders that initialize creates, so any reordering ends in a
        // NullPointerException.
        findViewById();
        initialize();
        eventListener();
        refreshSideMenu();
        makeBanner();
        // Starts from page 0 with an empty total list; refreshCompleted then moves the page to 1
        // before the first load-more, so the first rows shown come from page 1.
        mWifiLoadMoreRefreshInfo.setPage(0);
        mWifiLoadMoreRefreshInfo.getTotalList().clear();
        mRefreshData.refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GPS is restarted on every resume; the Wi-Fi package also starts it once in initialize.
        GpsInfo.getInstance(getApplicationContext()).startGps();
    }

    private void findViewById() {

        mTitleImageView = (ImageView) findViewById(R.id.title_img);

        mMapButton = (ImageButton) findViewById(R.id.map_button);
        mMenuButton = (ImageButton) findViewById(R.id.menu_button);

        mMeneDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);

        mListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.listview);
    }

    private void initialize() {

        String packageName = getPackageName();
        // Only the free-Wi-Fi package looks up its app name and title drawable by resource name.
        // On first run it shows popUpYn mode 1 when checkGPS1 is false, or mode 2 when it is true,
        // then clears the first-run flag so later launches only call Util.checkGPS.
        if (App.TRIP_N_BUY_WIFI.getPackageName().equalsIgnoreCase(packageName)) { /* 무료 와이파이 */
            GpsInfo.getInstance(getApplicationContext()).startGps();
            boolean isFirstRun = Config.isFirstExcute(getApplicationContext(), true);
            Resources res = getResources();
            int appNameResId = res.getIdentifier("app_name", "string", getPackageName());
            int appTitleImgRecId = res.getIdentifier("title_free_wifi", "drawable", getPackageName());
            String message = String.format(getString(R.string.msg_gps_use_alert), getString(appNameResId));
            if (isFirstRun && !Util.checkGPS1(this)) {
                Util.popUpYn(this, 1, message);
                Config.setFirstExcute(getApplicationContext(), false);
            } else if (isFirstRun && Util.checkGPS1(this)) {
                Util.popUpYn(this, 2, message);
                Config.setFirstExcute(getApplicationContext(), false);
            } else {
                Util.checkGPS(this);
            }
            setTitleImage(mTitleImageView, appTitleImgRecId);
        } else {
            // Other packages use the library's own title drawable and skip every GPS prompt.
            setTitleImage(mTitleImageView, R.drawable.title_free_wifi);
        }

        initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);

        initMapButton(mMapButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiListActivity.this, MapActivity.class);
                intent.putExtra("map_type", MapType.WIFI);
                // Sends the total list held by mWifiLoadMoreRefreshInfo, not the displayed
                // mNearWifiList; a refresh clears it, so its contents depend on when the map is
                // opened.
                intent.putExtra("wifi_list", (ArrayList) mWifiLoadMoreRefreshInfo.getTotalList());
                startActivity(intent);
            }
        });

        mTotalWifiList = new ArrayList<WifiVo>();
        mNearWifiList = new ArrayList<WifiVo>();
        // The adapter is bound to the same mNearWifiList instance that the listeners mutate, so
        // the list must never be reassigned, only cleared or appended to.
        mAdapter = new WifiListAdapter(getApplicationContext(), R.layout.free_wifi_list_item_layout, mNearWifiList);
        mListView.setAdapter(mAdapter);

        mWifiLoadMoreRefreshInfo = new WifiLoadMoreRefreshInfo();
        mRefreshData = new RefreshDataWifi(getApplicationContext(), mWifiLoadMoreRefreshInfo);
        mLoadMoreData = new LoadMoreDataWifi(getApplicationContext(), mWifiLoadMoreRefreshInfo);

    }

    private void eventListener() {

        mRefreshData.setListener(new RefreshData.RefreshListener() {
            @Override
            public void refreshCompleted() {
                // Runs after a refresh. Example: onCreate sets the page to 0, completion makes it
                // 1, and loadMoreData fetches that page; a later pull-up makes it 2.
                mWifiLoadMoreRefreshInfo.setPage(mWifiLoadMoreRefreshInfo.getPage() + 1);
                // Old rows are cleared only here, after the refresh finishes, so they stay visible
                // while it is in progress.
                mNearWifiList.clear();
                mLoadMoreData.loadMoreData();
                mListView.onRefreshComplete();
            }
        });

        mLoadMoreData.setListener(new LoadMoreData.LoadMoreListener() {
            @Override
            public void loadMoreCompleted(Object result) {
                // A null result adds nothing but still ends the load-more spinner and notifies the
                // adapter.
                if (null != result) {
                    ArrayList<WifiVo> list = (ArrayList<WifiVo>) result;
                    for (WifiVo wifi : list) {
                        mNearWifiList.add(wifi);
                    }
                }
                mListView.onLoadMoreComplete();
                mAdapter.notifyDataSetChanged();
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // The refresh and load-more handlers both lock mAdapter, so a reset of the page
                // and a page increment cannot interleave with each other.
                synchronized (mAdapter) {
                    mWifiLoadMoreRefreshInfo.setPage(0);
                    mWifiLoadMoreRefreshInfo.getTotalList().clear();
                    mPageCount = 0;
                    isRefreshing = true;
                    mRefreshData.refreshData();
                }
            }
        });

        mListView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                synchronized (mAdapter) {
                    isLoadMore = true;
                    mWifiLoadMoreRefreshInfo.setPage(mWifiLoadMoreRefreshInfo.getPage() + 1);
                    mLoadMoreData.loadMoreData();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position counts header views, so the header count is subtracted to get
                    // the data index. Example: with one header, position 3 gives index 2. A tap on
                    // a header goes below zero and is clamped to the first item. On an empty list,
                    // get throws and the catch below only prints it.
                    int index = position - mListView.getHeaderViewsCount();
                    if (index < 0) {
                        index = 0;
                    }

                    WifiVo wifi = mNearWifiList.get(index);
                    Intent intent = new Intent(WifiListActivity.this, WifiDetailActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing WifiDetailActivity in the task
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("wifi_item", wifi);
                    startActivity(intent);

                    // 로그 추적
                    LogTracking.sendMenuTrackingInfo(getApplicationContext(), "wifilist", wifi.getId());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void makeBanner() {
        Intent intent = getIntent();
        if (null != intent) {
            BannerData banner = intent.getParcelableExtra("banner");
            D2Log.i(TAG, "banner : " + banner);
            // The banner appears only when the launching intent carries one, it is switched on,
            // and isShowADPopup allows it that day.
            if (null != banner && banner.isOn() && isShowADPopup()) {
                BannerDialog dialog = new BannerDialog(this, android.R.style.Theme_Translucent_NoTitleBar, banner);
                dialog.show();
            }
        }
    }

    /**
     * Compares the stored yyyyMMdd string with today's. Fixed-width digits make string order match
     * date order. An empty value means show. A value before today is cleared and the popup is
     * shown. A value of today or later suppresses it.
     */
    private boolean isShowADPopup() {
        boolean result = true;

        String date = Config.getFullPopupBannerDate(getApplicationContext(), "");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date d = new Date();
        String today = dateFormat.format(d);
        if (!"".equals(date)) {
            if (date.compareTo(today) < 0) {
                Config.setFullPopupBannerDate(getApplicationContext(), "");
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {

        // While the side menu is open, back only closes the drawer.
        if (mMeneDrawer.isDrawerOpen(mMenuLayout)) {
            mMeneDrawer.closeDrawer(mMenuLayout);
        } else {

            String packageName = getPackageName();
            // For the main and Jeju packages in network-disabled mode, a successful ping clears
            // that mode and restarts the intro activity, whose class name is built from the
            // package name. If that class cannot be loaded, the error is printed and the activity
            // stays. Every other case falls back to the default back behaviour.
            if (App.TRIP_N_BUY.getPackageName().equalsIgnoreCase(packageName)
                    || App.TRIP_N_BUY_JEJU.getPackageName().equalsIgnoreCase(packageName)) {

                Jitong jitong = (Jitong) getApplication();
                if (jitong.isNetworkDisableMode()) {
                    if (requestPing()) {
                        jitong.setNetworkDisableMode(false);
                        try {
                            String className = ".intro.IntroActivity";
                            Intent introIntent = new Intent(this, Class.forName(packageName + className));
                            introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(introIntent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }

            } else if (App.TRIP_N_BUY_WIFI.getPackageName().equalsIgnoreCase(packageName)) {
                // The Wi-Fi package asks for confirmation before exiting instead of just closing
                // the screen.
                quitApp();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void quitApp() {
        new AlertDialog.Builder(WifiListActivity.this)
                .setMessage("\n" + getString(R.string.msg_exit) + "\n")
                .setPositiveButton(getString(R.string.msg_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // GPS is stopped first, because System.exit then ends the whole process.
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
                }).show();
    }

    @Override
    protected void onDestroy() {
        //네트워크 미연결 상태면 GPS서비스 종료시켜준다.
        if (!Util.isNetworkState(getApplicationContext())) {
            GpsInfo.getInstance(getApplicationContext()).stopGps();
        }

        super.onDestroy();
    }

    @Override
    public void languageChanged() {
        super.languageChanged();

        // 페이지 초기화 후 다시 불러오기
        mPageCount = 0;
        isRefreshing = true;
        mNearWifiList.clear();
        mWifiLoadMoreRefreshInfo.setPage(0);
        mWifiLoadMoreRefreshInfo.getTotalList().clear();
        isRefreshing = true;
        mRefreshData.refreshData();
    }
}
