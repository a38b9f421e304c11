/*
 * Shows a list of themes fetched from the server and lets the user narrow it by category and by
 * region. onCreate binds views, sets up the category menu and adapter, installs listeners, then
 * calls loadData. The loadData callback stores the full result in mThemeList and hands filtering
 * to refreshList. mList holds the filtered subset and is the same list object the adapter draws
 * from, so every change to it is followed by notifyDataSetChanged. The chosen category
 * (mCurrentIndex) and region (mRegion) persist across reloads and are reapplied whenever data
 * arrives or a selection changes.
 */
package com.d2.tripnbuy.library.theme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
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
import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.ThemeResponse;
import com.d2.tripnbuy.library.http.response.data.RegionData;
import com.d2.tripnbuy.library.http.response.data.ThemeData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.theme.component.ThemeListAdapter;
import com.d2.tripnbuy.library.theme.component.ThemePoiData;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.widget.CategoryLayout;
import com.d2.tripnbuy.library.widget.RegionDialog;
import com.d2.tripnbuy.library.widget.component.CategoryMenuListener;
import com.d2.tripnbuy.library.widget.component.RegionDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.util.ArrayList;

public class ThemeListActivity extends BaseActivity implements RegionDialogListener {
    
    private final static String TAG = ThemeListActivity.class.getSimpleName();
    
    private ImageView mTitleImageView = null;
    private ImageButton mMenuButton = null;
    private DrawerLayout mMeneDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;
    
    private CategoryLayout mCategoryLayout = null;
    private ListView mListView = null;
    private ThemeListAdapter mAdapter = null;
    /**
     * Full, unfiltered server result. Each load callback replaces it, and it is the source for
     * every refilter and for cache cleanup in onDestroy.
     */
    private ArrayList<ThemeData> mThemeList = null;
    /**
     * Filtered view of mThemeList and the backing list of mAdapter; the adapter reads it directly,
     * so each mutation is followed by notifyDataSetChanged.
     */
    private ArrayList<ThemeData> mList = null; 
    
    private LinearLayout mEmptyView = null;
    private TextView mEmptyText = null;
    
    /**
     * Selected region, or null for every region; refreshList treats null as value 0, which
     * disables region filtering.
     */
    private RegionData mRegion = null;
    /**
     * Index of the selected category, converted to a ListType by ordinal in refreshList(int); it
     * starts at 0, so the first load is filtered with ListType.values()[0].
     */
    private int mCurrentIndex = 0;
    
