package kr.co.d2.jdm.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 당겨서 새로고침 레이아웃.
 * Calls OnRefreshListener.onRefresh() on the pull gesture; the spinner stays until the caller
 * reports onRefreshingComplete().
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final CustomSwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /**
     * 새로고침 완료. Hides the spinner.
     */
    public void onRefreshingComplete() {
        setRefreshing(false);
    }
}
