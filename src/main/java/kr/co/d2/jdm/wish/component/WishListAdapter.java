/*
 * Builds each wish-card row from a WishData item, reusing recycled row views.
 */
package kr.co.d2.jdm.wish.component;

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
import com.d2.tripnbuy.library.http.response.data.WishData;
import com.d2.tripnbuy.library.util.ViewHolder;

public class WishListAdapter extends ArrayAdapter<WishData> {
	private Activity mContext = null;
	private final int MAX_COUNT = 100000;

	public WishListAdapter(Activity context, int resource, ArrayList<WishData> item) {
		super(context, resource, item);
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no recycled view to pass in.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.wish_list_item_layout, parent, false);
		
		ImageView thumbnailView = ViewHolder.get(convertView, R.id.thumbnail_image_view);
		TextView titleView = ViewHolder.get(convertView, R.id.title_view);
		TextView userNameView = ViewHolder.get(convertView, R.id.user_name_view);
		TextView viewsView = ViewHolder.get(convertView, R.id.views_view);
		TextView dateView = ViewHolder.get(convertView, R.id.date_view);
		View dividerView = ViewHolder.get(convertView, R.id.divider);
		
		WishData wish = getItem(position);
		titleView.setText(wish.getTitle());
		userNameView.setText(wish.getUserName());
		dateView.setText(wish.getDate());
		
		String imageUrl = wish.getSphoto();
		// A null or empty photo URL hides the thumbnail with GONE, so the row takes no space for
		// it.
		if (imageUrl != null && !imageUrl.isEmpty()) {
			thumbnailView.setVisibility(View.VISIBLE);
			Glide.with(mContext)
				 .load(imageUrl)
				 .placeholder(R.drawable.default_tripnbuy)
				 .thumbnail(0.1f)
				 .into(thumbnailView);
		}
		else
			thumbnailView.setVisibility(View.GONE);
		
		// View counts at or above 100000 are shown with the count_plus format and the cap itself;
		// for example, 250000 views shows 100000 in that format.
		if (wish.getViews() >= MAX_COUNT)
			viewsView.setText(mContext.getString(R.string.count_plus, MAX_COUNT));
		else
			viewsView.setText(mContext.getString(R.string.count, wish.getViews()));
		
		// The last row hides its divider; with 5 items, position 4 gets INVISIBLE, which keeps the
		// row height unchanged.
		if (position >= getCount() - 1)
			dividerView.setVisibility(View.INVISIBLE);
		else
			dividerView.setVisibility(View.VISIBLE);
		
		return convertView;
	}
}
