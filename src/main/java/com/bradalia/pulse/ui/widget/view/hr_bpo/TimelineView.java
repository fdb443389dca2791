package com.bradalia.pulse.ui.widget.view.hr_bpo;
// SKELETON: replaced by the real class

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(int drawableRes) {
    }
}
