package kr.co.d2.jdm.widget.component;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ListView;

/**
 * 퀵리턴 (맨 위로 버튼).
 * Shows the top button while the list is scrolled down and hides it when the list is at its top.
 * It watches the window's scroll changes, so the list's own OnScrollListener (set by the caller)
 * stays in place.
 */
public class QuickReturn {

    private ListView mListView = null;
    private ImageButton mTopButton = null;

    public QuickReturn(ListView listView, ImageButton topButton) {
        mListView = listView;
        mTopButton = topButton;

        mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                updateTopButton();
            }
        });

        updateTopButton();
    }

    private boolean isListTop() {
        if (mListView.getChildCount() == 0) {
            return true;
        }

        View first = mListView.getChildAt(0);
        return mListView.getFirstVisiblePosition() == 0 && first.getTop() >= mListView.getPaddingTop();
    }

    private void updateTopButton() {
        int visibility = isListTop() ? View.GONE : View.VISIBLE;

        if (mTopButton.getVisibility() != visibility) {
            mTopButton.setVisibility(visibility);
        }
    }
}
