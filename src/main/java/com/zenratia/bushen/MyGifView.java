/*
 * Draws a thick red 270-degree arc in fixed pixel coordinates and rotates it by rescheduling its
 * own redraw.
 */
package com.zenratia.bushen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home loading animation: an arc that turns while the view is shown.
 */
public class MyGifView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Fixed pixels: a 100 px circle inside the 128 x 158 size set in onMeasure.
	 */
	private final RectF oval = new RectF(14, 29, 114, 129);
	private int angle;

	public MyGifView(Context context) {
		this(context, null);
	}

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10);
		paint.setColor(0xFFE04848);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// HomeActivity centres this view as 128 x 158 px.
		setMeasuredDimension(128, 158);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawArc(oval, angle, 270, false, paint);
		if (isShown()) {
			// The arc turns 10 degrees every 40 ms, which is 36 frames or about 1.44 s per turn.
			// Once hidden it posts no redraw, and it resumes from its last angle when next drawn.
			angle = (angle + 10) % 360;
			postInvalidateDelayed(40);
		}
	}
}
