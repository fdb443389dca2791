/*
 * setPercent clamps and redraws, and setPaintColor sets both paints to one stroke width. onDraw
 * fits the largest square inside the padding, centres it, insets it by half the stroke and draws
 * the ring and then the arc. The constructor's defaults are a translucent white ring, a white arc
 * and a 5 dp stroke.
 */
package com.bradalia.pulse.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: a full circle in the background colour and, from 12 o'clock clockwise, an arc
 * of percent/100 of the circle in the progress colour. The percent is kept within 0..100.
 */
public class CircleView extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Only setPercent writes this, so it stays within 0..100.
     */
    private int mPercent;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The 5 dp default stroke is converted to whole pixels by truncation.
        setPaintColor(0x66FFFFFF, Color.WHITE, (int) (5 * getResources().getDisplayMetrics().density));
    }

    public void setPercent(int percent) {
        // Out-of-range input is clamped, e.g. 150 draws a full arc and -5 draws none.
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    /** Ring colour, arc colour and the width of both in pixels. */
    public void setPaintColor(int bgColor, int progressColor, int strokeWidth) {
        mBgPaint.setColor(bgColor);
        mBgPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset so the line stays inside the square; both paints share this
        // width through setPaintColor.
        float half = mBgPaint.getStrokeWidth() / 2;
        // Square side is the smaller content dimension; e.g. 200×120 content gives 120, with 40 px
        // left on each side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mOval, 0, 360, false, mBgPaint);
        if (mPercent > 0) {
            // -90 degrees is 12 o'clock; e.g. 25 percent sweeps 90 degrees clockwise to 3 o'clock.
            canvas.drawArc(mOval, -90, mPercent * 360f / 100, false, mProgressPaint);
        }
    }
}
