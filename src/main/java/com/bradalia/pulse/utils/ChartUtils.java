package com.bradalia.pulse.utils;
// SKELETON: replaced by the real class

import android.app.Activity;

import com.bradalia.pulse.model.DBModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import java.util.List;

public class ChartUtils {

    public ChartUtils(BarChart chart, Activity activity, int range) {
    }

    public BarData getDataSet(int dataType, List<DBModel> models) {
        return null;
    }
}
