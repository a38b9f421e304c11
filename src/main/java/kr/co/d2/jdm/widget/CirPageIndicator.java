package kr.co.d2.jdm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * 원형 페이지 인디케이터.
 * Draws one dot per ViewPager page; the current page's dot is filled, the others are outlined.
 * It also shows the guide's start button: on the last page, or on every page when there is no
 * network (the guide then only leads to the free Wi-Fi list).
 */
public class CirPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final float RADIUS_DP = 4f;      // 점 반지름
    private final float SPACING_DP = 8f;     // 점 사이 간격
    private final float STROKE_DP = 1f;      // 빈 점 테두리 두께

    private ViewPager mViewPager = null;
    private ImageButton mButton = null;
    private boolean isNetworkEnable = true;
    private int mCurrentPage = 0;

    private float mRadius;
    private float mSpacing;
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        float density = getResources().getDisplayMetrics().density;
        mRadius = RADIUS_DP * density;
        mSpacing = SPACING_DP * density;

        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);

        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(STROKE_DP * density);
        mStrokePaint.setColor(Color.WHITE);
    }

    /**
     * 페이지 변경을 듣는다. The pager keeps any other page listener it has.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }

        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();

        updateButton();
        requestLayout();
        invalidate();
    }

    /**
     * 시작 버튼 설정. Online the button appears on the last page only; offline it is shown on
     * every page.
     */
    public void setButton(ImageButton button, boolean isNetworkEnable) {
        mButton = button;
        this.isNetworkEnable = isNetworkEnable;

        updateButton();
    }

    private int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }

        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private void updateButton() {
        if (mButton == null) {
            return;
        }

        int count = getPageCount();
        boolean isLastPage = count > 0 && mCurrentPage >= count - 1;

        mButton.setVisibility(!isNetworkEnable || isLastPage ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        float diameter = mRadius * 2;

        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (count > 0 ? count * diameter + (count - 1) * mSpacing : 0));
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + diameter);

        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = getPageCount();
        if (count == 0) {
            return;
        }

        float diameter = mRadius * 2;
        float total = count * diameter + (count - 1) * mSpacing;

        // 가운데 정렬
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float startX = getPaddingLeft() + (contentWidth - total) / 2 + mRadius;
        float cy = getPaddingTop() + contentHeight / 2;

        for (int i = 0; i < count; i++) {
            float cx = startX + i * (diameter + mSpacing);

            if (i == mCurrentPage) {
                canvas.drawCircle(cx, cy, mRadius, mFillPaint);
            } else {
                canvas.drawCircle(cx, cy, mRadius - mStrokePaint.getStrokeWidth() / 2, mStrokePaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;

        updateButton();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
