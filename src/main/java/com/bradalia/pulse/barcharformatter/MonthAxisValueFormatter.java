package com.bradalia.pulse.barcharformatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Month chart labels: x 1..days is the day of the month; any other x has no label.
 */
public class MonthAxisValueFormatter implements IAxisValueFormatter {

    private final int mDays;

    public MonthAxisValueFormatter(int dayCountForMonth) {
        mDays = dayCountForMonth;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return value == (int) value && value >= 1 && value <= mDays ? String.valueOf((int) value) : "";
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
