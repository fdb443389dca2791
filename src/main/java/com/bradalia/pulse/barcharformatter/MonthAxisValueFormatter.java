package com.bradalia.pulse.barcharformatter;
// SKELETON: replaced by the real class

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class MonthAxisValueFormatter implements IAxisValueFormatter {

    public MonthAxisValueFormatter(int dayCountForMonth) {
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
