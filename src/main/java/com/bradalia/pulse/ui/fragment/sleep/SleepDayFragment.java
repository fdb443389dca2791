/*
 * Shows one night's sleep for a day picked on a horizontal timeline. A scroll on the TimelineView
 * stores the picked time and, after a 300 ms debounce through mHandler, starts ReadDbTask. The
 * task reads the stored sleep records for the saved device address, keeps those starting in a
 * window around the picked time, turns them into typed segments and totals them off the main
 * thread. onPostExecute hands the segments to listAll and calls updateUI, which fills the text
 * fields and draws the segments as one stacked horizontal bar. Tapping a stack slot then shows
 * that segment's type and time span.
 */
package com.bradalia.pulse.ui.fragment.sleep;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.barcharformatter.DayAxisValueFormatter2;
import com.bradalia.pulse.base.BaseFragment;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.manager.DataUtilsManager;
import com.bradalia.pulse.model.SleepChartModel;
import com.bradalia.pulse.model.SleepModel;
import com.bradalia.pulse.model.SleepWeekModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ScreenUtils;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SleepDayFragment extends BaseFragment implements OnChartValueSelectedListener {
    private String TAG = "OldSleepDayFragment";
    /**
     * Used only to log the bounds of the query window.
     */
    SimpleDateFormat myFmt = new SimpleDateFormat("MM.dd HH:mm:ss");
    /**
     * Formats a segment's start and end as 24-hour times for the selection label.
     */
    SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    /**
     * Set by ReadDbTask on the main thread with its result and read by onValueSelected. Element i
     * matches stack slot i of the single bar.
     */
    List<SleepChartModel> listAll = null;

    @InjectView(R.id.timeline)
    TimelineView time_line_view;
    private ArrayList<String> daylist;
    @InjectView(R.id.chart1)
    HorizontalBarChart mChart;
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
    @InjectView(R.id.tv_time_duration)
    TextView tv_time_duration;
    private Activity context;
    /**
     * Last time picked on the timeline; the handler reads it when the delayed message fires, so
     * only the latest pick is loaded.
     */
    private long timeInMillis;
    private CommandManager mManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because onViewCreated and initTimelineViewDate need a Context for the command
        // manager, resources and screen size.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout parameters of the XML root are not applied against
        // container.
        return inflater.inflate(R.layout.fragment_sleep_day, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the chart and timeline calls below, since those fields are null until
        // injection; the EventBus registration that follows is undone in onDestroyView.
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        initTimelineViewDate();
        mManager = CommandManager.getInstance(context);

        mChart.setDescription("");
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.setOnChartValueSelectedListener(this);
        mChart.getLegend().setEnabled(false);
        mChart.setDrawValueAboveBar(false);
        mChart.setDrawMarkers(false);
        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(false);
        mChart.setFitBars(true);
        mChart.animateY(700);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);

        // Only the right axis shows labels; the left axis keeps a minimum of 0 but is hidden.
        mChart.getAxisRight().setEnabled(true);
        mChart.getAxisLeft().setEnabled(false);
        mChart.setMaxVisibleValueCount(60);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        mChart.setExtraOffsets(40, 20, 0, 10);

        mChart.setNoDataTextColor(Color.rgb(255, 255, 255));
        mChart.setNoDataText(context.getResources().getString(R.string.not_available_data));
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //x轴线
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(10f);
        xAxis.setAxisMinimum(0);
        // The x axis is hidden because the chart holds a single bar at x = 0.
        xAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        //左边Y轴的线
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinimum(0);

        YAxis rightAxis = mChart.getAxisRight();
        //Y轴右边的细线
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0);
        rightAxis.setTextColor(Color.WHITE);
        // Forces exactly two labels, at the ends of the axis; their text comes from the formatter
        // set in setData.
        rightAxis.setLabelCount(2, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initTimelineViewDate() {
        daylist = (ArrayList<String>) DateUtils.getDayTimeData(mContext);

        int []  deviceInfos = ScreenUtils.getDeviceInfo(context);//得到手机的宽度和高度

        int width = deviceInfos[0];//手机的宽度

        // The listener clears the previous selection label, since that label belonged to the day
        // shown before, and then schedules the load.
        time_line_view.setParameter(0, daylist, width, 5, new TimelineView.ScrollListener() {
            @Override
            public void onTimeSelected(long timeInMillis) {
                tv_time_duration.setText("");
                SleepDayFragment.this.timeInMillis = timeInMillis;
                // Dropping any pending message before posting means a burst of picks within 300 ms
                // gives one load, for the last time picked.
                mHandler.removeMessages(DOWNLOAD_SLEEP_DATA);
                //延迟300毫秒去加载
                mHandler.sendEmptyMessageDelayed(DOWNLOAD_SLEEP_DATA, 300);
            }
        });


    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The bar has at least 50 stack slots (see setData). Slots past listAll's size are
        // zero-length and have no segment, so they are ignored.
        if (h.getStackIndex() < listAll.size()) {
            // Types 0, 1 and 2 map to the wake, light and deep sleep labels; any other type leaves
            // the name empty but still shows the time span.
            int type = listAll.get(h.getStackIndex()).getType();
            String typeName = "";
            switch (type) {
                case 0:
                    typeName = getResources().getString(R.string.wakeup);
                    break;
                case 1:
                    typeName = getResources().getString(R.string.shadow_sleep);
                    break;
                case 2:
                    typeName = getResources().getString(R.string.deep_sleep2);
                    break;
            }
            // Example: a segment from 23:10 to 00:40 shows as "23:10~00:40" after the type name.
            String timeDuration = hourMinuteFormat.format(listAll.get(h.getStackIndex()).getStartTime()) + "~" + hourMinuteFormat.format(listAll.get(h.getStackIndex()).getEndTime());
            tv_time_duration.setText(typeName+"   "+timeDuration);
        }
    }


    @Override
    public void onNothingSelected() {

    }

    private static final int DOWNLOAD_SLEEP_DATA = 1;
    /**
     * Created with the Looper of the thread that builds the fragment, so ReadDbTask is started on
     * that thread when the message arrives.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_SLEEP_DATA) {
                new ReadDbTask().execute(timeInMillis);
                Log.i("zst", "execute(i)" + timeInMillis);
            }
        }
    };

   /*
    根据时间戳,返回睡眠数据
     */
    private class ReadDbTask extends AsyncTask<Long, Integer, Integer> {
        /**
         * Records inside the time window; stays null when the store returns nothing, which makes
         * updateUI show dashes.
         */
        List<SleepModel> dayModels = null;
        SleepWeekModel sleepWeekModel;
        long sleep_time = 0;
        long shadow_sleep = 0;
        long deep_sleep_time = 0;
        int wakeTimes = 0;
        /** This load's own segments, which the fragment takes with the result. */
        List<SleepChartModel> listAll = SleepDayFragment.this.listAll;

        @Override
        protected Integer doInBackground(Long... params) {

            // Loads every stored record for the device address saved in preferences, then filters
            // them in memory.
            List<SleepModel> allSleepDate = DataUtilsManager.getSleepDate(SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS_GET_DATA));

            if (allSleepDate != null) {

                Log.i("test", allSleepDate.toString());

                dayModels = new ArrayList();
                for (int i = 0; i < allSleepDate.size(); i++) {
                    long time = allSleepDate.get(i).getStartTimeInMillis();
                    // Keeps records starting from 3 hours before to 9 hours after the picked time,
                    // both ends inclusive; for a pick at 00:00 that is 21:00 the day before
                    // through 09:00.
                    if (params[0] - 10800000 <= time && time <= params[0] + 32400000) {
                        dayModels.add(allSleepDate.get(i));
                    }
                }

                Log.i("wearfit", myFmt.format(params[0] - 10800000) + "   " + myFmt.format(params[0] + 32400000));
                listAll = DataUtilsManager.handleSleepData(dayModels);
            }

            // Types 1 and 2 both count as sleep and also go to their own light or deep total,
            // while type 0 counts wake segments instead of adding any duration. Example: segments
            // (type 1, 120), (type 0, 15), (type 2, 60) give sleep 180, light 120, deep 60 and 1
            // wake.
            if (listAll != null && listAll.size() != 0) {
                for (int i = 0; i < listAll.size(); i++) {
                    if (listAll.get(i).getType() == 1 || listAll.get(i).getType() == 2) {
                        sleep_time = sleep_time + listAll.get(i).getDuration();
                        if (listAll.get(i).getType() == 1) {
                            shadow_sleep = shadow_sleep + listAll.get(i).getDuration();
                        }
                        if (listAll.get(i).getType() == 2) {
                            deep_sleep_time = deep_sleep_time + listAll.get(i).getDuration();
                        }
                    } else if (listAll.get(i).getType() == 0) {
                        wakeTimes++;
                    }

                }
            }
            // The summary is built only when there are segments; otherwise it stays null and
            // updateUI sets no figures from it.
            if (listAll != null && listAll.size() != 0) {
                sleepWeekModel = new SleepWeekModel();
                sleepWeekModel.setSleep_time(sleep_time);
                sleepWeekModel.setShadow_sleep_time(shadow_sleep);
                sleepWeekModel.setDeep_sleep_time(deep_sleep_time);

                sleepWeekModel.setWakeup_times(wakeTimes);
                sleepWeekModel.setStartTime(listAll.get(0).getStartTime());
                // Stamped with the time of this load, not the picked day.
                sleepWeekModel.setTimeInMillis(System.currentTimeMillis());
            }
            return 0;
        }

        @Override
        protected void onPostExecute(final Integer integer) {
            // Runs on the main thread, where the fragment takes this task's segments.
            SleepDayFragment.this.listAll = listAll;
            updateUI(dayModels, listAll, sleepWeekModel);
            super.onPostExecute(integer);
        }
    }


    /*
     refresh ui
     */
    private void updateUI(List<SleepModel> result, List<SleepChartModel> listAll, SleepWeekModel sleepWeekModel) {
        // After onDestroyView the views are null, so a task that finishes late returns here
        // without touching them.
        if (mChart == null) {
            return;
        }
        if (listAll != null) {
            setData(listAll);
        }
        // With no record in the window every figure shows dashes, even when setData has already
        // run.
        if (result == null || result.size() == 0) {
            tv_wakeup_times.setText("--");
            tv_shallow_sleep_minute.setText("--");
            tv_shallow_sleep_hour.setText("--");


            tv_deep_sleep_minute.setText("--");
            tv_deep_sleep_hour.setText("--");

            sleep_total_minute.setText("--");
            tv_sleep_total_hour.setText("--");

        } else {
            if (sleepWeekModel != null) {
                // Durations are split into whole hours and remaining minutes; for example, 135
                // becomes 2 and 15.
                tv_deep_sleep_hour.setText(String.valueOf((int) (sleepWeekModel.getDeep_sleep_time() / 60)));
                tv_deep_sleep_minute.setText(String.valueOf((int) (sleepWeekModel.getDeep_sleep_time()) % 60));

                tv_sleep_total_hour.setText(String.valueOf((int) (sleepWeekModel.getSleep_time()) / 60));
                sleep_total_minute.setText(String.valueOf((int) (sleepWeekModel.getSleep_time() % 60)));

                tv_shallow_sleep_hour.setText(String.valueOf((int) (sleepWeekModel.getShadow_sleep_time()) / 60));
                tv_shallow_sleep_minute.setText(String.valueOf((int) (sleepWeekModel.getShadow_sleep_time()) % 60));

                tv_wakeup_times.setText("" + sleepWeekModel.getWakeup_times());
            }
        }
    }


    /**
     * Draws all segments as one stacked bar at x = 0, one stack value per segment in listAll
     * order, so the bar's length is the sum of the segment durations.
     */
    private void setData(List<SleepChartModel> listAll) {

        Log.i("test", "listAll.size" + listAll.size() + listAll.toString());

        if (listAll.size() > 0) {

            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

            // At least 50 slots, one per segment. Unused slots stay 0 and draw with no length.
            float[] vals1 = new float[Math.max(50, listAll.size())];
            for (int i = 0; i < listAll.size(); i++) {
                vals1[i] = listAll.get(i).getDuration();
            }
            for (int i = 0; i < vals1.length; i++) {
                Log.i("test", vals1[i] + "");
            }
            yVals1.add(new BarEntry(0f, vals1));

            // The formatter receives the chart and this load's segments, so the two right-axis
            // labels can be derived from them.
            DayAxisValueFormatter2 rightAxisFormatter = new DayAxisValueFormatter2(mChart, listAll);
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setValueFormatter(rightAxisFormatter);

            // When the chart already holds a data set, it is updated in place and the chart is
            // told its data changed; otherwise a new BarData is built with bar width 9 and no
            // value labels.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
                set1.setValues(yVals1);

                //跟新Bar的颜色
                set1.setColors(getColors(listAll));
                set1.setHighLightColor(Color.parseColor("#263238"));
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {
                BarDataSet set1;
                set1 = new BarDataSet(yVals1, "DataSet 1");
                set1.setColors(getColors(listAll));
                set1.setHighLightColor(Color.parseColor("#263238"));
                set1.setDrawValues(false);

                ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
                dataSets.add(set1);

                BarData data = new BarData(dataSets);
                data.setValueTextSize(10f);
                data.setBarWidth(9f);
                mChart.setData(data);
                mChart.setFitBars(true);
            }

        } else if (listAll.size() == 0) {
            // An empty list clears the chart, which then shows the no-data text set in
            // onViewCreated.
            mChart.clear();
        }

        mChart.invalidate();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every injected view, which updateUI relies on; unregistering pairs with the
        // registration in onViewCreated.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(BaseEvent event) {
        BaseEvent.EventType type = event.getEventType();

        switch (type) {
            // SLEEP_CHANGE is received but starts no reload.
            case SLEEP_CHANGE:
                break;

        }
    }

    private int[] getColors(List<SleepChartModel> listAll) {

        // One color per segment, matching the stack slots; a type outside 0 to 2 leaves 0, which
        // is fully transparent.
        int[] colors = new int[listAll.size()];

        for (int i = 0; i < listAll.size(); i++) {

            switch (listAll.get(i).getType()) {
                case 0:
                    colors[i] = Color.parseColor("#FB8C00");
                    break;
                case 1:
                    colors[i] = Color.parseColor("#03A9F4");
                    break;
                case 2:
                    colors[i] = Color.parseColor("#455ada");
                    break;
            }

        }
        return colors;
    }
}
