package com.bradalia.pulse.ui.widget.view;
// SKELETON: replaced by the real class

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OneKeyView extends View {

    public OneKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotate() {
    }

    public void stopRotate() {
    }
}
