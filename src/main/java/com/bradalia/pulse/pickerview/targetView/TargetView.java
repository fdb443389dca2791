package com.bradalia.pulse.pickerview.targetView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A wheel of text items. The item under the centre line is the selected one. Dragging moves the
 * wheel; on release it snaps to the nearest item (MTimer), a fling runs on (LoopTimerTask) and
 * then snaps, a tap on a row above or below the centre scrolls to it (MyTimerTask). When the wheel
 * comes to rest, the listener gets the selected index (LoopRunnable).
 * <p>
 * totalScrollY is the scroll, in pixels, from the item set with setCurrentItem (initPosition); one
 * item is lineSpacing * textHeight pixels high.
 */
public class TargetView extends View {

    private static final int VISIBLE_ROWS = 7;

    List<String> items = new ArrayList<>();
    LoopListener loopListener;
    final MessageHandler handler = new MessageHandler(this);
    int totalScrollY;
    boolean isLoop = true;
    int initPosition;
    /** Line spacing: an item is lineSpacing times the text height. */
    float lineSpacing = 2.0f;
    /** Text height in pixels. */
    int textHeight;

    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintLine = new Paint();
    private final GestureDetector mGestureDetector;
    private Timer mTimer;
    private float mLastY;

    public TargetView(Context context) {
        this(context, null);
    }

    public TargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textHeight = (int) Math.ceil(textSize);
        mPaintOuter.setTextSize(textSize);
        mPaintOuter.setColor(0xFFAFAFAF);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintCenter.setTextSize(textSize * 1.2f);
        mPaintCenter.setColor(0xFF313131);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintLine.setColor(0xFFD5D5D5);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startTimer(new LoopTimerTask(TargetView.this, velocityY, newTimer()), 20);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int rows = Math.round((e.getY() - getHeight() / 2f) / (lineSpacing * textHeight));
                if (rows == 0) {
                    return false;
                }
                startTimer(new MyTimerTask(TargetView.this, getSelectItem(TargetView.this) + rows, newTimer()), 10);
                return true;
            }
        });
    }

    public void setList(List<String> list) {
        items = list == null ? new ArrayList<String>() : list;
        invalidate();
    }

    /** The wheel stops at both ends instead of wrapping round. */
    public void setNotLoop() {
        isLoop = false;
    }

    /** Puts the given item under the centre line; an index outside the list selects the first. */
    public void setCurrentItem(int index) {
        cancelTimer();
        initPosition = index < 0 || index >= items.size() ? 0 : index;
        totalScrollY = 0;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    /** Index of the item under the centre line. */
    public int getSelectedItem() {
        return getSelectItem(this);
    }

    static int getSelectItem(TargetView view) {
        int size = view.items.size();
        if (size == 0) {
            return 0;
        }
        // Rounded as MTimer snaps: the part past a whole item counts only when more than half of one.
        float pitch = view.lineSpacing * view.textHeight;
        int offset = (int) (view.totalScrollY % pitch);
        int index = view.initPosition + Math.round((view.totalScrollY - offset) / pitch);
        if (offset > pitch / 2.0F) {
            index++;
        } else if (-offset > pitch / 2.0F) {
            index--;
        }
        if (view.isLoop) {
            return (index % size + size) % size;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    /** A fling or a tap scroll has ended: snap to the nearest item. */
    static void snapToItem(TargetView view) {
        view.smoothScroll();
    }

    /** The wheel is at rest on an item: tell the listener a moment later. */
    void reportSelectedItem() {
        if (loopListener != null) {
            postDelayed(new LoopRunnable(this), 200L);
        }
    }

    private void smoothScroll() {
        int offset = (int) (totalScrollY % (lineSpacing * textHeight));
        startTimer(new MTimer(this, offset, newTimer()), 10);
    }

    private Timer newTimer() {
        cancelTimer();
        mTimer = new Timer();
        return mTimer;
    }

    private void startTimer(TimerTask task, long period) {
        mTimer.schedule(task, 0, period);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimer();
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += (int) (mLastY - event.getY());
                mLastY = event.getY();
                if (!isLoop) {
                    float pitch = lineSpacing * textHeight;
                    totalScrollY = (int) Math.max(-initPosition * pitch,
                            Math.min((items.size() - 1 - initPosition) * pitch, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                smoothScroll();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mPaintCenter.measureText("000000") + getPaddingLeft() + getPaddingRight());
        int height = (int) (lineSpacing * textHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = items.size();
        if (size == 0) {
            return;
        }
        float pitch = lineSpacing * textHeight;
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - pitch / 2, getWidth(), centerY - pitch / 2, mPaintLine);
        canvas.drawLine(0, centerY + pitch / 2, getWidth(), centerY + pitch / 2, mPaintLine);
        int whole = (int) Math.floor(totalScrollY / pitch);
        float shift = totalScrollY - whole * pitch;
        int rows = (int) (getHeight() / pitch) / 2 + 1;
        for (int k = -rows; k <= rows; k++) {
            int index = initPosition + whole + k;
            if (isLoop) {
                index = (index % size + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + k * pitch - shift;
            Paint paint = Math.abs(y - centerY) < pitch / 2 ? mPaintCenter : mPaintOuter;
            canvas.drawText(items.get(index), centerX, y + textHeight / 2f, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
