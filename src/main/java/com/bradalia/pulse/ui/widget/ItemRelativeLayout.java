package com.bradalia.pulse.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A settings row with a switch. Its content comes from the layout: child 0 is a RelativeLayout
 * holding the label (0), the switch ImageView (1) and a divider.
 */
public class ItemRelativeLayout extends RelativeLayout {

    public ItemRelativeLayout(Context context) {
        super(context);
    }

    public ItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the row's label. */
    public void setUpLeftString(String text) {
        ((TextView) ((ViewGroup) getChildAt(0)).getChildAt(0)).setText(text);
    }
}
