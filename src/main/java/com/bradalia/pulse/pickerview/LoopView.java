package com.bradalia.pulse.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wheel picker: a column of texts that is dragged, flung or tapped, and settles with one item in
 * the middle row, which it then reports to its {@link LoopListener}.
 * <p>
 * The wheel shows {@link #ITEMS_VISIBLE} rows over its height. An item's pitch is
 * {@code lineSpacing * textHeight}: the text height times the row spacing that fills the height.
 * {@code totalScrollY} is the scroll from the item at {@code initPosition} (the item chosen by
 * {@link #setCurrentItem}); a positive scroll moves on to later items. A fling runs a
 * {@link LoopTimerTask} and a tap a {@link MyTimerTask}; both end with message 2000, which snaps the
 * wheel onto the nearest item ({@link #snapToItem}), then message 3000 reports it ({@link #reportSelectedItem}).
 * Setting the current item does not report it.
 */
public class LoopView extends View {

    static final int ITEMS_VISIBLE = 7;

    final Handler handler;
    int totalScrollY;
    boolean isLoop = true;
    int initPosition;
    float lineSpacing = 2.0f;
    int textHeight;
    ArrayList items = new ArrayList();

    private LoopListener loopListener;
    private Timer timer;
    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFFAFAFAF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFC5C5C5);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        textHeight = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                totalScrollY += (int) distanceY;
                if (!isLoop) {
                    float pitch = lineSpacing * textHeight;
                    totalScrollY = Math.max(totalScrollY, (int) (-initPosition * pitch));
                    totalScrollY = Math.min(totalScrollY, (int) ((items.size() - 1 - initPosition) * pitch));
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startTimer(new LoopTimerTask(LoopView.this, velocityY, newTimer()));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int rows = Math.round((e.getY() - getHeight() / 2f) / (lineSpacing * textHeight));
                int target = getSelectItem(LoopView.this) + rows;
                if (!isLoop) {
                    target = Math.max(0, Math.min(items.size() - 1, target));
                }
                startTimer(new MyTimerTask(LoopView.this, target, newTimer()));
                return true;
            }
        });
    }

    /** The wheel stops at its first and last items instead of going round. */
    public void setNotLoop() {
        isLoop = false;
    }

    public void setList(ArrayList<String> list) {
        items = list;
        initPosition = 0;
        totalScrollY = 0;
        invalidate();
    }

    /** Puts the item in the middle row without reporting it; an index out of range is clamped. */
    public void setCurrentItem(int item) {
        cancelTimer();
        initPosition = Math.max(0, Math.min(item, items.size() - 1));
        totalScrollY = 0;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    /** The item nearest the middle row. */
    static int getSelectItem(LoopView view) {
        int size = view.items.size();
        if (size == 0) {
            return 0;
        }
        int item = view.initPosition + Math.round(view.totalScrollY / (view.lineSpacing * view.textHeight));
        if (view.isLoop) {
            item %= size;
            return item < 0 ? item + size : item;
        }
        return Math.max(0, Math.min(size - 1, item));
    }

    /** A scroll has ended: settles on the nearest item, then reports it (message 3000). */
    static void snapToItem(LoopView view) {
        float pitch = view.lineSpacing * view.textHeight;
        int rows = Math.round(view.totalScrollY / pitch);
        if (!view.isLoop) {
            rows = Math.max(-view.initPosition, Math.min(view.items.size() - 1 - view.initPosition, rows));
        }
        view.totalScrollY = (int) (rows * pitch);
        view.invalidate();
        view.handler.sendEmptyMessage(3000);
    }

    /** The wheel has settled: reports the middle item. */
    void reportSelectedItem() {
        if (loopListener != null && !items.isEmpty()) {
            loopListener.onItemSelect(getSelectItem(this));
        }
    }

    @Override
    protected void onSizeChanged(int w, int height, int oldw, int oldh) {
        super.onSizeChanged(w, height, oldw, oldh);
        if (height > 0) {
            initPosition = getSelectItem(this);
            totalScrollY = 0;
            lineSpacing = height / (float) (ITEMS_VISIBLE * textHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelTimer();
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            handler.sendEmptyMessage(2000);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = items.size();
        if (size == 0) {
            return;
        }
        float pitch = lineSpacing * textHeight;
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - pitch / 2, getWidth(), centerY - pitch / 2, linePaint);
        canvas.drawLine(0, centerY + pitch / 2, getWidth(), centerY + pitch / 2, linePaint);
        float scrolled = initPosition + totalScrollY / pitch;
        int first = (int) Math.floor(scrolled) - ITEMS_VISIBLE / 2 - 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = first; i <= first + ITEMS_VISIBLE + 2; i++) {
            int index = i;
            if (isLoop) {
                index = ((i % size) + size) % size;
            } else if (i < 0 || i >= size) {
                continue;
            }
            float y = centerY + (i - scrolled) * pitch;
            Paint paint = Math.abs(y - centerY) < pitch / 2 ? centerPaint : textPaint;
            canvas.drawText(String.valueOf(items.get(index)), centerX, y + baseline, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    private Timer newTimer() {
        cancelTimer();
        timer = new Timer();
        return timer;
    }

    private void startTimer(TimerTask task) {
        timer.schedule(task, 0, 10);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
