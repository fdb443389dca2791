/*
 * The constructor sets up two 4 dp stroke paints. onDraw fills the whole view with a faint oval
 * and a bright quarter arc. startRotate and stopRotate turn the whole view with a view animation,
 * so the drawing itself never changes.
 */
package com.bradalia.pulse.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The ring around the one-key measure button: a faint circle with a bright arc, which turns while
 * a measurement runs (startRotate) and stands still otherwise (stopRotate).
 */
public class OneKeyView extends View {
    /**
     * One full turn every 1.5 seconds.
     */
    private static final long TURN_MILLIS = 1500;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public OneKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x66FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        // The oval spans the whole view and ignores padding, so a view that is not square draws an
        // ellipse.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, ringPaint);
        // A fixed quarter arc from 12 o'clock to 3 o'clock; only the animation moves it.
        canvas.drawArc(oval, -90, 90, false, arcPaint);
    }

    /** Turns the ring round its centre until stopRotate. */
    public void startRotate() {
        // Pivot at the view's own centre, with a linear interpolator so the speed is even and the
        // repeats have no visible seam.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(TURN_MILLIS);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        // startAnimation replaces any animation already set, so calling this twice does not stack
        // two rotations.
        startAnimation(rotate);
    }

    public void stopRotate() {
        // Drops the animation, so the view goes back to drawing unrotated.
        clearAnimation();
    }
}
