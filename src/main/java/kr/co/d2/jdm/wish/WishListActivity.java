/*
 * Shows a paged, pull-to-refresh list of wish cards, with a side menu drawer and a one-time guide
 * dialog. onCreate builds the views, then fetches page 1; the swipe refresh, the list's load-more
 * and a language change all go back through requestWishData. The shared fields mPage, isRefreshing
 * and isLoadMore tell the single response callback whether to replace the list, append to it, or
 * step the page back. Tapping a row hands that card's link and target to
 * BaseWebViewClient.checkType.
 */
package kr.co.d2.jdm.wish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.util.ArrayList;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseActivity;
import kr.co.d2.jdm.base.BaseWebViewClient;
import kr.co.d2.jdm.customer.CustomerDetailActivity;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.WishListResponse;
import com.d2.tripnbuy.library.http.response.data.WishData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.gps.GpsInfo;
import kr.co.d2.jdm.widget.LoadMoreListView;
import kr.co.d2.jdm.widget.refresh.CustomSwipeRefreshLayout;
import kr.co.d2.jdm.wish.component.WishCardGuideDialog;
import kr.co.d2.jdm.wish.component.WishListAdapter;

public class WishListActivity extends BaseActivity {
	private final String TAG = WishListActivity.class.getSimpleName();
	private DrawerLayout mMenuDrawer = null;
	private WebView mMenuWebView = null;
	private LinearLayout mMenuLayout = null;
	private ImageView mWishCardTopImageView = null;
	private Button mWishWriteButton = null;
	private CustomSwipeRefreshLayout mSwipeRefreshLayout = null;
	private LoadMoreListView mListView = null;
	private WishListAdapter mAdapter = null;
	private ArrayList<WishData> mWishList = null;
	private boolean isRefreshing = false;
	private boolean isLoadMore = false;
	private int mPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wish_list_activity_layout);
		initialize();
		requestWishData();
		refreshSideMenu();
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		setTitleImage(R.drawable.title_wish_card);
		initMenu();
		initListView();
		initSwipeRefreshView();
		initButton();
		// The guide dialog shows unless the user earlier ticked its checkbox; with no saved
		// choice, the default true shows it.
		if (Config.isWishCardGuideVisible(getApplicationContext(), true)) {
			WishCardGuideDialog dialog = new WishCardGuideDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.show();
		}
	}
	
	private void initMenu() {
		mMenuDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView)findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout)findViewById(R.id.menu_drawer);
		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
	}
	
	@SuppressWarnings("deprecation")
	private void initListView() {
		mListView = (LoadMoreListView) findViewById(R.id.listview);
		mWishList = new ArrayList<WishData>();
		mAdapter = new WishListAdapter(this, R.layout.wish_list_item_layout, mWishList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// List positions count header views, so they are subtracted to index
					// mWishList; for example, with one header, position 3 maps to item 2, and a
					// tap on the header (position 0) is clamped to item 0.
					int index = position - mListView.getHeaderViewsCount();
					if (index < 0)
						index = 0; 
					WishData wish = mWishList.get(index);
					
					// Wish Card Tracking
					if ("wishcard".equalsIgnoreCase(wish.getGubun()))
						LogTracking.sendMenuTrackingInfo(getApplicationContext(), "wishcard_main", "");
					
					// 링크 체크
					BaseWebViewClient client = new BaseWebViewClient(WishListActivity.this);
					client.checkType(wish.getLink(), wish.getTarget(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Glide image loads pause while the list moves and resume once it is idle, so
				// thumbnails are not fetched for rows that are only scrolling past.
				if (scrollState != SCROLL_STATE_IDLE)
					Glide.with(WishListActivity.this).pauseRequests();
				else
					Glide.with(WishListActivity.this).resumeRequests();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) { }
		});
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The flag and page change happen under a lock on the adapter; the page is
				// advanced before the request, so page 1 becomes 2, and a failed reply steps it
				// back to 1.
				synchronized (mAdapter) {
					isLoadMore = true;
					mPage++;
					requestWishData();
				}
			}
		});
		mListView.setLoadMoreEnable(true);
	}
	
	private void initSwipeRefreshView() {
		mSwipeRefreshLayout = (CustomSwipeRefreshLayout)findViewById(R.id.refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, and isRefreshing makes the callback clear the old
				// rows before adding the new ones.
				synchronized (mAdapter) {
					isRefreshing = true;
					mPage = 1;
					requestWishData();
				}
			}
		});
	}
	
	private void initButton() {
		mWishCardTopImageView = (ImageView)findViewById(R.id.wish_card_top_image);
		mWishWriteButton = (Button)findViewById(R.id.wish_card_button);
		mWishWriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String redirectionUrl = "http://app.service.example:3000/curation_v1/html/wishcard_write.html";
			    Intent intent = new Intent(getApplicationContext(), CustomerDetailActivity.class);
			    intent.putExtra("url", redirectionUrl);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    startActivity(intent);
			}
		});
	}
	
	private void requestWishData() {
		// Sends the saved language (default "ch"), the current latitude and longitude as strings,
		// the page number and the current app; the reply arrives in onCompleted below.
		HttpManager.getInstance().wishList(Config.getLanguage(getApplicationContext(), "ch"), String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude()),
				String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude()), mPage, Util.getCurrentApp(getApplicationContext()), new JsonResponse() {
			@Override
			public void onCompleted(RequestToJson requestToJson) {
				if (requestToJson != null && requestToJson.getStatusCode() == 200) {
					WishListResponse response = (WishListResponse)requestToJson.getDeserializeObject();
					if (response != null) {
						ArrayList<WishData> list = response.getResponse();
						if (list != null) {
							// Only a refresh clears the list; a load-more appends the new page
							// after the rows already shown.
							if (isRefreshing)
								mWishList.clear();
							for (int i=0; i<list.size(); i++) {
								WishData item = list.get(i);
								mWishList.add(item);
							}
						}
						// Also runs when the list is null, so a 200 reply without rows still ends
						// the spinners and keeps the page number.
						mAdapter.notifyDataSetChanged();
						
						// A 200 status with a parsed body resets the flags here.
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
				// Any other outcome ends the spinners too, and a failed load-more steps the page back
				// so that the next load-more asks for it again.
				if (isRefreshing) {
					mSwipeRefreshLayout.onRefreshingComplete();
					isRefreshing = false;
				}
				
				if (isLoadMore) {
					mPage--;
					mListView.loadMoreCompleted();
					isLoadMore = false;
				}
				// Runs after every outcome, success or not.
				Util.dismissProgressDialog();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open menu drawer, and only leaves the screen when the drawer is
		// already closed.
		if (mMenuDrawer.isDrawerOpen(mMenuLayout))
			mMenuDrawer.closeDrawer(mMenuLayout);
		else
			super.onBackPressed();
	}
	
	@Override
	public void languageChanged() {
		super.languageChanged();
		
		// The header image and button text are swapped to the new language before the list is
		// reloaded.
		mWishCardTopImageView.setImageDrawable(Util.getCurrentLangDrawable(WishListActivity.this, R.drawable.img_wishcard_main));
		mWishWriteButton.setText(getString(R.string.wish_card_write_text));
		
		// The rows are cleared here instead of by setting isRefreshing, so the page-1 reply is
		// simply appended to an empty list.
		mWishList.clear();
		mAdapter.notifyDataSetChanged();
		mPage = 1;
		requestWishData();
	}
}
