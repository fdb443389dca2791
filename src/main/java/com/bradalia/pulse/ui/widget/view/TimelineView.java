package com.bradalia.pulse.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bradalia.pulse.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The time ruler above each history chart: one label per day, week or month, the oldest on the
 * left and the newest (today, this week, this month) on the right. The slot under the centre mark
 * is the chosen one; a drag moves the ruler and on release it settles on the nearest slot.
 * The listener hears the chosen slot's time once the view is up after setParameter (the newest
 * slot), and after each settle on another slot. The time of slot k counted back from the newest is 00:00 of today
 * minus k days (range 0), minus 7k days (range 1) or minus k months (range 2).
 */
public class TimelineView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMark = new Path();

    private int mRange;
    private ArrayList<String> mLabels = new ArrayList<>();
    private float mSlotWidth;
    private ScrollListener mListener;
    /** The chosen slot, 0 = oldest. */
    private int mSelected;
    /** Pixels the ruler is dragged to the right of the chosen slot. */
    private float mDragOffset;
    private float mLastX;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(13 * density);
        mMarkPaint.setColor(Color.WHITE);
    }

    /**
     * range: 0 day, 1 week, 2 month; labels: one per slot, oldest first; visibleSlots: how many
     * slots the screen width shows.
     */
    public void setParameter(int range, ArrayList<String> labels, int screenWidth, float visibleSlots,
                             ScrollListener listener) {
        mRange = range;
        mLabels = labels != null ? labels : new ArrayList<String>();
        mSlotWidth = screenWidth / (visibleSlots > 0 ? visibleSlots : 1);
        mListener = listener;
        mSelected = Math.max(0, mLabels.size() - 1);
        mDragOffset = 0;
        invalidate();
        // Once the view is up: the caller's setup after this call is done by then.
        post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    /** The time the chosen slot stands for. */
    private long getSelectedTime() {
        int back = mLabels.size() - 1 - mSelected;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.getStartTimeStampOfDay(new Date()));
        if (mRange == 1) {
            c.add(Calendar.DAY_OF_MONTH, -7 * back);
        } else if (mRange == 2) {
            c.add(Calendar.MONTH, -back);
        } else {
            c.add(Calendar.DAY_OF_MONTH, -back);
        }
        return c.getTimeInMillis();
    }

    private void report() {
        if (mListener != null && !mLabels.isEmpty()) {
            mListener.onTimeSelected(getSelectedTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLabels.isEmpty() || mSlotWidth <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getX() - mLastX;
                mLastX = event.getX();
                // Not beyond the oldest or the newest slot.
                mDragOffset = Math.max(-(mLabels.size() - 1 - mSelected) * mSlotWidth,
                        Math.min(mSelected * mSlotWidth, mDragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragOffset += event.getX() - mLastX;
                int target = mSelected - Math.round(mDragOffset / mSlotWidth);
                target = Math.max(0, Math.min(mLabels.size() - 1, target));
                mDragOffset = 0;
                invalidate();
                if (target != mSelected) {
                    mSelected = target;
                    report();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int i = 0; i < mLabels.size(); i++) {
            float x = centre + (i - mSelected) * mSlotWidth + mDragOffset;
            if (x < -mSlotWidth || x > getWidth() + mSlotWidth) {
                continue;
            }
            mTextPaint.setColor(i == mSelected ? Color.WHITE : 0x99FFFFFF);
            mTextPaint.setFakeBoldText(i == mSelected);
            canvas.drawText(mLabels.get(i), x, baseline, mTextPaint);
        }
        float size = getResources().getDisplayMetrics().density * 6;
        mMark.reset();
        mMark.moveTo(centre - size, getHeight());
        mMark.lineTo(centre + size, getHeight());
        mMark.lineTo(centre, getHeight() - size);
        mMark.close();
        canvas.drawPath(mMark, mMarkPaint);
    }

    public interface ScrollListener {
        void onTimeSelected(long timeInMillis);
    }
}
