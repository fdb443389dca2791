package com.bradalia.pulse.ui.widget;
// SKELETON: replaced by the real class

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ItemRelativeLayout extends RelativeLayout {

    public ItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpLeftString(String text) {
    }
}
