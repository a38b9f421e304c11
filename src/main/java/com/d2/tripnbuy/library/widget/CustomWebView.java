/*
 * A WebView that, on each touch event, works out whether the page is scrolled horizontally to its
 * left or right edge. It records the edge state and the finger's start position on ACTION_DOWN and
 * compares positions on ACTION_UP. The event is always passed on to WebView's own handling.
 */
package com.d2.tripnbuy.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {
	private boolean overScrollLeft = false;
	private boolean overScrollRight = false;
	private float oldX;
	private boolean isScrolling = false;
	
	public CustomWebView(Context context) {
		super(context);
	}
	
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	
	/**
	 * Makes the protected horizontal scroll range available to callers.
	 */
	public int getComputeHorizontalScrollRange() {
		return computeHorizontalScrollRange();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int scrollBarWidth = getVerticalScrollbarWidth();
        final int viewWidth = computeHorizontalScrollExtent();
        final int innerWidth = computeHorizontalScrollRange();

        final int scrollBarLeftPos = computeHorizontalScrollOffset();
        // The right edge counts as reached when the offset plus the visible extent, minus the
        // scrollbar width, meets the range. With range 1000, extent 400, scrollbar 10 and offset
        // 610, 610+400-10 = 1000, so overScrollRight is true.
        final int scrollBarRightPos = scrollBarLeftPos + viewWidth
                - scrollBarWidth;

        if (scrollBarLeftPos == 0) {
            overScrollLeft = true;
        } else {
            overScrollLeft = false;
        }

        if (scrollBarRightPos >= innerWidth) {
            overScrollRight = true;
        } else {
            overScrollRight = false;
        }

        switch (ev.getAction()) {

        case MotionEvent.ACTION_DOWN: {
            // A press that starts at either edge sets isScrolling to false, which lets ACTION_UP
            // compare positions.
            if (overScrollLeft || overScrollRight) {
                isScrolling = false;
            } else {
                isScrolling = true;
            }
            oldX = ev.getX();
            break;
        }

        case MotionEvent.ACTION_UP: {
            if (!isScrolling) {
                float newX = ev.getX();

                // newX above oldX means the finger moved right; the check pairs that with the left
                // edge, and the opposite direction with the right edge.
                if (newX > oldX && overScrollLeft) {
                    // swipe from left to right
                }
                if (newX < oldX && overScrollRight) {
                    // swipe from right to left
                }
            }
            break;
        }
        }
		
		return super.onTouchEvent(ev);
	}
}
