// Part of the replacement for the HET comres library: the "<" and ">" arrows of the top bar and
// the item rows, drawn with two strokes.
package com.het.comres.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ChevronDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean mPointsLeft;

    public ChevronDrawable(int color, int stroke, boolean pointsLeft) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPointsLeft = pointsLeft;
    }

    @Override
    public void draw(Canvas canvas) {
        float x = getBounds().left, y = getBounds().top, w = getBounds().width(), h = getBounds().height();
        float outer = mPointsLeft ? 0.65f : 0.35f;
        Path path = new Path();
        path.moveTo(x + w * outer, y + h * 0.2f);
        path.lineTo(x + w * (1 - outer), y + h * 0.5f);
        path.lineTo(x + w * outer, y + h * 0.8f);
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
