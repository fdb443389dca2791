package com.bradalia.pulse.utils;

import android.app.Activity;
import android.graphics.Color;

import com.bradalia.pulse.barcharformatter.BarChart3s;
import com.bradalia.pulse.model.DBModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The step day chart: one bar per hour with the steps walked in that hour. The chart is set up as
 * every history chart (BarChart3s).
 */
public class ChartUtils {

    public ChartUtils(BarChart chart, Activity activity, int range) {
        new BarChart3s(chart, activity, range);
    }

    /**
     * models: the day's records, each at the hour it counts for; their step counts are the day's
     * running total, so an hour's bar is its count less the count reached before it. Null when
     * no step was walked.
     */
    public BarData getDataSet(int dataType, List<DBModel> models) {
        if (models == null || models.isEmpty()) {
            return null;
        }
        int[] reached = new int[24];
        for (DBModel model : models) {
            int hour = DateUtils.getHourFromLong(model.getTimeInMillis());
            reached[hour] = Math.max(reached[hour], model.getStepCount());
        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        int before = 0;
        for (int hour = 0; hour < 24; hour++) {
            if (reached[hour] > before) {
                entries.add(new BarEntry(hour, reached[hour] - before));
                before = reached[hour];
            }
        }
        if (entries.isEmpty()) {
            return null;
        }
        BarDataSet set = new BarDataSet(entries, "");
        set.setColors(Color.WHITE);
        set.setHighLightColor(Color.parseColor("#263238"));
        set.setDrawValues(false);
        return new BarData(set);
    }
}
