package com.bradalia.pulse.barcharformatter;
// SKELETON: replaced by the real class

import com.bradalia.pulse.model.SleepChartModel;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class DayAxisValueFormatter2 implements IAxisValueFormatter {

    public DayAxisValueFormatter2(HorizontalBarChart chart, List<SleepChartModel> segments) {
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
