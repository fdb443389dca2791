package com.bradalia.pulse.ui.widget.view.hr_bpo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A gauge of the measurement header (HRScrollView's image): setEndA sets the sweep of its value arc
 * in degrees, setEndB that of a second value where the gauge has one.
 */
public abstract class BaseView extends View {

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setEndA(float end);

    public abstract void setEndB(float end);
}
