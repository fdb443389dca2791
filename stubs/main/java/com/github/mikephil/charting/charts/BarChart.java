// Stand-in for MPAndroidChart (chart renderer, not served here): a bar chart that keeps its BarData
// and axis settings and draws plain (or stacked) bars, without labels, grid or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint();
    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;
    /**
     * The drag, scale, pinch-zoom, bar-shadow, grid-background, value-above-bar and
     * max-visible-count settings are stored and never read in this stub, while the library uses
     * them for gestures and drawing.
     */
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawBarShadow;
    private boolean mDrawGridBackground = true;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars;
    private int mMaxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return mData;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /**
     * Stored but unused: prepare always widens the x range by half a bar width on each side,
     * whereas the library does this only when fit bars is on.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    /** False: x runs left to right and values upwards; true: x upwards and values to the right. */
    protected boolean isHorizontal() {
        return false;
    }

    @Override
    protected void drawData(Canvas canvas, Highlight highlight) {
        prepare();
        int saved = canvas.save();
        canvas.clipRect(mContent);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                RectF[] segments = segments(e);
                for (int k = 0; k < segments.length; k++) {
                    mPaint.setColor(set.getColor(e.isStacked() ? k : j));
                    canvas.drawRect(segments[k], mPaint);
                    if (highlight != null && highlight.getDataSetIndex() == i && highlight.getX() == e.getX()
                            && (!e.isStacked() || highlight.getStackIndex() == k)) {
                        mPaint.setColor(set.getHighLightColor());
                        mPaint.setAlpha(120);
                        canvas.drawRect(segments[k], mPaint);
                    }
                }
            }
        }
        canvas.restoreToCount(saved);
    }

    /** The bar across the tapped x; for a stacked bar, the segment nearest to the tap. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        prepare();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                RectF[] segments = segments(e);
                RectF bar = union(segments);
                boolean inBand = isHorizontal() ? y >= bar.top && y <= bar.bottom : x >= bar.left && x <= bar.right;
                if (!inBand) {
                    continue;
                }
                if (!e.isStacked()) {
                    return new Highlight(e.getX(), e.getY(), i);
                }
                int nearest = 0;
                float best = Float.MAX_VALUE;
                for (int k = 0; k < segments.length; k++) {
                    RectF s = segments[k];
                    float distance = isHorizontal() ? Math.max(0, Math.max(s.left - x, x - s.right))
                            : Math.max(0, Math.max(s.top - y, y - s.bottom));
                    if (distance < best) {
                        best = distance;
                        nearest = k;
                    }
                }
                return new Highlight(e.getX(), i, nearest);
            }
        }
        return null;
    }

    @Override
    protected PointF markerPosition(Highlight h) {
        BarEntry e = (BarEntry) entryFor(h);
        if (e == null) {
            return null;
        }
        prepare();
        RectF[] segments = segments(e);
        RectF r = e.isStacked() && h.getStackIndex() >= 0 && h.getStackIndex() < segments.length
                ? segments[h.getStackIndex()] : union(segments);
        return isHorizontal() ? new PointF(r.right, r.centerY()) : new PointF(r.centerX(), r.top);
    }

    /** The content area and both ranges, from the data and any fixed axis limits. */
    private void prepare() {
        float d = getResources().getDisplayMetrics().density;
        // The content area is padding plus extra offsets plus a fixed 8 dp per side; the library
        // instead measures room for axis labels and the legend.
        mContent.set(getPaddingLeft() + (mExtraOffsets[0] + 8) * d, getPaddingTop() + (mExtraOffsets[1] + 8) * d,
                getWidth() - getPaddingRight() - (mExtraOffsets[2] + 8) * d,
                getHeight() - getPaddingBottom() - (mExtraOffsets[3] + 8) * d);
        float half = mData.getBarWidth() / 2;
        mXMin = Float.isNaN(mXAxis.getAxisMinimum()) ? mData.getXMin() - half : mXAxis.getAxisMinimum();
        mXMax = Float.isNaN(mXAxis.getAxisMaximum()) ? mData.getXMax() + half : mXAxis.getAxisMaximum();
        YAxis axis = mAxisLeft.isEnabled() || !mAxisRight.isEnabled() ? mAxisLeft : mAxisRight;
        // No extra space is added above the tallest bar, unlike the library, whose y axis adds a
        // top margin of a share of the range by default.
        mYMin = Float.isNaN(axis.getAxisMinimum()) ? Math.min(0, mData.getYMin()) : axis.getAxisMinimum();
        mYMax = Float.isNaN(axis.getAxisMaximum()) ? mData.getYMax() : axis.getAxisMaximum();
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1;
        }
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1;
        }
    }

    /** One rectangle per stack value, or one for a plain bar. */
    private RectF[] segments(BarEntry e) {
        if (!e.isStacked()) {
            return new RectF[]{rect(e.getX(), Math.max(mYMin, 0), e.getY())};
        }
        float[] values = e.getYVals();
        RectF[] rects = new RectF[values.length];
        float from = 0;
        for (int k = 0; k < values.length; k++) {
            rects[k] = rect(e.getX(), from, from + values[k]);
            from += values[k];
        }
        return rects;
    }

    /** The pixels of the bar at x spanning the values from..to. */
    private RectF rect(float x, float from, float to) {
        float half = mData.getBarWidth() / 2;
        float c0 = (x - half - mXMin) / (mXMax - mXMin);
        float c1 = (x + half - mXMin) / (mXMax - mXMin);
        float v0 = (from - mYMin) / (mYMax - mYMin);
        float v1 = (to - mYMin) / (mYMax - mYMin);
        RectF r = isHorizontal()
                ? new RectF(mContent.left + v0 * mContent.width(), mContent.bottom - c1 * mContent.height(),
                mContent.left + v1 * mContent.width(), mContent.bottom - c0 * mContent.height())
                : new RectF(mContent.left + c0 * mContent.width(), mContent.bottom - v1 * mContent.height(),
                mContent.left + c1 * mContent.width(), mContent.bottom - v0 * mContent.height());
        r.sort();
        return r;
    }

    private static RectF union(RectF[] rects) {
        RectF union = new RectF(rects[0]);
        for (RectF r : rects) {
            union.union(r);
        }
        return union;
    }
}
