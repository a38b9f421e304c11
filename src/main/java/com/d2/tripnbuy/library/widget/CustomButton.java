/*
 * An image button that can draw black vertical divider lines on its left and right edges, inset 5
 * dp from the top and bottom. drawLeftLine and drawRightLine set the two flags and request a
 * redraw, and setSelected(true) turns both on. onDraw paints whichever lines are set, on top of
 * the image.
 */
package com.d2.tripnbuy.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

public class CustomButton extends ImageButton{

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private boolean leftLine = false;
	private boolean rightLine = false;
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		
		// Deselecting leaves the line flags unchanged, so callers must clear or restore the lines
		// themselves.
		if(selected) {
			leftLine = true;
			rightLine = true;
			invalidate();
		}
	}
	
	public void drawLeftLine(boolean draw) {
		leftLine = draw;
		invalidate();
	}
	
	public void drawRightLine(boolean draw) {
		rightLine = draw;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int lineColor = Color.BLACK;
		
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(lineColor);
		
		
		int width = this.getWidth();
		int height = this.getHeight();
		
		float margin = dpToPx(5);
		if(leftLine)
			canvas.drawLine(0, margin, 0, height - margin,  p);//paint 선 그리기
		if(rightLine)
			canvas.drawLine(width, margin, width, height - margin, p);
	}
	
	/**
	 * Converts using the display density: 5 dp is 10 pixels at density 2, truncated to an int.
	 */
	private int dpToPx(float dp) {
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
		return px;
	}
}
