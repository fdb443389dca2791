package com.bradalia.pulse.ui.widget.view.hr_bpo;
// SKELETON: replaced by the real class

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseView extends View {

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setEndA(float end);

    public abstract void setEndB(float end);
}
