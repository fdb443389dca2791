/*
 * Shows a month of sleep data as a bar chart, with daily averages beneath it. A scroll on the
 * timeline hands a selected time to a background task. The task reads all stored sleep records for
 * the saved device, splits them into one window per day, turns each day into segments, and sums
 * total, shallow and deep sleep and wake-ups per day. On the main thread the task copies its time
 * and empty-day count into the fragment, sizes the x axis for that month, and passes the day list
 * to updateUI, which plots it through setData and fills in the averages. The views are injected in
 * onViewCreated before the timeline is set up, and are nulled in onDestroyView.
 */
package com.bradalia.pulse.ui.fragment.sleep;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.bradalia.pulse.barcharformatter.BarChart3s;
import com.bradalia.pulse.barcharformatter.MonthAxisValueFormatter;
import com.bradalia.pulse.barcharformatter.XYMarkerView;
import com.bradalia.pulse.manager.DataUtilsManager;
import com.bradalia.pulse.model.SleepChartModel;
import com.bradalia.pulse.model.SleepModel;
import com.bradalia.pulse.model.SleepWeekModel;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SleepMonthFragment extends Fragment {
    private String TAG = "TiredDayFragment";
    private static Handler handler = new Handler();
    /**
     * Host activity kept from onAttach; it supplies resources, the window width and the context
     * for reading the saved device address.
     */
    private Activity context;
    /**
     * Selected time of the last finished request, copied in by ReadDbTask.onPostExecute; updateUI
     * tests it with isToday to choose its divisor.
     */
    private long time;
    private BarChart3s barChart3s;
    @InjectView(R.id.chart)
    BarChart mChart;
    @InjectView(R.id.timeline)
    TimelineView time_line_view;
    /**
     * Labels handed to the timeline, fetched once from DateUtils.getMonthTimeData.
     */
    private ArrayList<String> monthDatas;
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
     * Used only to log the selected time.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep_month, null);
        return view;
    }

    /**
     * Last segment list returned by handleSleepData; the task writes it in the background and the
     * fragment keeps it afterwards.
     */
    List<SleepChartModel> listAll = null;
    /**
     * One segment list per day window, in the order the windows are built, latest day first;
     * cleared at the start of each task run.
     */
    List<List<SleepChartModel>> segmentsByDay = new ArrayList<>();
    /**
     * Formats window bounds for log output only.
     */
    SimpleDateFormat myFmt = new SimpleDateFormat("MM.dd HH:mm:ss");
    /**
     * Days in the last shown result that had no segments; updateUI compares it with the list size.
     */
    private int emptyDayCount = 0;

    XAxis xAxis; // 得到X轴实例对象,用于设置X轴属性
    MarkerView mv = null;

    /**
     * Injection has to come before initTimelineViewDate, since the timeline field stays null until
     * then. The x range starts at 0.5 to leave space left of the first day's bar at x = 1. The
     * maximum of 32 holds only until the first result resizes the axis for its month.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        initTimelineViewDate();


        mChart.setDescription("");
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);//设置缩放
        mChart.setPinchZoom(true);//设置x,y轴缩放是否关联
        mChart.getAxisRight().setEnabled(false); // 隐藏右侧 Y轴
        mChart.getAxisLeft().setEnabled(false); // 隐藏左侧 Y轴
        mChart.setNoDataText(context.getResources().getString(R.string.not_available_data));
        mChart.setNoDataTextColor(Color.rgb(0xFF, 0xFF, 0xFF));

        mChart.setMaxVisibleValueCount(60);
        mChart.setDrawBarShadow(false);//不绘制柱子的阴影
        mChart.setDrawGridBackground(false);

        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
        xAxis.setAxisLineColor(Color.rgb(0xCC, 0xCC, 0xCC));
        xAxis.setTextSize(8);
        xAxis.setAxisMinimum(0.5f);//设置x轴的最小值
        xAxis.setAxisMaximum(32f);//设置最大值
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = mChart.getAxisLeft();
        rightAxis.setAxisMinimum(0f);

        mChart.animateY(700);
        mChart.getLegend().setEnabled(false);//不显示比例图

        leftAxis.setDrawGridLines(false);

        // The marker is given the chart and also set on the chart, so it can place itself over a
        // touched bar.
        mv = new XYMarkerView(context, R.drawable.step_barchardialog, 1);
        // Set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);
    }

    /**
     * Fills the timeline with its labels and the screen width, and sends each selected time into a
     * new ReadDbTask.
     */
    private void initTimelineViewDate() {
        monthDatas = (ArrayList<String>) DateUtils.getMonthTimeData(getActivity());

        time_line_view.setParameter(2, monthDatas, context.getWindowManager().getDefaultDisplay().getWidth(), 5, new TimelineView.ScrollListener() {
            @Override
            public void onTimeSelected(long time) {

                // Each scroll starts a new task. Tasks run one after another and share segmentsByDay;
                // each keeps its own time and emptyDayCount until its result is shown.
                new ReadDbTask().execute(time);
                Log.i("time", "time :" + format.format(time));
            }
        });
    }

    /**
     * Builds one SleepWeekModel per day of the selected month off the main thread, then applies
     * the result on the main thread. Its time and emptyDayCount hide the fragment's fields of the
     * same names, so the background work never writes those two directly.
     */
    private class ReadDbTask extends AsyncTask<Long, Integer, Integer> {

        /**
         * Per-day totals filled in the background and handed to updateUI; after the reversal the
         * earliest day comes first.
         */
        List<SleepWeekModel> list = new ArrayList<>();
        long time;
        int emptyDayCount;

        @Override
        protected Integer doInBackground(Long... longs) {
            // Handed to the fragment with the result, so that updateUI can choose the same divisor
            // branch as this request.
            time = longs[0];
            // Cleared so that a new request does not append to the previous request's days.
            segmentsByDay.clear();
            // emptyDayCount counts days with no chart segments and must restart at zero for each request;
            // updateUI compares it against the list size.
            emptyDayCount = 0;
            // All stored records for the saved device. A null result leaves modelsByDay empty, so
            // the list ends empty; setData then clears the chart and updateUI shows dashes, since
            // size 0 equals an emptyDayCount of 0.
            List<SleepModel> allModels = DataUtilsManager.getSleepDate(SPUtils.getString(context, SPUtils.DEVICE_ADDRESS_GET_DATA));
            List<List<SleepModel>> modelsByDay = new ArrayList<>();
            // Days in the selected month, which sets the number of windows for a past month.
            int dayCountForMonth = DateUtils.getDayCountForMonth(longs[0]);
            Calendar c = Calendar.getInstance();
            // The selected day of the month: today's date, or the last day of a shorter month.
            c.setTime(new Date(longs[0]));
            int current = c.get(Calendar.DATE);
            Log.i("test","" + current);
            // This branch runs when the selected time is today, which the timeline gives for the
            // current month only.
            if (DateUtils.isToday(longs[0])) {

                if (allModels != null) {

                    // One window per day from today back to the 1st: i = 0 is today and i =
                    // current - 1 is the 1st. For selected time T and i = 2, the window runs from
                    // T minus 2 days minus 3 h to T minus 2 days plus 9 h. Every record is checked
                    // against every day.
                    for (int i = 0; i < current; i++) {
                        List<SleepModel> models = new ArrayList<>();
                        for (int j = 0; j < allModels.size(); j++) {

                            // 每天的睡眠时间段：基准时间前3小时至后9小时
                            if (longs[0] - 1 * 24 * 3600 * 1000L * i - 3 * 3600 * 1000 <= allModels.get(j).getStartTimeInMillis()
                                    && allModels.get(j).getStartTimeInMillis() <= longs[0] - 1 * 24 * 3600 * 1000L * i + 9 * 3600 * 1000) {
                                models.add(allModels.get(j));
                            }
                        }
                        modelsByDay.add(models);
                    }
                }


                // Each day's records become a segment list, kept in the same latest-first order.
                for (int i = 0; i < modelsByDay.size(); i++) {
                    listAll = DataUtilsManager.handleSleepData(modelsByDay.get(i));
                    segmentsByDay.add(listAll);
                }
                // Types 1 and 2 add to the day's total and to their own sum, and each type 0
                // segment counts as one wake-up. A day with no segments keeps all totals at zero
                // and adds one to emptyDayCount.
                for (int i = 0; i < segmentsByDay.size(); i++) {
                    SleepWeekModel dayTotals = new SleepWeekModel();
                    //每天的睡眠数据
                    List<SleepChartModel> daySegments = segmentsByDay.get(i);
                    long total_sleep = 0;
                    long shallow_sleep = 0;
                    long deep_sleep = 0;
                    int wake_upnum = 0;
                    if (daySegments.size() != 0) {
                        for (int j = 0; j < daySegments.size(); j++) {
                            // 类型: 1 浅睡, 2 深睡, 0 清醒
                            if (daySegments.get(j).getType() == 1
                                    || daySegments.get(j).getType() == 2) {
                                total_sleep = total_sleep + daySegments.get(j).getDuration();
                                if (daySegments.get(j).getType() == 1) {
                                    shallow_sleep += daySegments.get(j).getDuration();
                                }
                                if (daySegments.get(j).getType() == 2) {
                                    deep_sleep += daySegments.get(j).getDuration();
                                }
                            } else if (daySegments.get(j).getType() == 0) {
                                wake_upnum++;
                            }
                        }
                    } else {
                        emptyDayCount++;
                    }
                    dayTotals.setSleep_time(total_sleep);
                    dayTotals.setShadow_sleep_time(shallow_sleep);
                    dayTotals.setDeep_sleep_time(deep_sleep);
                    dayTotals.setWakeup_times(wake_upnum);
                    list.add(dayTotals);
                }
                // Reversal puts the 1st of the month first, so setData draws day k at x = k.
                Collections.reverse(list);
                Log.i("zgy", list.toString());
            } else {
                Log.i("zst", "不是本月" + "dayCountForMonth:" + dayCountForMonth + "dayOfMonth：" + current + "params[0]" + myFmt.format(longs[0]));


                if (allModels != null) {

                    // Builds dayCountForMonth windows back from the month's last day. The offset
                    // dayCountForMonth - current - i moves the base time to the last day when i =
                    // 0. For example, a 30-day month with current = 30 gives offsets 0 down to
                    // -29, one per day.
                    for (int i = 0; i < dayCountForMonth ; i++) {
                        List<SleepModel> models = new ArrayList<>();
                        for (int j = 0; j < allModels.size(); j++) {

                            // 每天的睡眠时间段：基准时间前3小时至后9小时
                            if (longs[0] - 3 * 3600 * 1000 + 1 * 24 * 3600 * 1000L * (dayCountForMonth-current-i) <= allModels.get(j).getStartTimeInMillis()
                                    && allModels.get(j).getStartTimeInMillis() <= longs[0] + 9 * 3600 * 1000 + 1 * 24 * 3600 * 1000L * (dayCountForMonth-current-i)) {
                                models.add(allModels.get(j));
                            }

                        }

                    Log.i("zst", "时间段：" + myFmt.format(longs[0] - 3 * 3600 * 1000 + 1 * 24 * 3600 * 1000L * (dayCountForMonth-current-i)) + "~" + myFmt.format(longs[0] + 9 * 3600 * 1000 + 1 * 24 * 3600 * 1000L * (dayCountForMonth-current-i)));

                        modelsByDay.add(models);
                    }
                }


                Log.i("zst", "AllModel.size()" + modelsByDay.size() + "- -" + modelsByDay.toString());


                // Null segment lists are skipped here, so segmentsByDay, and the list with it, can
                // hold fewer than dayCountForMonth days.
                for (int i = 0; i < modelsByDay.size(); i++) {
                    listAll = DataUtilsManager.handleSleepData(modelsByDay.get(i));
                    if (listAll != null) {
                        segmentsByDay.add(listAll);
                    }
                }
                // Same per-day summation as in the current-month branch.
                for (int i = 0; i < segmentsByDay.size(); i++) {
                    SleepWeekModel dayTotals = new SleepWeekModel();
                    //每天的睡眠数据
                    List<SleepChartModel> daySegments = segmentsByDay.get(i);
                    long total_sleep = 0;
                    long shallow_sleep = 0;
                    long deep_sleep = 0;
                    int wake_upnum = 0;
                    if (daySegments.size() != 0) {
                        for (int j = 0; j < daySegments.size(); j++) {
                            // 类型: 1 浅睡, 2 深睡, 0 清醒
                            if (daySegments.get(j).getType() == 1
                                    || daySegments.get(j).getType() == 2) {
                                total_sleep = total_sleep + daySegments.get(j).getDuration();
                                if (daySegments.get(j).getType() == 1) {
                                    shallow_sleep += daySegments.get(j).getDuration();
                                }
                                if (daySegments.get(j).getType() == 2) {
                                    deep_sleep += daySegments.get(j).getDuration();
                                }
                            } else if (daySegments.get(j).getType() == 0) {
                                wake_upnum++;
                            }
                        }
                    } else {
                        emptyDayCount++;
                    }
                    Log.i("ygz", "kong" + emptyDayCount);
                    dayTotals.setSleep_time(total_sleep);
                    dayTotals.setShadow_sleep_time(shallow_sleep);
                    dayTotals.setDeep_sleep_time(deep_sleep);
                    dayTotals.setWakeup_times(wake_upnum);
                    list.add(dayTotals);
                }
                // Reversed so that the earliest day comes first, matching x = 1 in setData.
                Collections.reverse(list);
            }
            // The return value carries nothing; the results travel in the task's fields.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            SleepMonthFragment.this.time = time;
            SleepMonthFragment.this.emptyDayCount = emptyDayCount;
            int dayCountForMonth = DateUtils.getDayCountForMonth(time);
            // The axis is sized per month, on the main thread that draws it. The maximum of n + 1
            // leaves room for the last day's second bar at n + 0.5, e.g. 31.5 in a 31-day month.
            xAxis.setAxisMaximum(dayCountForMonth + 1);
            xAxis.setLabelCount(dayCountForMonth);
            xAxis.setValueFormatter(new MonthAxisValueFormatter(dayCountForMonth));
            updateUI(list);
            super.onPostExecute(integer);
        }
    }

    @Override
    public void onResume() {
        // Resets the empty-day count until the next finished task sets it.
        super.onResume();
        emptyDayCount = 0;
    }

    @Override
    public void onDestroyView() {
        // Nulls the injected views; a task that finishes later then finds mChart null, and
        // updateUI returns early.
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Plots the days, then fills in the averages from sums over all days. In the current month it
     * divides by today's date, since windows exist only up to today; otherwise it divides by the
     * list size. The sums are split into hours and leftover minutes: a shallowSum of 1000 over 4
     * days gives 250, shown as 4 h and 10 min. Wake-ups keep one decimal, so 7 over 4 days shows
     * 1.8.
     */
    private void updateUI(List<SleepWeekModel> list) {
        if (mChart == null)
            return;
        if (list != null) {
            Log.i("ygz", "models.size()" + list.size() + " ==" + list.toString());
            setData(list);
        }

        mChart.invalidate();

        // A null list, or one whose every day is empty, shows "--" in every summary field.
        if (list == null || list.size() == emptyDayCount) {
            tv_wakeup_times.setText("--");
            tv_shallow_sleep_minute.setText("--");
            tv_shallow_sleep_hour.setText("--");
            tv_deep_sleep_minute.setText("--");
            tv_deep_sleep_hour.setText("--");
            sleep_total_minute.setText("--");
            tv_sleep_total_hour.setText("--");
        } else {
            // Empty days add zeros, so they lower the averages through the divisor without adding
            // to the sums.
            long totalSum=0;
            long shallowSum = 0;//浅睡  
            long deepSum = 0;  //深睡  
            int wakeupSum = 0;  //唤醒
            // Taken from the system clock, not from time; in the isToday branch the two dates
            // agree.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(System.currentTimeMillis()));
            int current = c.get(Calendar.DATE);
            for (SleepWeekModel model : list) {
                totalSum += model.getSleep_time();
                shallowSum += model.getShadow_sleep_time();
                deepSum += model.getDeep_sleep_time();
                wakeupSum += model.getWakeup_times();

            }
            // Text is filled only if at least one day had segments.
            if (list.size() - emptyDayCount != 0) {
                if (DateUtils.isToday(time)) {
                    tv_wakeup_times.setText(String.format("%.1f", (float) wakeupSum / current)); //唤醒
                    tv_shallow_sleep_minute.setText(String.valueOf((int) ((shallowSum / current) % 60)));  //分钟  
                    tv_shallow_sleep_hour.setText(String.valueOf((int) ((shallowSum / current) / 60)));  //小时
                    tv_deep_sleep_minute.setText(String.valueOf((int) ((deepSum / current) % 60)));
                    tv_deep_sleep_hour.setText(String.valueOf((int) ((deepSum / current) / 60)));
                    sleep_total_minute.setText(String.valueOf((int) ((totalSum / current) % 60))); //分钟  
                    tv_sleep_total_hour.setText(String.valueOf((int) ((totalSum / current) / 60)));  //小时
                } else {
                    tv_wakeup_times.setText(String.format("%.1f", (float) wakeupSum / list.size())); //唤醒
                    tv_shallow_sleep_minute.setText(String.valueOf((int) (shallowSum / list.size() % 60)));  //分钟  
                    tv_shallow_sleep_hour.setText(String.valueOf((int) (shallowSum / list.size() / 60)));  //小时
                    tv_deep_sleep_minute.setText(String.valueOf((int) (deepSum / list.size() % 60)));
                    tv_deep_sleep_hour.setText(String.valueOf((int) (deepSum / list.size() / 60)));
                    sleep_total_minute.setText(String.valueOf((int) (totalSum / list.size() % 60))); //分钟  
                    tv_sleep_total_hour.setText(String.valueOf((int) (totalSum / list.size() / 60)));  //小时
                }
            }
        }

    }

    /**
     * Each day i gives two entries: deep sleep at x = i + 1 and shallow sleep at x = i + 1.5. With
     * a bar width of 0.5 each pair sits side by side, for example day 3 at 3 and 3.5.
     */
    private void setData(List<SleepWeekModel> list) {
        if (list.size() > 0) {

            ArrayList<BarEntry> entries = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                float x = i + 1;
                entries.add(new BarEntry(x, list.get(i).getDeep_sleep_time()));
                entries.add(new BarEntry((float) (x + 0.5), list.get(i).getShadow_sleep_time()));
            }
            // An existing data set is reused and its values replaced. Both the data and the chart
            // are notified so the new entries are measured again before drawing.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
                set1.setValues(entries);
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {
                BarDataSet set1 = new BarDataSet(entries, "");//新建自定数据集
                // Colors are cycled by entry index, and the entries alternate deep then shallow,
                // so each kind of bar keeps one color.
                set1.setColors(new int[]{Color.parseColor("#12C2FF"), Color.parseColor("#C0DDFF")});
                set1.setHighLightColor(Color.parseColor("#263238"));
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);
                set1.setDrawValues(false);//不显示Chart点的对应值
                BarData data = new BarData(dataSets);
                data.setBarWidth(0.5f);
                mChart.setData(data);
            }

        } else if (list.size() == 0) {
            mChart.clear();
        }
        mChart.invalidate();

    }
}
