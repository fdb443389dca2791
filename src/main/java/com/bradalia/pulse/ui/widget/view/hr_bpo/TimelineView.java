/*
 * Draws the timeline column from two pieces of state: the line paint, fixed in the constructor,
 * and an optional drawable that setImage loads and then triggers a redraw for. onDraw reads the
 * view's current width and height on each pass, so both the line and the icon follow any new
 * layout size without extra calls.
 */
package com.bradalia.pulse.ui.widget.view.hr_bpo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bradalia.pulse.R;

/**
 * The timeline column of a reading row (item_view): a vertical line through the row, and on the
 * newest row the kind's icon set by setImage.
 */
public class TimelineView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable image;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(ContextCompat.getColor(context, R.color.textcolor_default_gray));
        // The stroke is one density unit wide, that is 1dp, so the line keeps the same physical
        // thickness on every screen: density 2 gives a 2px line.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setImage(int drawableRes) {
        image = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), linePaint);
        if (image != null) {
            // The icon is a square two thirds of the shorter side, in integer pixels: a 48x90 view
            // gives 48 * 2 / 3 = 32.
            int size = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - size) / 2;
            // This centres the square in both directions: for 48x90 and size 32, left = (48 - 32)
            // / 2 = 8 and top = (90 - 32) / 2 = 29.
            int top = (getHeight() - size) / 2;
            // Bounds are set again on each draw because the size may have changed. The icon is
            // drawn after the line, so it covers the line where they cross.
            image.setBounds(left, top, left + size, top + size);
            image.draw(canvas);
        }
    }
}
