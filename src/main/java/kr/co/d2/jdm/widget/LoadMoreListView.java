package kr.co.d2.jdm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 더보기 리스트뷰.
 * Calls OnLoadMoreListener.onLoadMore() once when the last row becomes visible, and shows a small
 * progress footer until the caller reports loadMoreCompleted().
 * The list keeps its own scroll listener; a listener set with setOnScrollListener is called from
 * it, so callers can still pause and resume image loading while the list moves.
 */
public class LoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener = null;
    private AbsListView.OnScrollListener mOnScrollListener = null;   // 호출자의 스크롤 리스너

    private boolean isLoadMoreEnable = false;
    private boolean isLoading = false;

    /**
     * Item count at the last load-more. The next load-more waits until the count has changed, so
     * an empty page does not trigger endless requests while the list is shorter than the screen.
     */
    private int mLastLoadCount = -1;

    private LinearLayout mFooterView = null;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        isLoadMoreEnable = enable;
    }

    /**
     * 더보기 완료. Removing the footer also makes the list re-read its adapter count.
     */
    public void loadMoreCompleted() {
        isLoading = false;

        if (mFooterView != null) {
            removeFooterView(mFooterView);
        }
    }

    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isLoadMoreEnable || isLoading || mOnLoadMoreListener == null) {
            return;
        }

        // 헤더, 푸터만 있는 경우 (첫 페이지 전) 는 제외
        if (totalItemCount <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }

        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != mLastLoadCount) {
            isLoading = true;
            mLastLoadCount = totalItemCount;

            // This runs inside layout; the footer and the caller's request are posted after it.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!isLoading) {
                        return;
                    }

                    addFooterView(getFooterView(), null, false);

                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    private LinearLayout getFooterView() {
        if (mFooterView == null) {
            int padding = (int) (8 * getResources().getDisplayMetrics().density);

            mFooterView = new LinearLayout(getContext());
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(padding, padding, padding, padding);
            mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            mFooterView.addView(progressBar);
        }

        return mFooterView;
    }
}
