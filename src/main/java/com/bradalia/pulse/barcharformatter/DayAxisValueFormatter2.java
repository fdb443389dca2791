package com.bradalia.pulse.barcharformatter;

import com.bradalia.pulse.model.SleepChartModel;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Value axis of the night's bar: a value is the minutes since the first segment began, shown as
 * the clock time "HH:mm" it reaches.
 */
public class DayAxisValueFormatter2 implements IAxisValueFormatter {

    private final List<SleepChartModel> mSegments;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public DayAxisValueFormatter2(HorizontalBarChart chart, List<SleepChartModel> segments) {
        mSegments = segments;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (mSegments == null || mSegments.isEmpty()) {
            return "";
        }
        return mFormat.format(mSegments.get(0).getStartTime() + (long) (value * 60 * 1000));
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
