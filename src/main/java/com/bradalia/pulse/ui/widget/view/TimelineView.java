package com.bradalia.pulse.ui.widget.view;
// SKELETON: replaced by the real class

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class TimelineView extends View {

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParameter(int range, ArrayList<String> labels, int screenWidth, float visibleSlots, ScrollListener listener) {
    }

    public interface ScrollListener {
        void scrolllistener(long timeInMillis);
    }
}
