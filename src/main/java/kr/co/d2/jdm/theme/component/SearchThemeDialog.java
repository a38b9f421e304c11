/*
 * Full-screen dialog that searches a given list of themes and shows the matches. onCreate binds
 * the views, then builds the search objects and adapter, then attaches listeners, which need those
 * objects. An IME search action hands the trimmed text to ThemeSearchInfo and starts
 * SearchDataTheme. The searchCompleted callback then copies the result list into the adapter's
 * list or shows a no-result message. Tapping a result opens the theme detail screen from the
 * owning activity.
 */
package kr.co.d2.jdm.theme.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.d2.jdm.R;
import com.d2.tripnbuy.library.base.component.loader.SearchData;
import kr.co.d2.jdm.data.loader.SearchDataTheme;
import kr.co.d2.jdm.data.loader.ThemeSearchInfo;
import com.d2.tripnbuy.library.http.response.data.ThemeData;
import com.d2.tripnbuy.library.theme.ThemeDetailActivity;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

public class SearchThemeDialog extends Dialog {
	private final String TAG = SearchThemeDialog.class.getSimpleName();
	
	private LinearLayout mLayout = null;
	private LinearLayout mSearchResultLayout = null;
	private TextView mSearchResultTextView = null;
	private EditText mSearchEditView = null;
	private ImageButton mClose = null;
	private ListView mListView = null;
	private ThemeListAdapter mAdapter = null;
	/**
	 * List handed in by the caller and searched; the dialog never changes it.
	 */
	private ArrayList<ThemeData> mTotalThemeList = null; 
	/**
	 * List that backs mAdapter; it holds the current search results.
	 */
	private ArrayList<ThemeData> mThemeList = null;
	private SearchData mSearchData = null;
	private ThemeSearchInfo mThemeSearchInfo = null;
	private Activity activity;
	
	public SearchThemeDialog(Context context, int theme, ArrayList<ThemeData> themeList) {
		super(context, theme);
		
		// The cast requires an Activity context, because the dialog later uses it to start
		// activities, show alerts and reach the input method service.
		activity = (Activity)context;
		mTotalThemeList = themeList;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_dialog_layout);
		
		// findViewById
		findViewById();
		
		// initialize
		initialize();
		
		// event
		eventListener();
	}
	
	/**
	 * findViewById
	 */
	private void findViewById() {
		mLayout = (LinearLayout) findViewById(R.id.layout);
		mSearchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		mSearchResultTextView = (TextView) findViewById(R.id.search_result);
		mSearchEditView = (EditText) findViewById(R.id.search_edit_text);
		mClose = (ImageButton) findViewById(R.id.close);
		mListView = (ListView) findViewById(R.id.listview);
	}
	
	/**
	 * event
	 */
	private void eventListener() {
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		
		// search data callback
		mSearchData.setListener(new SearchData.SearchListener() {
			
			@Override
			public void searchCompleted() {
				// ArrayAdapter.clear empties the list it wraps, which is mThemeList, so results
				// from an earlier search are dropped before the new ones are added.
				mAdapter.clear();
				
				if (!mThemeSearchInfo.getResultList().isEmpty()) {
					mSearchResultLayout.setVisibility(View.GONE);
					mThemeList.addAll(mThemeSearchInfo.getResultList());
					
					mAdapter.notifyDataSetChanged();
				} else {
					mSearchResultLayout.setVisibility(View.VISIBLE);
					mSearchResultTextView.setText(getContext().getString(R.string.search_no_data_text));
				}
				// Closes the progress dialog opened when the search action started.
				Util.dismissProgressDialog();
			}
		});

		mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					String searchString = mSearchEditView.getText().toString().trim();
					// A query that is blank after trimming shows an alert and starts no search.
					// The action still counts as handled, so the keyboard does not run its default
					// action.
					if (searchString.isEmpty()) {
						Util.alertShow(activity.getString(R.string.search_input_empty_text), activity);
					} else {
						Util.showProgressDialog(activity);
						mAdapter.clear();
						mThemeSearchInfo.setSearch(searchString);
						mSearchData.searchData();
					}
					
					handled = true;
					break;
				default:
					break;
				}
				
				return handled;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// This list has no header view, so the position is used directly as the adapter
				// index.
				ThemeData theme = mAdapter.getItem(position);
				
				// check network state
				if (!Util.isNetworkState(activity)) {
					Util.alertShow(activity.getString(R.string.msg_network_not_connected), activity);
				} else {
					// theme detail activity launch
					Intent intent = new Intent(activity, ThemeDetailActivity.class);
					intent.putExtra("theme_data", theme);
					activity.startActivity(intent);
					
					D2Log.d(TAG, "themeList.get(seq).getMain()=" + theme.getMainUrl());
				}
			}
		});
	}

	/**
	 * initialize
	 */
	private void initialize() {
		mThemeList = new ArrayList<ThemeData>();
		
		// Search state and loader are built here, before eventListener registers the completion
		// callback on mSearchData.
		mThemeSearchInfo = new ThemeSearchInfo(mTotalThemeList);
		mSearchData = new SearchDataTheme(activity, mThemeSearchInfo);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		
		mSearchEditView.requestFocus();
		mSearchResultTextView.setText("");
		
		// The keyboard request is delayed by 200 ms, so it is made after the dialog has been shown
		// rather than during onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mSearchEditView, 0);
			}
		}, 200);

		mAdapter = new ThemeListAdapter(activity, R.layout.theme_list_item_layout, mThemeList);
		mListView.setAdapter(mAdapter);
	}
}
