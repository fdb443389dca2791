/*
 * Shows a week of sleep as a bar chart plus averaged totals. When the timeline reports a selected
 * time, a ReadDbTask loads that week's SleepWeekModel list off the main thread. On the main thread
 * it then stores the time and passes the list to updateUI, which draws bars through setData and
 * fills the text fields with per-day averages or "--". Views are bound in onViewCreated and
 * released in onDestroyView, and context is set in onAttach, so the timeline, the chart setup and
 * the task all rely on that order.
 */
package com.bradalia.pulse.ui.fragment.sleep;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.barcharformatter.WeekAxisValueFormatter;
import com.bradalia.pulse.barcharformatter.XYMarkerView;
import com.bradalia.pulse.manager.DataUtilsManager;
import com.bradalia.pulse.model.SleepChartModel;
import com.bradalia.pulse.model.SleepWeekModel;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.bradalia.pulse.utils.DateUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepWeekFragment extends Fragment {

    @InjectView(R.id.chart)
    BarChart mChart;
    @InjectView(R.id.timeline)
    TimelineView time_line_view;
    @InjectView(R.id.tv_wakeup_times)
    TextView tv_wakeup_times;
    @InjectView(R.id.tv_shallow_sleep_minute)
    TextView tv_shallow_sleep_minute;
    @InjectView(R.id.tv_shallow_sleep_hour)
    TextView tv_shallow_sleep_hour;
    @InjectView(R.id.tv_deep_sleep_minute)
    TextView tv_deep_sleep_minute;
    @InjectView(R.id.tv_deep_sleep_hour)
    TextView tv_deep_sleep_hour;
    @InjectView(R.id.sleep_total_minute)
    TextView sleep_total_minute;
    @InjectView(R.id.tv_sleep_total_hour)
    TextView tv_sleep_total_hour;

    /**
     * Timestamp of the week whose data is shown; set only when a task finishes, and compared with
     * the current time in updateUI to choose the divisor for the averages.
     */
    private long time;
    private ArrayList<String> weeklist;
    List<SleepChartModel> listAll = null;
    List<List<SleepChartModel>> listAll2 = new ArrayList<List<SleepChartModel>>();
    SimpleDateFormat myFmt = new SimpleDateFormat("MM.dd HH:mm:ss");
    private Activity context;
    /**
     * Subtracted from the number of loaded days before averages are shown; reset to 0 on every
     * resume.
     */
    private int emptyDayCount = 0;
    MarkerView mv = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        emptyDayCount = 0;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to its
        // container.
        return inflater.inflate(R.layout.fragment_sleep_week, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initTimelineViewDate and the chart setup below, which both use the
        // injected fields.
        ButterKnife.inject(this, view);
        initTimelineViewDate();
        mChart.setDescription("");
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(true);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisLeft().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(60);

        mChart.setDrawBarShadow(false);

        mChart.setDrawGridBackground(false);
        mChart.animateY(700);

        mChart.getLegend().setEnabled(false);
        // Shown while the chart holds no data, including after setData clears it for an empty
        // week.
        mChart.setNoDataText(context.getResources().getString(R.string.not_available_data));
        mChart.setNoDataTextColor(Color.rgb(255, 255, 255));
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.rgb(255, 255, 255));
        xAxis.setAxisLineColor(Color.rgb(204, 204, 204));
        xAxis.setTextSize(8);
        xAxis.setValueFormatter(new WeekAxisValueFormatter(context));
        // The axis runs from 0 to 8 so the bars setData places at x = 1 to 7.5 for seven days fit
        // inside it with a margin.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(8);
        mChart.getAxisLeft().setAxisMinimum(0f);
        mChart.getLegend().setEnabled(false);

        mv = new XYMarkerView(context, R.drawable.step_barchardialog, 1);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

    }

    private void initTimelineViewDate() {
        weeklist = (ArrayList<String>) DateUtils.getWeekTimeData(getActivity());
        // 1 selects the week unit of the timeline
        time_line_view.setParameter(1, weeklist,
                context.getWindowManager().getDefaultDisplay().getWidth(), 3.0f,
                new TimelineView.ScrollListener() {

                    @Override
                    public void onTimeSelected(long time) {
                        // An AsyncTask instance can run only once, so every selection starts a new
                        // task.
                        new ReadDbTask().execute(time);
                    }
                });

    }


    /**
     * 数据库查询的异步任务
     *
     */
    private class ReadDbTask extends AsyncTask<Long, Integer, Integer> {
        /**
         * Written on the background thread and read in onPostExecute on the main thread; AsyncTask
         * orders these two steps, so no locking is used.
         */
        List<SleepWeekModel> list = new ArrayList<SleepWeekModel>();
        long time;
        @Override
        protected Integer doInBackground(Long... params) {
            // Handed to the fragment with the result, so that updateUI can compare the shown week
            // with today.
            time = params[0];
            list = DataUtilsManager.getSleepWeekDate(context, params[0]);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Copied into the fragment before updateUI, which reads it to decide whether the shown
            // week is the current one.
            SleepWeekFragment.this.time = time;
            updateUI(list);
            super.onPostExecute(result);
        }
    }

    private void updateUI(List<SleepWeekModel> list) {
        // The task can finish after onDestroyView has reset the bound views to null; returning
        // here avoids touching them.
        if (mChart == null) {
            return;
        }
        // A null list leaves the chart unchanged and falls through to the "--" branch; an empty
        // list goes to setData, which clears the chart.
        if (list != null) {
            Log.i("ygz", "models.size()" + list.size() + " ==" + list.toString());
            setData(list);
        }
        mChart.invalidate();

        if (list != null && list.size() != 0) {
            Date date = new Date(System.currentTimeMillis());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.DAY_OF_WEEK counts from Sunday = 1 to Saturday = 7, so on a Wednesday it is
            // 4, the number of days of the week elapsed so far.
            int dayofweek = cal.get(Calendar.DAY_OF_WEEK);
            long sumTime = 0;
            long shallow_sleep_time = 0;
            long deep_sleep_time = 0;
            int wakeup_times = 0;
            // Sums stay in the model's units and are split below as minutes into hours and a
            // remainder.
            for (SleepWeekModel model : list) {
                sumTime = sumTime + model.getSleep_time();
                shallow_sleep_time = shallow_sleep_time + model.getShadow_sleep_time();
                deep_sleep_time = deep_sleep_time + model.getDeep_sleep_time();
                wakeup_times = wakeup_times + model.getWakeup_times();
            }
            if (list.size() - emptyDayCount != 0) {
                // the selected week is the current one: average over the days elapsed so far
                if (myFmt.format(Long.valueOf(System.currentTimeMillis())).substring(0, 5).equals(myFmt.format(Long.valueOf(time)).substring(0, 5))) {
                    // Comparing the first five characters, "MM.dd", matches only when the selected
                    // time has today's month and day, in any year. Totals are then divided by days
                    // elapsed: on a Wednesday (4) a sumTime of 1800 gives 450, shown as 7 hours
                    // and 30 minutes. Wake-ups use float division to one decimal; the rest use
                    // long division, which drops remainders.
                    tv_wakeup_times.setText(String.format("%.1f", (float) wakeup_times / dayofweek));
                    tv_shallow_sleep_minute.setText(String.valueOf((int) ((shallow_sleep_time / dayofweek) % 60)));
                    tv_shallow_sleep_hour.setText(String.valueOf((int) ((shallow_sleep_time / dayofweek) / 60)));
                    tv_deep_sleep_minute.setText(String.valueOf((int) ((deep_sleep_time / dayofweek) % 60)));
                    tv_deep_sleep_hour.setText(String.valueOf((int) ((deep_sleep_time / dayofweek) / 60)));
                    sleep_total_minute.setText(String.valueOf((int) ((sumTime / dayofweek) % 60)));
                    tv_sleep_total_hour.setText(String.valueOf((int) ((sumTime / dayofweek) / 60)));
                } else {
                    // Any other week is averaged over the number of models returned; for example 7
                    // models totalling 2940 give 420, shown as 7 hours and 0 minutes.
                    tv_wakeup_times.setText(String.format("%.1f", (float) wakeup_times / list.size()));
                    tv_shallow_sleep_minute.setText(String.valueOf((int) ((shallow_sleep_time / list.size()) % 60)));
                    tv_shallow_sleep_hour.setText(String.valueOf((int) ((shallow_sleep_time / list.size()) / 60)));
                    tv_deep_sleep_minute.setText(String.valueOf((int) ((deep_sleep_time / list.size()) % 60)));
                    tv_deep_sleep_hour.setText(String.valueOf((int) ((deep_sleep_time / list.size()) / 60)));
                    sleep_total_minute.setText(String.valueOf((int) ((sumTime / list.size()) % 60)));
                    tv_sleep_total_hour.setText(String.valueOf((int) ((sumTime / list.size()) / 60)));
                }
            }
        } else {
            // Reached for a null or empty list; every field shows "--" instead of a number.
            tv_wakeup_times.setText("--");
            tv_shallow_sleep_minute.setText("--");
            tv_shallow_sleep_hour.setText("--");
            tv_deep_sleep_minute.setText("--");
            tv_deep_sleep_hour.setText("--");
            sleep_total_minute.setText("--");
            tv_sleep_total_hour.setText("--");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound fields back to null, which the null check at the start of updateUI relies
        // on.
        ButterKnife.reset(this);
    }

    private void setData(List<SleepWeekModel> values) {
        // Each day gets two bars side by side, deep sleep at x = i + 1 and shallow sleep at x = i
        // + 1.5; with a bar width of 0.5 they touch, so the third day (i = 2) fills x = 3 to 4.
        if (values.size() > 0) {
            ArrayList<BarEntry> yVal = new ArrayList<BarEntry>();
            float start = 0f;
            for (int i = 0; i < values.size(); i++) {
                start = i + 1;
                yVal.add(new BarEntry(start, values.get(i).getDeep_sleep_time()));
                yVal.add(new BarEntry(start + 0.5f, values.get(i).getShadow_sleep_time()));
            }
            BarDataSet set1;
            // After the first load the existing data set is refilled, then both data and chart are
            // notified, so the colors and settings applied in the else branch are kept.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
                set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
                set1.setValues(yVal);
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {
                set1 = new BarDataSet(yVal, "");
                // The data set cycles its colors by entry index, and the entries alternate deep
                // and shallow, so deep bars take the first color and shallow bars the second.
                int[] colors = new int[]{Color.parseColor("#12C2FF"), Color.parseColor("#C0DDFF")};
                int highlightColor = Color.parseColor("#263238");
                set1.setColors(colors);
                set1.setHighLightColor(highlightColor);

                ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
                dataSets.add(set1);
                set1.setDrawValues(false);

                BarData data = new BarData(dataSets);

                data.setBarWidth(0.5f);
                mChart.setData(data);
            }
        } else if (values.size() == 0) {
            // Clearing removes all data, so the chart shows its no-data text instead of last
            // week's bars.
            mChart.clear();
        }
        mChart.invalidate();
    }

}
