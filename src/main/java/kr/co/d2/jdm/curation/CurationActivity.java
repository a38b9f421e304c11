/*
 * Lists the curation set named by the intent's curation_index extra. requestCurationData asks
 * HttpManager.curationList for the set with the language, device id, GPS position and current app.
 * Its callback replaces the contents of mCurationList and notifies the adapter. A tap on a row
 * passes that item's link and link_target to BaseWebViewClient.checkType. mCurationList is the
 * same list object the adapter shows, so it must be changed in place and never reassigned. The
 * side-menu drawer and the back key follow the other BaseActivity screens.
 */
package kr.co.d2.jdm.curation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.CurationListResponse;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.data.CurationData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.util.ViewHolder;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.util.ArrayList;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseActivity;
import kr.co.d2.jdm.base.BaseWebViewClient;
import kr.co.d2.jdm.widget.refresh.CustomSwipeRefreshLayout;

/**
 * 큐레이션 모음 화면.
 * Fetches the curation set "curation_index" (curation/json/set) and lists it: the main item
 * first, then the detail items. A tapped item opens its link through BaseWebViewClient.checkType,
 * as notice and wish-card items do. Pull-to-refresh and a new intent (CLEAR_TOP|SINGLE_TOP)
 * request the set again and replace the list.
 */
public class CurationActivity extends BaseActivity {

    private final String TAG = CurationActivity.class.getSimpleName();

    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;

    private CustomSwipeRefreshLayout mSwipeRefreshLayout = null;
    private ListView mListView = null;
    private CurationListAdapter mAdapter = null;
    private ArrayList<CurationData> mCurationList = null;

    /**
     * Null when the intent has no curation_index extra; it is passed to the request unchanged.
     */
    private String mCurationIndex = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the notice list layout, which supplies the list view, refresh layout and drawer
        // this screen looks up.
        setContentView(R.layout.notice_list_activity_layout);

        Intent intent = getIntent();
        if (intent != null) {
            mCurationIndex = intent.getStringExtra("curation_index");
        }

        // Must run before requestCurationData, because the request's callback uses mAdapter and
        // mSwipeRefreshLayout.
        initialize();

        requestCurationData();

