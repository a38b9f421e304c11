/*
 * Full-screen dialog that searches tour points of interest by keyword and lists the results. The
 * search key on the keyboard starts the flow: a progress dialog is shown and the query is handed
 * to SearchDataPoi through the shared PoiSearchInfo. When searchCompleted fires, the hits are
 * flagged as coupon shops from mShopList and their ids are sent as one detail request. The detail
 * answer gets the coupon flag copied back and a distance from the current GPS position, then fills
 * the adapter. Tapping a row opens PoiDetailActivity for that item.
 */
package com.d2.tripnbuy.library.poi.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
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

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.loader.PoiSearchInfo;
import com.d2.tripnbuy.library.base.component.loader.SearchData;
import com.d2.tripnbuy.library.base.component.loader.SearchDataPoi;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.PoiListResponse;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;
import com.d2.tripnbuy.library.util.Util;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;

import java.util.ArrayList;

public class SearchTourDialog extends Dialog {

    private final String TAG = SearchTourDialog.class.getSimpleName();

    private LinearLayout mLayout = null;
    private LinearLayout mSearchResultLayout = null;
    private TextView mSearchResultTextView = null;
    private EditText mSearchEditView = null;
    private ImageButton mClose = null;
    private ListView mListView = null;

    private PoiListAdapter mAdapter = null;
    /**
     * Hits of the current search with their coupon flags; cleared when each search starts and read
     * when the detail answer is matched by id.
     */
    private ArrayList<PoiData> mTotalTourList = null;

    /**
     * Backing list handed to the adapter; ArrayAdapter stores this list and changes it in place,
     * so adapter positions index into it directly.
     */
    private ArrayList<PoiData> mTourList = null;

    /**
     * Shop list supplied by the caller, used only to decide which hits carry a coupon.
     */
    private ArrayList<ShopData> mShopList = null;
    private SearchData mSearchData = null;
    private PoiSearchInfo mPoiSearchInfo = null;
    private Activity activity;


    /**
     * The context is cast to Activity and later used to start activities and show the progress
     * dialog, so a non-Activity context throws here.
     */
    public SearchTourDialog(Context context, int theme, ArrayList<ShopData> shopList) {
        super(context, theme);
        activity = (Activity) context;
        mShopList = shopList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_dialog_layout);

