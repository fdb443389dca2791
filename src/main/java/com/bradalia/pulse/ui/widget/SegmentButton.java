/*
 * The constructor reads the two labels, adds the off segment and then the on segment as children
 * (so off is on the left) and paints them from isSelected. A tap on the inactive segment goes
 * through the overridden setSelected, which repaints, and then tells the listener. A call to
 * setSelected from outside repaints but never notifies.
 */
package com.bradalia.pulse.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalia.pulse.R;

/**
 * A two-segment switch: the left segment (android:textOff) is "not selected", the right one
 * (android:textOn) is "selected". Tapping a segment selects it and tells the listener when the
 * state changes; setSelected only sets the state.
 */
public class SegmentButton extends LinearLayout {

    public interface OnSelectedChangeListener {
        void onSelectedChange(boolean selected);
    }

    /**
     * mOff and mOn are created once in the constructor; the null check in setSelected relies on
     * mOn being unset until then.
     */
    private final TextView mOff;
    private final TextView mOn;
    /**
     * One green for the border of both segments, the fill of the active one and the text of the
     * inactive one.
     */
    private final int mColor;
    private OnSelectedChangeListener mListener;

    public SegmentButton(Context context) {
        this(context, null);
    }

    public SegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mColor = getResources().getColor(R.color.bg_common_green);
        // obtainStyledAttributes wants the ids in ascending order: textOn < textOff.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textOn, android.R.attr.textOff});
        CharSequence on = a.getText(0);
        CharSequence off = a.getText(1);
        a.recycle();
        // Creation order sets the layout order: off left, on right.
        mOff = segment(off, false);
        mOn = segment(on, true);
        refresh();
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // mOn is null until the constructor has built both segments, and refresh needs both.
        if (mOn != null) {
            refresh();
        }
    }

    private TextView segment(CharSequence text, final boolean selects) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setMinWidth(dp(48));
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the segment that is already active does nothing and does not notify.
                if (isSelected() != selects) {
                    setSelected(selects);
                    if (mListener != null) {
                        mListener.onSelectedChange(selects);
                    }
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void refresh() {
        // Exactly one segment is filled at a time: on when selected, off otherwise.
        paint(mOn, isSelected());
        paint(mOff, !isSelected());
    }

    private void paint(TextView view, boolean active) {
        // Each repaint builds a new drawable, so the two segments never share one background.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setStroke(dp(1), mColor);
        background.setColor(active ? mColor : 0xFFFFFFFF);
        view.setBackground(background);
        view.setTextColor(active ? 0xFFFFFFFF : mColor);
    }

    /**
     * Rounds dp to whole pixels, e.g. 48 dp at density 2.0 is 96.5, which becomes 96.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
