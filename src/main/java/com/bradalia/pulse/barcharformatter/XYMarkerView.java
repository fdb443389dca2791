package com.bradalia.pulse.barcharformatter;
// SKELETON: replaced by the real class

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

public class XYMarkerView extends MarkerView {

    public XYMarkerView(Context context, int drawableRes, int kind) {
        super(context, 0);
    }
}
