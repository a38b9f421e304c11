/*
 * Binds each PoiData in the adapter's list to a row of poi_list_item_layout, reusing recycled rows
 * when the ListView offers them. For every row it reads the stored language setting (default "ch")
 * through Config and uses it to pick the localized name and category. It loads the thumbnail
 * through the shared ImageLoader, using display options taken from the Jitong application object.
 * It then shows or hides the coupon badge, category, budget bar and divider based on the item's
 * fields and its position in the list.
 */
package com.d2.tripnbuy.library.poi.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PoiListAdapter extends ArrayAdapter<PoiData> {

    private Activity mContext = null;
    /**
     * Source of the image display options; the constructor casts the Activity's Application to
     * Jitong, so any other Application class throws ClassCastException here.
     */
    private Jitong mJitong = null;

    public PoiListAdapter(Activity context, int resource, ArrayList<PoiData> item) {
        super(context, resource, item);
        mContext = context;
        mJitong = (Jitong)mContext.getApplication();
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when there is no recycled view; attachToRoot is false because
        // the ListView attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.poi_list_item_layout, parent, false);

        }

        ImageView thumbnailView = ViewHolder.get(convertView, R.id.thumbnail_image_view);
        ImageView couponView = ViewHolder.get(convertView, R.id.coupon_image_view);
        TextView storeNameView = ViewHolder.get(convertView, R.id.store_name_view);
        TextView categoryView = ViewHolder.get(convertView, R.id.category_name_view);
        RatingBar budgetRatingView = ViewHolder.get(convertView, R.id.budget_ratingbar);
        RatingBar ratingView = ViewHolder.get(convertView, R.id.ratingbar);
        TextView distanceView = ViewHolder.get(convertView, R.id.distance_view);
        View dividerView = ViewHolder.get(convertView, R.id.divider);


        // Read again for every row, so a language change shows on the next bind without recreating
        // the adapter.
        final String language = Config.getLanguage(mContext, "ch");
        PoiData poi = getItem(position);
        String imageUrl = poi.getPhotoUrl();
        String storeName = poi.getName(language);
        String categoryName = poi.getCategory(language);
        String groupName = poi.getGroupping2();
        // getDistance is the whole-metre value that SearchTourDialog stores with setDistance
        // before adding the item.
        String distance =  Util.mToKm(String.valueOf(poi.getDistance()));
        float budget = poi.getBudget();
        float rating = poi.getRating();
        boolean isCoupon = poi.isCoupon();

        // INVISIBLE, unlike GONE, keeps the badge's space, so rows line up whether or not they
        // carry a coupon.
        if(isCoupon)
            couponView.setVisibility(View.VISIBLE);
        else
            couponView.setVisibility(View.INVISIBLE);

        // Recycled rows may still be loading the previous item's image, which is why the else
        // branch cancels that task before clearing the drawable.
        if(imageUrl != null && !imageUrl.isEmpty())
            ImageLoader.getInstance().displayImage(imageUrl, thumbnailView, mJitong.getDisplayImageOptions());
        else {
            ImageLoader.getInstance().cancelDisplayTask(thumbnailView);
            thumbnailView.setImageDrawable(null);
        }

        // GONE collapses the category line entirely when the item has no category text.
        if(categoryName != null && !categoryName.isEmpty())
            categoryView.setVisibility(View.VISIBLE);
        else
            categoryView.setVisibility(View.GONE);

        // budget is hidden for sightseeing spots and when not set
        if(groupName.equalsIgnoreCase(ListType.SIGHTSEEING.getType()) || budget == 0 ) {
            budgetRatingView.setVisibility(View.GONE);
        } else {
            budgetRatingView.setVisibility(View.VISIBLE);
        }

        storeNameView.setText(storeName);
        categoryView.setText(categoryName);
        // The rating is set even when the bar is hidden, so a recycled row never keeps an older
        // value.
        budgetRatingView.setRating(budget);
        ratingView.setRating(rating);
        distanceView.setText(distance);

        // Only the last row hides its divider; with 5 items, position 4 gives 4 >= 4, so it is
        // invisible, while positions 0 to 3 show it.
        if (position >= getCount()-1) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }




        return convertView;
    }



}
