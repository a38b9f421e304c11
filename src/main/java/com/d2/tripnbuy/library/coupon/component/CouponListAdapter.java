/*
 * Renders a list of ShopData as coupon rows, each showing the shop's brand, title, distance and a
 * thumbnail that the shared ImageLoader loads using display options from the application object.
 * Android may hand back a recycled row view, so every field, including the divider's visibility,
 * is set again on each call.
 */
package com.d2.tripnbuy.library.coupon.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponListAdapter extends ArrayAdapter<ShopData> {
	private Activity mContext = null;
	private Jitong mJitong = null;
	
	/**
	 * The activity's Application must be a Jitong or a subclass of it; otherwise the cast throws
	 * ClassCastException when the adapter is built.
	 */
	public CouponListAdapter(Activity context, int textViewResourceId, List<ShopData> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mJitong = (Jitong)mContext.getApplication();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view; with a null parent, the root
		// layout's layout_ attributes are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.coupon_list_item_layout, null);
		}

		ImageView thumbnailImageView = ViewHolder.get(convertView, R.id.thumbnail_image_view);
		TextView titleView = ViewHolder.get(convertView, R.id.title_view);
		TextView brandNameView = ViewHolder.get(convertView, R.id.brand_name_view);
		TextView distanceView = ViewHolder.get(convertView, R.id.distance_view);
		View divider = ViewHolder.get(convertView, R.id.divider);

		ShopData shopData = getItem(position);
		brandNameView.setText(shopData.getShopBrand());
		titleView.setText(shopData.getShopTitle());
		// The distance is rounded to a whole number before conversion, e.g. 1234.6 becomes 1235,
		// and the string "1235" is passed to Util.mToKm.
		distanceView.setText(Util.mToKm(String.valueOf((int)Math.round(shopData.getDistance()))));

		ImageLoader.getInstance().displayImage(shopData.getListImage(), thumbnailImageView, mJitong.getDisplayImageOptions());

		// the last row has no visible divider
		if (position >= getCount() - 1) {
			divider.setVisibility(View.INVISIBLE);
		} else {
			// A recycled view may have been the last row before, so the divider has to be made
			// visible again explicitly.
			divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