        refreshSideMenu();
    }

    @Override
    protected void initialize() {
        super.initialize();

        setTitleImage(R.drawable.title_jitong);

        initMenu();
        initListView();
        initSwipeRefreshView();
    }

    private void initMenu() {
        mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
        initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.listview);
        mCurationList = new ArrayList<CurationData>();
        // ArrayAdapter keeps a reference to this list, so clearing and refilling mCurationList is
        // what the adapter shows after notifyDataSetChanged.
        mAdapter = new CurationListAdapter(this, mCurationList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Converts the row position to a list index by removing header rows; with one
                    // header, tapping the first item (position 1) gives index 0.
                    position = position - mListView.getHeaderViewsCount();

                    if (position < 0) {
                        // A tap on a header yields a negative index, which is clamped to 0 so the
                        // first curation item opens instead.
                        position = 0;
                    }

                    // With an empty list this throws IndexOutOfBoundsException, which the catch
                    // below swallows, so the tap does nothing.
                    CurationData curationData = mCurationList.get(position);

                    // 링크 체크
                    BaseWebViewClient client = new BaseWebViewClient(CurationActivity.this);
                    // A fresh client is made for each tap only to route the link; the third
                    // argument is passed as null.
                    client.checkType(curationData.getLink(), curationData.getLinkTarget(), null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initSwipeRefreshView() {
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-requests the same curation_index; the spinner is stopped in the
                // request callback.
                requestCurationData();
            }
        });
    }

    /**
     * 큐레이션 모음 요청. Every 200 response with a list replaces the shown list.
     */
    private void requestCurationData() {
        D2Log.i(TAG, "curation index : " + mCurationIndex);

        // Each request opens the shared progress dialog, and the callback always dismisses it,
        // whatever the status.
        Util.showProgressDialog(this);

        // Falls back to "ch" when no language is stored.
        String lang = Config.getLanguage(getApplicationContext(), "ch");
        String uid = Util.getDeviceID(getApplicationContext());
        // The current GPS fix is sent as decimal strings; the same values are used for every
        // request until the next one.
        String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());

        HttpManager.getInstance().curationList(mCurationIndex, lang, uid, lati, longi,
                Util.getCurrentApp(getApplicationContext()), new JsonResponse() {
            @Override
            public void onCompleted(RequestToJson requestToJson) {
                // A null response or a non-200 status leaves the current rows as they are.
                if (requestToJson != null && requestToJson.getStatusCode() == 200) {
                    CurationListResponse response = (CurationListResponse) requestToJson.getDeserializeObject();

                    if (response != null) {
                        // getList() puts the main item in front of the details; it is called once
                        // per response.
                        ArrayList<CurationData> list = response.getList();

                        // A response without a list still triggers a notify, but the old rows
                        // stay.
                        if (list != null) {
                            mCurationList.clear();
                            mCurationList.addAll(list);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                }

                // Runs on every outcome: the refresh spinner and the progress dialog are closed.
                mSwipeRefreshLayout.onRefreshingComplete();
                Util.dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it, not the one that first created
        // the activity.
        setIntent(intent);

        // Replaces the set to show; if the new intent has no extra, the index becomes null for the
        // request.
        mCurationIndex = intent.getStringExtra("curation_index");
        requestCurationData();
    }

    @Override
    public void onBackPressed() {
        // Back closes the open side menu first and leaves the screen only when it is closed.
        if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void languageChanged() {
        super.languageChanged();
        // Fetches the set again so the titles come back in the new language.
        requestCurationData();
    }

    /**
     * 큐레이션 목록 어댑터 (notice_list_item_layout: 썸네일 + 제목).
     * The date, view and like fields of the row stay hidden: a curation item has none.
     */
    private static class CurationListAdapter extends ArrayAdapter<CurationData> {

        private Activity mContext = null;

        CurationListAdapter(Activity context, ArrayList<CurationData> item) {
            // The layout id given to the superclass is not used for inflation, because getView
            // inflates the row itself.
            super(context, R.layout.notice_list_item_layout, item);
            this.mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.notice_list_item_layout, parent, false);
            }

            // ViewHolder caches each child view in the row's tag, so a recycled row is not
            // searched again.
            ImageView mThumbnailImageView = ViewHolder.get(convertView, R.id.thumbnail_image_view);
            TextView mTitleView = ViewHolder.get(convertView, R.id.title_view);
            View mDateView = ViewHolder.get(convertView, R.id.date_view);
            View mViewsView = ViewHolder.get(convertView, R.id.views_view);
            View mRecommendView = ViewHolder.get(convertView, R.id.recommend_view);
            View mDivider = ViewHolder.get(convertView, R.id.divider);

            CurationData data = getItem(position);
            mTitleView.setText(data.getTitle());

            // Hidden on every bind, so a recycled row never shows fields from another layout use.
            mDateView.setVisibility(View.GONE);
            mViewsView.setVisibility(View.GONE);
            mRecommendView.setVisibility(View.GONE);

            String image = data.getSphoto();

            // A null or empty sphoto hides the thumbnail, and the title then uses the row's full
            // width.
            if (image != null && !image.isEmpty()) {
                mThumbnailImageView.setVisibility(View.VISIBLE);
                // Shows the placeholder drawable at first, then a one-tenth-size preview of the
                // image before the full image loads.
                Glide.with(mContext).load(image).placeholder(R.drawable.default_tripnbuy).thumbnail(0.1f).into(mThumbnailImageView);
            } else {
                mThumbnailImageView.setVisibility(View.GONE);
            }

            // The last row hides its divider but keeps the space; with five items, position 4 is
            // at or past 4, so it is hidden.
            if (position >= getCount() - 1) {
                mDivider.setVisibility(View.INVISIBLE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }
}
