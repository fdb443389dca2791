package com.bradalia.pulse.barcharformatter;

import android.content.Context;
import android.graphics.Color;

import com.bradalia.pulse.R;
import com.bradalia.pulse.manager.DataUtilsManager;
import com.bradalia.pulse.model.DBModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sets up a history bar chart for a day (range 0: a bar per hour, x 0..23), a week (1: a bar per
 * day, x 1..7 from Sunday) or a month (2: a bar per day, x 1..31), white on the page's colour,
 * and turns the readings into its bars.
 */
public class BarChart3s {

    /** Data kinds of getDataSet. */
    private static final int STEPS = 0;
    private static final int SLEEP = 1;
    private static final int HEART_RATE = 2;
    private static final int BLOOD_OXYGEN = 3;
    private static final int BLOOD_PRESSURE = 4;
    private static final int TIRED = 5;

    private final BarChart mChart;
    private final int mRange;

    public BarChart3s(BarChart chart, Context context, int range) {
        mChart = chart;
        mRange = range;
        chart.setDescription("");
        chart.getLegend().setEnabled(false);
        chart.setNoDataText(context.getResources().getString(R.string.not_available_data));
        chart.setNoDataTextColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisLeft().setAxisMinimum(0f);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setGranularity(1f);
        if (range == 1) {
            xAxis.setAxisMinimum(0.5f);
            xAxis.setAxisMaximum(7.5f);
            xAxis.setValueFormatter(new WeekAxisValueFormatter(context));
        } else if (range == 2) {
            monthAxis(31);
        } else {
            xAxis.setAxisMinimum(-0.5f);
            xAxis.setAxisMaximum(23.5f);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return value == (int) value && value >= 0 && value < 24 ? String.format("%02d:00", (int) value) : "";
                }

                @Override
                public int getDecimalDigits() {
                    return 0;
                }
            });
        }
    }

    /**
     * The bars of the data, or null when there is none (the chart then shows its no-data text).
     * dataType: 0 steps, 1 sleep (minutes), 2 heart rate, 3 blood oxygen, 4 blood pressure (a
     * systolic and a diastolic bar side by side), 5 fatigue. data: the stored readings, or for
     * 2..5 also a DataUtilsManager.getEvery...Lists result of the same range.
     */
    @SuppressWarnings("unchecked")
    public BarData getDataSet(int dataType, List<?> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        if (data.get(0) instanceof DBModel) {
            List<DBModel> models = (List<DBModel>) data;
            if (dataType == STEPS || dataType == SLEEP) {
                return totals(dataType, models);
            }
            data = mRange == 1 ? DataUtilsManager.getEveryDayForWeekLists(models)
                    : mRange == 2 ? DataUtilsManager.getEveryDayForMonthLists(models)
                    : DataUtilsManager.getEveryHourForLists(models);
        }
        return averages(dataType, (List<Integer>) data);
    }

    /** The day's (or hour's) largest count: the band's step and sleep counts grow through the day. */
    private BarData totals(int dataType, List<DBModel> models) {
        String column = dataType == SLEEP ? "sleep_time" : "stepCount";
        List<DBModel> perSlot = mRange == 1 ? DataUtilsManager.getEveryDayForWeekListsStep(models, column)
                : mRange == 2 ? DataUtilsManager.getEveryDayForMonthListsStep(models, column)
                : DataUtilsManager.getEveryHourForListsStep(models, column);
        if (mRange == 2) {
            monthAxis(slotsOfMonth(models.get(0)));
        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (DBModel model : perSlot) {
            float value = dataType == SLEEP ? model.getSleep_time() / 60000f : model.getStepCount();
            if (value > 0) {
                entries.add(new BarEntry(x(DataUtilsManager.getSlot(model.getTimeInMillis(), mRange)), value));
            }
        }
        return entries.isEmpty() ? null : new BarData(set(entries, Color.WHITE));
    }

    private BarData averages(int dataType, List<Integer> values) {
        int slots = values.size() / DataUtilsManager.VALUES_PER_SLOT;
        if (mRange == 2) {
            monthAxis(slots);
        }
        int index = dataType == HEART_RATE ? DataUtilsManager.SLOT_HEART_RATE
                : dataType == BLOOD_OXYGEN ? DataUtilsManager.SLOT_BLOOD_OXYGEN
                : dataType == TIRED ? DataUtilsManager.SLOT_TIRED : DataUtilsManager.SLOT_BLOOD_PRESSURE_HIGH;
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<BarEntry> lows = new ArrayList<>();
        for (int slot = 0; slot < slots; slot++) {
            int value = values.get(slot * DataUtilsManager.VALUES_PER_SLOT + index);
            if (value == 0) {
                continue;
            }
            if (dataType == BLOOD_PRESSURE) {
                entries.add(new BarEntry(x(slot) - 0.25f, value));
                lows.add(new BarEntry(x(slot) + 0.25f,
                        values.get(slot * DataUtilsManager.VALUES_PER_SLOT + DataUtilsManager.SLOT_BLOOD_PRESSURE_LOW)));
            } else {
                entries.add(new BarEntry(x(slot), value));
            }
        }
        if (entries.isEmpty()) {
            return null;
        }
        return dataType == BLOOD_PRESSURE ? new BarData(set(entries, Color.WHITE), set(lows, 0xB3FFFFFF))
                : new BarData(set(entries, Color.WHITE));
    }

    private float x(int slot) {
        return mRange == 0 ? slot : slot + 1;
    }

    private void monthAxis(int days) {
        XAxis xAxis = mChart.getXAxis();
        xAxis.setAxisMinimum(0.5f);
        xAxis.setAxisMaximum(days + 0.5f);
        xAxis.setValueFormatter(new MonthAxisValueFormatter(days));
    }

    private static int slotsOfMonth(DBModel model) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(model.getTimeInMillis() - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static BarDataSet set(List<BarEntry> entries, int color) {
        BarDataSet set = new BarDataSet(entries, "");
        set.setColors(color);
        set.setHighLightColor(Color.parseColor("#263238"));
        set.setDrawValues(false);
        return set;
    }
}
