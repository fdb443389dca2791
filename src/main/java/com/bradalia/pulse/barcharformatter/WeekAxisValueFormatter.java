package com.bradalia.pulse.barcharformatter;
// SKELETON: replaced by the real class

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class WeekAxisValueFormatter implements IAxisValueFormatter {

    public WeekAxisValueFormatter(Context context) {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return "";
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
