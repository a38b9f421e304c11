/*
 * Array adapter that draws one theme per row of theme_list_item_layout. Each row shows a thumbnail
 * loaded with Glide, the title, capped view and like counts, and the distance from the theme's POI
 * data. Recycled row views are reused, and child views are looked up through ViewHolder.
 */
package kr.co.d2.jdm.theme.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.d2.jdm.R;
import com.d2.tripnbuy.library.http.response.data.ThemeData;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.util.ViewHolder;
import com.d2.tripnbuy.library.theme.component.ThemePoiData;

/**
 * Theme list adapter class
 *
 */
public class ThemeListAdapter extends ArrayAdapter<ThemeData> {
	private Activity mContext = null;
    /**
     * Counts at or above this value are shown as this value with the count_plus format.
     */
    private final int MAX_COUNT = 100000;

	/**
	 * Constructor
	 */
	public ThemeListAdapter(Activity context, int resource, ArrayList<ThemeData> item) {
		super(context, resource, item);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.theme_list_item_layout, parent, false);
		}
		
		ImageView thumbnail = ViewHolder.get(convertView, R.id.thumbnail_image_view);
		TextView title = ViewHolder.get(convertView, R.id.title_view);
		TextView view = ViewHolder.get(convertView, R.id.views_view);
		TextView recommend = ViewHolder.get(convertView, R.id.recommend_view);
		TextView distance = ViewHolder.get(convertView, R.id.distance_view);
		View divider = ViewHolder.get(convertView, R.id.divider);
		
		ThemeData theme = getItem(position);
		ThemePoiData poiData = theme.getPoiData(mContext);

		Glide.with(mContext)
			.load(theme.getListImage())
			.placeholder(R.drawable.default_tripnbuy)
			.thumbnail(0.1f)
			.dontAnimate()
			.into(thumbnail);
		title.setText(theme.getTitle());
		// For example, 150000 views show as count_plus with 100000, while 99999 shows as count
		// with 99999.
		if (theme.getViews() >= MAX_COUNT) {
            view.setText(mContext.getString(R.string.count_plus, MAX_COUNT));
        } else {
            view.setText(mContext.getString(R.string.count, theme.getViews()));
        }

        if (theme.getLikes() >= MAX_COUNT) {
            recommend.setText(mContext.getString(R.string.count_plus, MAX_COUNT));
        } else {
            recommend.setText(mContext.getString(R.string.count, theme.getLikes()));
        }
		// The distance is passed to Util.mToKm as a string.
		distance.setText(Util.mToKm(String.valueOf(poiData.getDistance())));
		
		// The last row hides its divider, and every other row shows it. This is set on every bind
		// because recycled views keep their old visibility.
		if (position >= getCount()-1) {
			divider.setVisibility(View.INVISIBLE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
}
