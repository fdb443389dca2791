package com.bradalia.pulse.ui.widget.view;
// SKELETON: replaced by the real class

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
    }

    public void setPaintColor(int bgColor, int progressColor, int strokeWidth) {
    }
}
