// Stand-in for com.charon.pulltorefreshlistview.PullRefreshAndLoadMoreListView (GitHub only, not served by any
// Maven registry): a PullToRefreshListView that also calls its OnLoadMoreListener when the end of the list
// comes into view. The end is checked on every layout and scroll (onScrollChanged), so it keeps working
// whatever OnScrollListener the app sets. It adds no footer view.
package com.charon.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;

public class PullRefreshAndLoadMoreListView extends PullToRefreshListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener = null;
    /** True from the load-more callback until onLoadMoreComplete(). */
    private boolean mLoadingMore = false;
    /** Whether the last item was in view at the previous check; only a change to "in view" loads more. */
    private boolean mEndVisible = false;

    public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /** Ends the load started when the end came into view, so the next time it does another one starts. */
    public void onLoadMoreComplete() {
        mLoadingMore = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        int count = getCount();
        boolean hasItems = getAdapter() != null && count > getHeaderViewsCount() + getFooterViewsCount();
        boolean endVisible = hasItems && getChildCount() > 0 && getLastVisiblePosition() >= count - 1;
        if (endVisible && !mEndVisible && !mLoadingMore && !mRefreshing && mOnLoadMoreListener != null) {
            mLoadingMore = true;
            final OnLoadMoreListener listener = mOnLoadMoreListener;
            // Called after the layout or scroll in progress, not from inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMore();
                }
            });
        }
        mEndVisible = endVisible;
    }
}
