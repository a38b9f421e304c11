/*
 * Shows a paged list of notices fetched from the server, with a side-menu drawer, pull-to-refresh,
 * and load-more at the end of the list. onCreate builds the views and then requests page 1.
 * Refresh, load-more and a language change each set mPage and the two flags before calling
 * requestNoticeData, and its callback reads those flags to decide whether to clear the list, which
 * spinner to stop and whether to step the page back. The adapter is built on mNoticeList itself,
 * so adding to that list and calling notifyDataSetChanged is how rows appear.
 */
package kr.co.d2.jdm.notice;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zennora.library.asynchttp.component.RequestToJson;

import java.util.ArrayList;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseActivity;
import kr.co.d2.jdm.base.BaseWebViewClient;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.NoticeListResponse;
import com.d2.tripnbuy.library.http.response.data.NoticeData;
import kr.co.d2.jdm.notice.component.NoticeListAdapter;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.preferences.Config;
import kr.co.d2.jdm.widget.LoadMoreListView;
import kr.co.d2.jdm.widget.refresh.CustomSwipeRefreshLayout;

public class NoticeListActivity extends BaseActivity {

    private final String TAG = NoticeListActivity.class.getSimpleName();

    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;

    private CustomSwipeRefreshLayout mSwipeRefreshLayout = null;
    private LoadMoreListView mListView = null;
    private NoticeListAdapter mAdapter = null;
    private ArrayList<NoticeData> mNoticeList = null;

    /**
     * isRefreshing and isLoadMore record which gesture started the pending request; mPage is the
     * page number sent with it, starting at 1.
     */
    private boolean isRefreshing = false;
    private boolean isLoadMore = false;
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list_activity_layout);

        // initialize has to run before requestNoticeData, because the response callback writes to
        // mNoticeList, mAdapter and the list views that it creates.
        initialize();

        requestNoticeData();

        refreshSideMenu();
    }

    @Override
    protected void initialize() {
        super.initialize();

        setTitleImage(R.drawable.title_notice);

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
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        // The adapter keeps this list as its backing data, so later clear and add calls on
        // mNoticeList change what the list shows.
        mNoticeList = new ArrayList<>();
        mAdapter = new NoticeListAdapter(this, R.layout.notice_list_item_layout, mNoticeList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from the lookup or from opening the link is only printed, so a
                // failed tap leaves the screen unchanged.
                try {
                    // Click positions count header rows, so those are subtracted to index
                    // mNoticeList; a tap on a header is clamped to 0, e.g. with one header,
                    // position 0 becomes -1 and then opens the first notice.
                    position = position - mListView.getHeaderViewsCount();

                    if (position < 0) {
                        position = 0;
                    }

                    NoticeData noticeData = mNoticeList.get(position);

                    // Notices whose gubun is "bbs", compared without case, send a tracking event
                    // before the link is handed on.
                    if ("bbs".equalsIgnoreCase(noticeData.getGubun())) {
                        LogTracking.sendMenuTrackingInfo(getApplicationContext(), "bbs_main", "");
                    }

                    BaseWebViewClient client = new BaseWebViewClient(NoticeListActivity.this);
                    client.checkType(noticeData.getLink(), noticeData.getTarget(), null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                synchronized (mAdapter) {
                    // Asks for the next page; if that request fails, the callback decrements mPage
                    // again, so page 3 falls back to 2 and the next load-more asks for 3 once
                    // more.
                    isLoadMore = true;
                    mPage++;

                    requestNoticeData();
                }
            }
        });
        mListView.setLoadMoreEnable(true);
    }

    private void initSwipeRefreshView() {
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                synchronized (mAdapter) {
                    isRefreshing = true;
                    // Refresh restarts at page 1, and because isRefreshing is set, the callback
                    // clears the list before adding the result.
                    mPage = 1;

                    requestNoticeData();
                }
            }
        });
    }

    private void requestNoticeData() {
        // The request carries the language from Config (with "ch" as its second argument), the
        // current GPS latitude and longitude as strings, the page number and the current app.
        HttpManager.getInstance().noticeList(Config.getLanguage(getApplicationContext(), "ch"), String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude()),
                String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude()), mPage, Util.getCurrentApp(getApplicationContext()), new JsonResponse() {
            @Override
            public void onCompleted(RequestToJson requestToJson) {
                if (requestToJson != null && requestToJson.getStatusCode() == 200) {
                    NoticeListResponse response = (NoticeListResponse) requestToJson.getDeserializeObject();

                    if (response != null) {
                        ArrayList<NoticeData> list = response.getResponse();

                        if (list != null) {
                            // On refresh the old rows are dropped and replaced; on the first load
                            // or a load-more, the new page is appended after the existing rows.
                            if (isRefreshing) {
                                mNoticeList.clear();
                            }

                            for (int i = 0; i < list.size(); i++) {
                                NoticeData data = list.get(i);
                                mNoticeList.add(data);
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                        // A 200 response with a non-null body resets both flags here.
                        if (isRefreshing) {
                            mSwipeRefreshLayout.onRefreshingComplete();
                            isRefreshing = false;
                        }

                        if (isLoadMore) {
                            mListView.loadMoreCompleted();
                            isLoadMore = false;
                        }
                    }
                }

                // Any other outcome ends the spinners too, and a failed load-more steps the page
                // back so that the next load-more asks for it again.
                if (isRefreshing) {
                    mSwipeRefreshLayout.onRefreshingComplete();
                    isRefreshing = false;
                }

                if (isLoadMore) {
                    mPage--;
                    mListView.loadMoreCompleted();
                    isLoadMore = false;
                }

                // The progress dialog is dismissed on every outcome, success or failure.
                Util.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu drawer first and only leaves the screen when the drawer is
        // already shut.
        if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void languageChanged() {
        super.languageChanged();
        // A language change empties the shown list at once and reloads from page 1; the flags are
        // not touched, so the reply is appended to the now-empty list.
        mNoticeList.clear();
        mAdapter.notifyDataSetChanged();
        mPage = 1;
        requestNoticeData();
    }
}
