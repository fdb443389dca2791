package com.bradalia.pulse.barcharformatter;
// SKELETON: replaced by the real class

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import java.util.List;

public class BarChart3s {

    public BarChart3s(BarChart chart, Context context, int range) {
    }

    public BarData getDataSet(int dataType, List<?> data) {
        return null;
    }
}
