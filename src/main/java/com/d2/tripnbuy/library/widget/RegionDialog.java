/*
 * Full-screen dialog that loads a list of cities and their regions from the server and lets the
 * user pick either the current-location entry or one region. onCreate inflates the views, builds
 * the adapter over mList, wires the listeners and starts the request. The response callback fills
 * mList in place, inserts the current-location entry at index 0, expands every group and marks the
 * selection. mGroupIndex and mChildIndex hold the current pick; any tap updates them, reports to
 * the listener and dismisses.
 */
package com.d2.tripnbuy.library.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.RegionResponse;
import com.d2.tripnbuy.library.http.response.data.CityData;
import com.d2.tripnbuy.library.http.response.data.RegionData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.widget.component.RegionDialogListener;
import com.d2.tripnbuy.library.widget.component.RegionListAdapter;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.util.ArrayList;

public class RegionDialog extends Dialog {
    private final String TAG = RegionDialog.class.getSimpleName();

    private Activity activity = null;

    private TextView mTitleView = null;
    private ExpandableListView mExListView = null;
    private RegionListAdapter mAdapter = null;
    private CustomButton mCurrentButton = null;

    private ArrayList<CityData> mList = null;

    private RelativeLayout mCloseButton = null;
    private ImageView mCloseImage = null;

    private RegionDialogListener mRegionDialogListener = null;

    private int groupingMenuWidth;
    private int groupingMenuHeight;

    private int mGroupIndex = 0;
    private int mChildIndex = -1;

    /**
     * The context is cast to Activity, so callers must pass an Activity or construction fails.
     */
    public RegionDialog(Context context, int theme, int groupingMenuWidth, int groupingMenuHeight, RegionDialogListener regionDialogListener) {
        super(context, theme);
        activity = (Activity)context;
        this.groupingMenuWidth = groupingMenuWidth;
        this.groupingMenuHeight = groupingMenuHeight;
        this.mRegionDialogListener = regionDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.region_dialog_layout);

        // The layout must be set before this lookup, and initialize must create mAdapter before
        // eventListener and requestRegionList, because both use it.
        findViewById();

        initialize();
        eventListener();

        requestRegionList();
    }

    private void findViewById(){
        mTitleView = (TextView) findViewById(R.id.title_view);
        mCurrentButton = (CustomButton) findViewById(R.id.currentButton);
        mExListView = (ExpandableListView) findViewById(R.id.listview);

        mCloseButton = (RelativeLayout) findViewById(R.id.close_button);
        mCloseImage = (ImageView) findViewById(R.id.close_image);
    }

    private void eventListener(){
        mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                CityData groupData = (CityData) mAdapter.getGroup(groupPosition);
                // Group 0 is always the current-location entry that requestRegionList inserts.
                // Choosing it sends null to the listener.
                if(groupPosition == 0) {
                    mGroupIndex = groupPosition;
                    mChildIndex = -1;
                    checkSelected();
                    if(mRegionDialogListener != null) {
                        mRegionDialogListener.regionClick(null);
                    }
                    dismiss();
                    return false;
                }
                // Returning true consumes taps on city headers, so the default expand and collapse
                // never runs and the groups stay expanded.
                return true;
            }
        });

        mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                RegionData regionData = (RegionData) mAdapter.getChild(groupPosition, childPosition);
                mGroupIndex = groupPosition;
                mChildIndex = childPosition;
                checkSelected();

                if(mRegionDialogListener != null) {
                    mRegionDialogListener.regionClick(regionData);
                }
                dismiss();
                return false;
            }
        });

        mCloseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // DOWN and MOVE show the pressed image, and UP restores it and closes the dialog.
                // Returning true keeps the rest of the gesture coming to this listener.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mCloseImage.setImageResource(R.drawable.btn_bottom_close_over);
                        break;
                    case MotionEvent.ACTION_UP:
                        mCloseImage.setImageResource(R.drawable.btn_bottom_close);
                        dismiss();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Marks exactly one item as selected: the group when mChildIndex is -1, otherwise one child.
     * For example, mGroupIndex 2 and mChildIndex 1 clear every city and select only region 1 of
     * city 2. The starting values 0 and -1 select the current-location entry.
     */
    private void checkSelected(){
        for(int i = 0; i < mAdapter.getGroupCount(); i++){
            CityData cityData = (CityData) mAdapter.getGroup(i);

            if(mGroupIndex == i && mChildIndex == -1)
                cityData.setSelected(true);
            else
                cityData.setSelected(false);

            if(cityData.getRegionList() != null && !cityData.getRegionList().isEmpty()){
                for(int y = 0; y < cityData.getRegionList().size(); y++){
                    RegionData regionData = cityData.getRegionList().get(y);

                    if(mGroupIndex == i && mChildIndex == y)
                        regionData.setSelected(true);
                    else
                        regionData.setSelected(false);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private void initialize() {
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();

        lpWindow.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lpWindow.height = LinearLayout.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lpWindow);

        // Sizes the current-location button to the width and height given to the constructor.
        mCurrentButton.setLayoutParams(new RelativeLayout.LayoutParams(groupingMenuWidth, groupingMenuHeight));

        mList = new ArrayList<CityData>();
        // The adapter keeps this same list, so later clear and add calls on mList change what it
        // shows.
        mAdapter = new RegionListAdapter(activity, mList);
        mExListView.setAdapter(mAdapter);
    }

    @Override
    public void show() {
        // mTitleView stays null until onCreate runs, and super.show() triggers onCreate on the
        // first display. The localized title is therefore only set here on later shows.
        if(mTitleView != null)
            mTitleView.setText(Util.getCurrentLangString(activity, R.string.region_selected_text));
        super.show();
    }

    private void collapseGroup(final int index){
        // A zero delay queues the loop until after the current message, so it runs once pending
        // list updates are done. It collapses every group except index.
        mExListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                for(int i = 0; i < mAdapter.getGroupCount(); i++){
                    if(index == i)
                        continue;
                    mExListView.collapseGroup(i);
                }
            }
        }, 0);
    }

    private void expandGroup(){
        // Posted for the same reason, so expansion runs after the adapter change has been applied.
        mExListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                for(int i = 0; i < mAdapter.getGroupCount(); i++){
                    mExListView.expandGroup(i);
                }
            }
        }, 0);
    }

    public void requestRegionList(){
        // Language falls back to "ch" when none is stored.
        String language = Config.getLanguage(activity, "ch");
        App app = Util.getCurrentApp(activity);

        HttpManager.getInstance().poiRegionsList(language, app, new JsonResponse<RegionResponse>() {
            @Override
            public void onCompleted(RequestToJson<RegionResponse> requestToJson) {
                RegionResponse regionResponse = requestToJson.getDeserializeObject();
                mList.clear();

                // A null or empty city list leaves mList holding only the current-location entry.
                ArrayList<CityData> cityDataList = regionResponse.getCityList();
                if(cityDataList != null && !cityDataList.isEmpty()){
                    for(CityData city : cityDataList){
                        mList.add(city);
                    }
                }

                CityData myRegion = new CityData();
                myRegion.setName(getContext().getString(R.string.region_current_location_text));
                myRegion.setSelected(true);

                // This entry goes in after the server cities so it always sits at group index 0,
                // which the group click handler relies on.
                mList.add(0, myRegion);

                expandGroup();
                // Reapplies the stored indices to the new list, so this entry's own selected flag
                // stays only if index 0 with no child is the current pick.
                checkSelected();

                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