        // The order matters: eventListener uses mSearchData and mAdapter, which initialize
        // creates, and both need the views found first.
        findViewById();
        initialize();
        eventListener();


    }

    private void findViewById() {

        mLayout = (LinearLayout)findViewById(R.id.layout);
        mSearchResultLayout = (LinearLayout)findViewById(R.id.search_result_layout);
        mSearchResultTextView = (TextView)findViewById(R.id.search_result);
        mSearchEditView = (EditText)findViewById(R.id.search_edit_text);
        mClose = (ImageButton)findViewById(R.id.close);
        mListView = (ListView)findViewById(R.id.listview);

    }

    private void eventListener() {

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        mSearchData.setListener(new SearchData.SearchListener() {
            @Override
            public void searchCompleted() {

                // Earlier results are cleared before the new ones arrive; rows are added again
                // only in the detail callback.
                mAdapter.clear();

                if(!mPoiSearchInfo.getTotalList().isEmpty()) {

                    // comma-separated id list for the detail request
                    String poiId="";
                    // Builds the id list, e.g. hits with ids 12, 34 and 56 give "12,34,56": a
                    // comma is added before every id except the first.
                    for(int i=0; i< mPoiSearchInfo.getTotalList().size(); i++) {

                        if(i != 0 && i < mPoiSearchInfo.getTotalList().size()){
                            poiId += ",";
                        }
                        PoiData tour = mPoiSearchInfo.getTotalList().get(i);
                        poiId  += tour.getPoiId();
                        // The hits keep their coupon flag from the shop list for the detail answer.
                        tour.setCoupon(Util.isCoupon(String.valueOf(tour.getPoiId()), mShopList));
                        mTotalTourList.add(tour);
                    }

                    // The progress dialog stays up here; the detail callback dismisses it.
                    requestPoiDetail(poiId);


                } else  {
                    // No request follows in this branch, so the progress dialog shown at search
                    // start must be closed here.
                    Util.dismissProgressDialog();
                    mSearchResultLayout.setVisibility(View.VISIBLE);
                    mSearchResultTextView.setText(getContext().getString(R.string.search_no_data_text));
                }



            }
        });
        
        

        mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        Util.showProgressDialog(activity);

                        // Cleared before each search so the id matching in requestPoiDetail only
                        // sees this query's hits.
                        mTotalTourList.clear();
                        mPoiSearchInfo.setSearch(mSearchEditView.getText().toString());
                        // Results come back through the searchCompleted listener registered above.
                        mSearchData.searchData();

                        handled = true;
                        break;
                }

                // Returning false for other actions lets the editor apply its default handling.
                return handled;
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                // Valid because mTourList is the adapter's backing list, so a clicked position
                // matches the displayed row.
                PoiData poi = mTourList.get(position);
                Intent intent = new Intent(activity, PoiDetailActivity.class);
                // The id is passed as a String extra under "poi_id".
                intent.putExtra("poi_id", String.valueOf(poi.getPoiId()));
                intent.putExtra("popup", false);
                activity.startActivity(intent);



            }
        });

    }

    private void initialize() {

        mTourList = new ArrayList<>();
        mTotalTourList = new ArrayList<>();


        mPoiSearchInfo = new PoiSearchInfo();
        mSearchData = new SearchDataPoi(activity, mPoiSearchInfo);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Both dimensions are set to MATCH_PARENT so the dialog window fills the screen.
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        mSearchEditView.requestFocus();

        // The Handler is bound to the thread running onCreate; the soft keyboard is requested for
        // the search field 200 ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchEditView, 0);
            }

        }, 200);



        // Both this view and the search callbacks rely on the adapter wrapping mTourList.
        mAdapter = new PoiListAdapter(activity, R.layout.poi_list_item_layout, mTourList);
        mListView.setAdapter(mAdapter);

    }




    /**
     * Returns the straight-line distance in metres from the current GpsInfo position to the given
     * point, as computed by Location.distanceTo.
     */
    private double distanceTo(double lat, double lon) {

        Location locationA = new Location("point A");

        locationA.setLatitude(GpsInfo.getInstance(activity).getLatitude());
        locationA.setLongitude(GpsInfo.getInstance(activity).getLongitude());

        Location locationB = new Location("point B");

        locationB.setLatitude(lat);
        locationB.setLongitude(lon);

        double distance = locationA.distanceTo(locationB);
        return  distance;

    }


    private void requestPoiDetail(String poiId) {

        App app = Util.getCurrentApp(activity);

        StringBuilder sb = new StringBuilder(poiId);

        HttpManager.getInstance().poiDetailList(sb, app, RequestType.EACH, new JsonResponse<PoiListResponse>() {
            @Override
            public void onCompleted(RequestToJson<PoiListResponse> requestToJson) {

                PoiListResponse result = requestToJson.getDeserializeObject();
                // A null deserialized body is treated the same as an empty list.
                ArrayList<PoiData> list = result != null ? result.getResponse() : null;

                if(list != null && !list.isEmpty()) {

                    mSearchResultLayout.setVisibility(View.GONE);

                    // Each detail entry is a separate object from the search hits, so its coupon
                    // flag is copied from the first hit with the same id.
                    for(PoiData poi : list) {
                        for(PoiData poiVo : mTotalTourList) {
                            if(poi.getPoiId() == poiVo.getPoiId()) {
                                poi.setCoupon(poiVo.isCoupon());
                                break;
                            }
                        }

                        double distance = distanceTo(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude()));
                        // Rounded to whole metres, e.g. 1234.6 m becomes 1235, which the adapter
                        // then formats for display.
                        poi.setDistance((int)Math.round(distance));
                        mAdapter.add(poi);
                    }


                } else  {
                    mSearchResultLayout.setVisibility(View.VISIBLE);
                    mSearchResultTextView.setText(getContext().getString(R.string.search_no_data_text));
                }

                // Runs in both branches, so the list refreshes even when the answer is empty.
                mAdapter.notifyDataSetChanged();

                // Closes the progress dialog opened when the search key was pressed.
                Util.dismissProgressDialog();

            }
        });
    }


}
