// Stand-in for com.charon.pulltorefreshlistview.PullToRefreshListView (GitHub only, not served by any Maven
// registry): a ListView that calls its OnRefreshListener when the list is pulled down from its top.
// It adds no header view, so item positions are not shifted.
package com.charon.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** How far, in dp, the finger must travel down from the top of the list to start a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener mOnRefreshListener = null;
    /** True from the refresh callback until onRefreshComplete(). */
    boolean mRefreshing = false;
    /** Raw Y where the pull started, or -1 while the gesture is not a pull from the top. */
    private float mPullStartY = -1;
    private final float mPullDistance;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /** Ends the refresh started by the last pull, so the next pull can start another one. */
    public void onRefreshComplete() {
        mRefreshing = false;
    }

    private boolean isAtTop() {
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop());
    }

    // Watched here rather than in onTouchEvent, so the gesture is seen even when a child takes the first touch.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPullStartY = isAtTop() ? ev.getRawY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullStartY < 0 && isAtTop()) {
                    mPullStartY = ev.getRawY();
                }
                if (mPullStartY >= 0) {
                    float pulled = ev.getRawY() - mPullStartY;
                    // The list follows the finger at half speed, up to the pull distance.
                    setTranslationY(Math.max(0, Math.min(pulled / 2, mPullDistance)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPullStartY >= 0 && ev.getRawY() - mPullStartY >= mPullDistance
                        && !mRefreshing && mOnRefreshListener != null) {
                    mRefreshing = true;
                    mOnRefreshListener.onRefresh();
                }
                mPullStartY = -1;
                setTranslationY(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                setTranslationY(0);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
