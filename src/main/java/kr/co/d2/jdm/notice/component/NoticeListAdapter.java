/*
 * Turns each NoticeData into a list row showing title, date, an optional thumbnail, view and like
 * counts, and a divider. getView reuses a recycled row when it is given one and looks up that
 * row's child views through ViewHolder. It then sets every field and visibility, so nothing from
 * an earlier notice stays behind.
 */
package kr.co.d2.jdm.notice.component;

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
import com.d2.tripnbuy.library.http.response.data.NoticeData;
import com.d2.tripnbuy.library.util.ViewHolder;

public class NoticeListAdapter extends ArrayAdapter<NoticeData> {

    private Activity mContext = null;

    /**
     * Counts at or above this cap are shown with the count_plus string formatted with the cap
     * itself; e.g. 250000 views display through count_plus with 100000, while 99999 uses the plain
     * count string.
     */
    private final int MAX_COUNT = 100000;

    public NoticeListAdapter(Activity context, int resource, ArrayList<NoticeData> item) {
        super(context, resource, item);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.notice_list_item_layout, parent, false);
        }

        ImageView mThumbnailImageView = ViewHolder.get(convertView, R.id.thumbnail_image_view);
        TextView mTitleView = ViewHolder.get(convertView, R.id.title_view);
        TextView mDateView = ViewHolder.get(convertView, R.id.date_view);
        TextView mViewsView = ViewHolder.get(convertView, R.id.views_view);
        TextView mRecommendView = ViewHolder.get(convertView, R.id.recommend_view);
        View mDivider = ViewHolder.get(convertView, R.id.divider);

        NoticeData data = getItem(position);
        mTitleView.setText(data.getTitle());
        mDateView.setText(data.getDate());

        String image = data.getSphoto();

        // Both branches set visibility because rows are recycled, and a row that showed a photo
        // must be hidden again for a notice whose sphoto is null or empty. Glide shows the
        // placeholder until loading finishes and loads a tenth-size thumbnail first.
        if (image != null && !image.isEmpty()) {
            mThumbnailImageView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(image).placeholder(R.drawable.default_tripnbuy).thumbnail(0.1f).into(mThumbnailImageView);
        } else {
            mThumbnailImageView.setVisibility(View.GONE);
        }

        if (data.getViews() >= MAX_COUNT) {
            mViewsView.setText(mContext.getString(R.string.count_plus, MAX_COUNT));
        } else {
            mViewsView.setText(mContext.getString(R.string.count, data.getViews()));
        }

        if (data.getLikes() >= MAX_COUNT) {
            mRecommendView.setText(mContext.getString(R.string.count_plus, MAX_COUNT));
        } else {
            mRecommendView.setText(mContext.getString(R.string.count, data.getLikes()));
        }

        // Only the last row hides its divider, and INVISIBLE keeps the row's height; with 5 items,
        // position 4 hides it and positions 0 to 3 show it.
        if (position >= getCount() - 1) {
            mDivider.setVisibility(View.INVISIBLE);
        } else {
            mDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