    /**
     * Created lazily on the first region button tap and reused afterwards, so languageChanged can
     * ask it to reload regions only if it exists.
     */
    private RegionDialog mRegionDialog = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_list_activity_layout);
        
        findViewById();
        
        initialize();
        
        eventListener();
        
        // data set 
        loadData();
        
        refreshSideMenu();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // GPS is started on every resume; loadData reads whatever latitude and longitude GpsInfo
        // holds at the moment it runs.
        GpsInfo.getInstance(getApplicationContext()).startGps();
    }
    
    /**
     * find view by id
     */
    private void findViewById() {
        mMenuButton = (ImageButton) findViewById(R.id.menu_button);
        mTitleImageView = (ImageView) findViewById(R.id.title_img);
        mCategoryLayout = (CategoryLayout) findViewById(R.id.category_layout);
        mListView = (ListView) findViewById(R.id.listview);
        
        // empty view 
        mEmptyView = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        
        // left menu 
        mMeneDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
    }
    
    /**
     * initialize member variables
     */
    private void initialize() {
        setTitleImage(mTitleImageView, R.drawable.title_theme_course);
        
        initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);
        
        // category menu 
        String[] menu = this.getResources().getStringArray(R.array.category_list);
        
        @SuppressWarnings("static-access")
        CategoryLayout.CategoryMenu categoryMenu = mCategoryLayout.getCategoryMenu(menu);
        // Builds the category buttons from the category_list string array; the index a button
        // reports through menuClick is later used as a ListType ordinal.
        mCategoryLayout.makeGroupingMenuButton(this, categoryMenu); 
        mCategoryLayout.setCurrentLocationButtonEnalbe(true);
        
        // adapter create 
        mThemeList = new ArrayList<ThemeData>();
        mList = new ArrayList<ThemeData>();
        // The adapter keeps mList as its backing list, so clearing or adding to mList changes the
        // displayed rows once notifyDataSetChanged is called.
        mAdapter = new ThemeListAdapter(this, R.layout.theme_list_item_layout, mList);
        mListView.setAdapter(mAdapter);
        
        // Universal Image Loader pauses thumbnail loading only while the list is flung, not during
        // an ordinary scroll.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }
    
    /**
     * add Listener
     */
    private void eventListener() {
        
        /**
         * region Button
         */
        mCategoryLayout.setMenuListener(new CategoryMenuListener() {
            
            @Override
            public void menuClick(int index) {
                
                // -1 is the region button
                if (index == -1) {
                    // The dialog is sized from the grouping menu and reports selections back
                    // through regionClick, because this activity is passed as its listener.
                    if (mRegionDialog == null) {
                        mRegionDialog = new RegionDialog(ThemeListActivity.this, 
                                android.R.style.Theme_Translucent_NoTitleBar, 
                                mCategoryLayout.getGroupingMenuWidth(), 
                                mCategoryLayout.getGroupingMenuHeight(),
                                ThemeListActivity.this);
                    }
                    
                    // Avoids showing the same dialog again on repeated taps.
                    if (!mRegionDialog.isShowing()) {
                        mRegionDialog.show();
                    }
                    
                } else {
                    // Stored before refiltering so later reloads and region changes reapply the
                    // same category.
                    mCurrentIndex = index;
                    refreshList(index);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        
        // list selected listener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the filtered list, so the position matches the row the user
                // tapped.
                ThemeData theme = mAdapter.getItem(position);
                
                // The detail screen opens only when the network check passes; the not-connected
                // message resource is handed to Util.isNetworkState along with the check.
                if (Util.isNetworkState(getApplicationContext(), getResources().getString(R.string.msg_network_not_connected))) {
                    Intent intent = new Intent(ThemeListActivity.this, ThemeDetailActivity.class);
                    intent.putExtra("theme_data", theme);
                    startActivity(intent);
                    D2Log.d(TAG, "themeList.get(seq).getMain()=" + theme.getMainUrl());
                }
            }
        });
    }
    
    /**
     * Rebuilds mList from mThemeList. It keeps themes whose POI data exists and whose region
     * matches the selected one, or any region when none is selected. Unless type is ALL, the POI
     * group must also equal type.getType() ignoring case. Example: with mRegion value 3 and a
     * non-ALL type, a theme whose POI has region 3 and a matching group is kept, while one with
     * region 5 is dropped.
     */
    private void refreshList(ListType type) {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        
        // 0 acts as the "no region" wildcard in both branches below.
        int region ;
        if (mRegion == null) {
            region = 0;
        } else {
            region = mRegion.getValue();
        } 
        for (ThemeData theme : mThemeList) {
            // Themes with no POI data are skipped in every category.
            ThemePoiData poi = theme.getPoiData(getApplicationContext());
            
            // all
            if (type == ListType.ALL) {
                if (poi != null && (poi.getRegion() == region || region == 0)) {
                    mList.add(theme);
                }
                
            // other 
            } else {
                if (poi != null && (poi.getGroup().equalsIgnoreCase(type.getType()) 
                        && (poi.getRegion() == region || region == 0))) {
                    mList.add(theme);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        
        // An empty result shows the empty layout instead of the list; otherwise the list is shown
        // and the empty layout hidden.
        if (mList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Maps a category index to ListType by ordinal; an index outside ListType.values() would throw
     * ArrayIndexOutOfBoundsException. The null check covers a load callback that set mThemeList
     * from a response with no list.
     */
    private void refreshList(int index) {
        if (mThemeList != null) {
            ListType type = ListType.values()[index];
            refreshList(type);
        }
    }

    /**
     * Requests themes for the current GPS position, the saved language (default "ch"), the device
     * id and the current app. The progress dialog shown here is dismissed in the callback, also
     * when no result is deserialized.
     */
    private void loadData() { 
        
        Util.showProgressDialog(this);
        
        String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
        String language = Config.getLanguage(getApplicationContext(), "ch");
        App app = Util.getCurrentApp(getApplicationContext());
        
         HttpManager.getInstance().theme(language, Util.getDeviceID(getApplicationContext()),
                 latitude, longitude, app, new JsonResponse<ThemeResponse>() {

            @Override
            public void onCompleted(RequestToJson<ThemeResponse> requestToJson) {

                ThemeResponse result = requestToJson.getDeserializeObject();
                if (result != null) {

                    // Replaces the full list; it may become null if the response carries no list,
                    // which refreshList(int) checks for.
                    mThemeList = result.getResponse();

                    if (mThemeList != null && !mThemeList.isEmpty()) {
                        mList.clear();
                        for (int i = 0; i < mThemeList.size(); i++) {
                            ThemeData theme = mThemeList.get(i);
                          mList.add(theme);
                        }
                    }
                    
                    mAdapter.notifyDataSetChanged();
                    // Clears mList again and reapplies the current category and region filters to
                    // the new data.
                    refreshList(mCurrentIndex);
                }
                Util.dismissProgressDialog();
            }
            
        });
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
    protected void onDestroy() {
        
        // Evicts from the application's cache the list image of every theme from the last load.
        if (mThemeList != null) {
          Jitong jitong = (Jitong) getApplication();
            
            for(ThemeData theme : mThemeList) {
                jitong.removeFromCache(theme.getListImage());
            }
        }
 
        super.onDestroy();
    }
    
    @Override
    public void languageChanged() {
        // Re-requests themes in the new language, refreshes the empty-state text, and reloads
        // region names only if the region dialog was ever created.
        super.languageChanged();
        loadData();
        
        mEmptyText.setText(getString(R.string.search_no_data_text));
        
        if (mRegionDialog != null) {
            mRegionDialog.requestRegionList();
        }
    }

    @Override
    public void regionClick(RegionData region) {
        
        // A null region deselects the category bar's current button and clears the region filter;
        // any region selects it. The list is refiltered with the current category without a new
        // request.
        if (region == null) {
            mCategoryLayout.setCurrentButtonSelected(false);
        } else {
            mCategoryLayout.setCurrentButtonSelected(true);
        }
        
        mRegion = region;
        
        refreshList(mCurrentIndex);
    }
}
