/*
 * Draws a semicircular gauge: three concentric upper half-rings, a white progress arc over the
 * middle track, "0" and "150" labels at the two ends, and two interleaved sets of tick marks
 * around the inner ring. All sizes come from the dimens10 dimension and the view width. setEndA()
 * stores the arc's sweep in degrees and asks for a redraw.
 */
package com.bradalia.pulse.ui.widget.view.hr_bpo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bradalia.pulse.R;

public class HRView extends BaseView {
    private Paint ringPaint, progressPaint, tickPaint;
    private float width, end = 0;
    /**
     * dimens10 in pixels; the margins, stroke widths, label size and tick lengths are all
     * multiples of it.
     */
    private float ten;
    private RectF rectFa, rectFb, rectFc;
    private float marginA, marginB, marginC, diameterA, diameterB, diameterC;

    private Context context;

    public HRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ten = context.getResources().getDimension(R.dimen.dimens10);
        init();
    }

    private void init() {
        // Horizontal insets of the outer, middle and inner rings are 2.5, 4.5 and 7.5 times ten;
        // with ten = 30 px they are 75, 135 and 225 px.
        marginA = ten * 2.5f;
        marginB = marginA + ten * 2f;
        marginC = marginB + ten * 3f;

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ten / 10);
        ringPaint.setColor(Color.WHITE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ten);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeWidth(ten / 5);
        tickPaint.setColor(Color.WHITE);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        progressPaint.setColor(context.getResources().getColor(R.color.progressBg));
        diameterA = width - 2 * marginA;
        diameterB = width - 2 * marginB;
        diameterC = width - 2 * marginC;

        // Each rect is placed so that all three arcs share one center, (width / 2, diameterA / 2 +
        // half the ring stroke). Example with width 600 and ten 30: diameters are 450, 330 and
        // 150, tops 1.5, 61.5 and 151.5, bottoms 451.5, 391.5 and 301.5, all centered at y =
        // 226.5.
        rectFa = new RectF(marginA, ringPaint.getStrokeWidth() / 2, width - marginA, diameterA + ringPaint.getStrokeWidth() / 2);
        rectFb = new RectF(marginB, diameterA / 2 - diameterB / 2 + ringPaint.getStrokeWidth() / 2, width - marginB, diameterB + marginB - marginA + ringPaint.getStrokeWidth() / 2);
        rectFc = new RectF(marginC, diameterA / 2 - diameterC / 2 + ringPaint.getStrokeWidth() / 2, width - marginC, diameterC + marginC - marginA + ringPaint.getStrokeWidth() / 2);

        // Start angle 180 with a sweep of 180 draws the upper half, going clockwise from the left
        // end to the right end.
        canvas.drawArc(rectFa, 180, 180, false, ringPaint);
        canvas.drawArc(rectFb, 180, 180, false, progressPaint);
        canvas.drawArc(rectFc, 180, 180, false, ringPaint);

        progressPaint.setColor(Color.WHITE);
        // The white arc sweeps end degrees clockwise from the left end over the grey track, so 180
        // fills it completely.
        canvas.drawArc(rectFb, 180, end, false, progressPaint);

        tickPaint.setTextSize(ten);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("0", marginA, diameterA / 2 + ten * 1.5f, tickPaint);
        canvas.drawText("150", width - marginA, diameterA / 2 + ten * 1.5f, tickPaint);
        canvas.save();

        // Draws 51 short ticks, each ten / 2 long and starting ten / 2 outside the inner ring,
        // every 3.6 degrees from the right end (0) counterclockwise to the left end (180),
        // pivoting on the gauge center.
        int steps = 50;
        for (int i = 0; i <= steps; i++) {
            canvas.drawLine(width - marginC + ten / 2, diameterA / 2, width - marginC + ten, diameterA / 2, tickPaint);
            canvas.rotate(180f / steps * -1, width / 2, diameterA / 2);
        }

        canvas.restore();
        // After restore, a half-step offset of 1.8 degrees puts the 50 longer ticks midway between
        // the short ones, from 1.8 to 178.2 degrees.
        canvas.rotate(180f / steps * -0.5f, width / 2, diameterA / 2);

        for (int i = 0; i < steps; i++) {
            canvas.drawLine(width - marginC + ten / 2, diameterA / 2, width - marginC + ten * 1.5f, diameterA / 2, tickPaint);
            canvas.rotate(180f / steps * -1, width / 2, diameterA / 2);
        }
    }

    @Override
    public void setEndA(float end) {
        // Stored as degrees of sweep and drawn on the next onDraw, which invalidate() schedules.
        this.end = end;
        invalidate();
    }

    @Override
    public void setEndB(float end) {

    }

}
