package com.bradalia.pulse.ui.widget;
// SKELETON: replaced by the real class

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SegmentButton extends LinearLayout {

    public SegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange(boolean selected);
    }
}
