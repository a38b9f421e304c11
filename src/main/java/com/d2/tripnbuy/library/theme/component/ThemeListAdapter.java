/*
 * Renders each ThemeData row from the list the activity supplies. Each row shows a thumbnail
 * loaded by Universal Image Loader with the app's shared display options, the title, capped view
 * and like counts, and the theme POI's distance converted with Util.mToKm. Rows reuse convertView
 * when the list supplies one, and child views are fetched with ViewHolder.get.
 */
package com.d2.tripnbuy.library.theme.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.http.response.data.ThemeData;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ThemeListAdapter extends ArrayAdapter<ThemeData>{
    
    private Activity mContext = null;
    private Jitong mJitong = null;
    /**
     * Display cap for view and like counts; at or above it the count_plus string is formatted with
     * this cap instead of the real number.
     */
    private final int MAX_COUNT = 100000;
    
    public ThemeListAdapter(Activity context, int resource, ArrayList<ThemeData> item) {
        super(context, resource, item);
        mContext = context;
        mJitong = (Jitong) mContext.getApplication();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.theme_list_item_layout, parent, false);
        }
        
        ImageView thumbnailView = ViewHolder.get(convertView, R.id.thumbnail_image_view);
        TextView titleView = ViewHolder.get(convertView, R.id.title_view);
        TextView viewsView = ViewHolder.get(convertView, R.id.views_view);
        TextView recommendView = ViewHolder.get(convertView, R.id.recommend_view);
        TextView distance = ViewHolder.get(convertView, R.id.distance_view);
        View dividerView = ViewHolder.get(convertView, R.id.divider);
        
        ThemeData theme = getItem(position);
        // poiData is used for the distance without a null check, so each displayed theme needs POI
        // data; ThemeListActivity's filter keeps only themes whose POI is non-null.
        ThemePoiData poiData = theme.getPoiData(mContext);
        
        ImageLoader.getInstance().displayImage(theme.getListImage(), thumbnailView, mJitong.getDisplayImageOptions());
        titleView.setText(theme.getTitle());
        
        // Example: 123456 views are shown with count_plus and 100000, while 99999 uses the plain
        // count string.
        if (theme.getViews() >= MAX_COUNT) {
            viewsView.setText(mContext.getString(R.string.count_plus, MAX_COUNT));
        } else {
            viewsView.setText(mContext.getString(R.string.count, theme.getViews()));
        }
        
        if (theme.getLikes() >= MAX_COUNT) {
            recommendView.setText(mContext.getString(R.string.count_plus, MAX_COUNT));
        } else {
            recommendView.setText(mContext.getString(R.string.count, theme.getLikes()));
        }
        
        distance.setText(Util.mToKm(String.valueOf(poiData.getDistance())));
        
        // Hides the divider on the last row only: with 5 items, position 4 satisfies 4 >= 4.
        if (position >= getCount() - 1) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    
        return convertView;
    }
}
