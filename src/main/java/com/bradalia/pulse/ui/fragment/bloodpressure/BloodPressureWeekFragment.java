/*
 * Shows seven days of blood-pressure records as a bar chart with one bar group per day, plus
 * average, highest and lowest figures, and the week is picked on a scrollable timeline. When the
 * view has been created, the views are bound, the chart helper is built in mode 1 and the timeline
 * is filled with week labels. Each time the timeline reports a selected time, a ReadDbTask reads
 * the records in the background and passes them to updateUI on the UI thread. onDestroyView
 * unbinds the views, after which updateUI returns at once.
 */
package com.bradalia.pulse.ui.fragment.bloodpressure;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.barcharformatter.BarChart3s;
import com.bradalia.pulse.base.BaseFragment;
import com.bradalia.pulse.manager.DataUtilsManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.TextShowUtils;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureWeekFragment extends BaseFragment
{
    @InjectView(R.id.chart)
    BarChart mChart;
    @InjectView(R.id.timeline)
    TimelineView time_line_view;
    @InjectView(R.id.tv_average_blood_pressure)
    TextView tv_average_blood_pressure;
    @InjectView(R.id.tv_highest_blood_pressure)
    TextView tv_highest_blood_pressure;
    @InjectView(R.id.tv_lowest_blood_pressure)
    TextView tv_lowest_blood_pressure;
    @InjectView(R.id.blood_pressure_state)
    TextView blood_pressure_state;
    @InjectView(R.id.tv_health_detail)
    TextView tv_health_detail;

    /**
     * Kept from onAttach so initTimelineViewDate can pass the screen width to the timeline.
     */
    private Activity activity;
    private BarChart3s barChart3s;
    private final static String TAG = "BloodPressureWeekFragment";

    private ArrayList<String> weekDatas;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_blood_pressure_week, null);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        ButterKnife.inject(this, v);
        // Mode 1 is also given to time_line_view.setParameter and DataUtilsManager.getDateOnDay
        // here. Day uses 0 and month uses 2 in those places, so keep the three in step.
        barChart3s = new BarChart3s(mChart, getActivity(), 1);
        // Must follow ButterKnife.inject, since time_line_view is null until then.
        initTimelineViewDate();
    }

    /**
     * 初始化时间轴数据
     */

    private void initTimelineViewDate()
    {
        // The cast needs getWeekTimeData to return an ArrayList. The list supplies the labels of
        // the timeline.
        weekDatas = (ArrayList<String>) DateUtils.getWeekTimeData(mContext);//获取七天的时间集合
        // This fragment passes 3 as the fourth argument, where the day and month fragments pass 5.
        time_line_view.setParameter(1, weekDatas, activity.getWindowManager().getDefaultDisplay
                ().getWidth(), 3, new TimelineView.ScrollListener()
        {
            @Override
            public void onTimeSelected(long time)
            {
                // A new task is made for every selection, since an AsyncTask can be executed only
                // once.
                new ReadDbTask().execute(time);
            }
        });
    }

    /**
     * 初始化界面
     *
     * @param taskModels 模型集合
     * @param bloodDatas 一组数据集合
     */

    private void updateUI(List<DBModel> taskModels, List<Integer> bloodDatas)
    {
        // Once ButterKnife.reset has nulled the fields in onDestroyView, a task that finishes late
        // returns here without touching the views.
        if (mChart == null)
        {
            return;
        }

        // 设置数据
        mChart.setData(barChart3s.getDataSet(4, DataUtilsManager
                .getEveryDayForWeekLists(taskModels)));
        // Sets the bar width only when setData has left the chart with bar data.
        if (mChart.getBarData() != null)
        {
            // 设置宽度
            mChart.getBarData().setBarWidth(0.5f);
        }
        mChart.invalidate();

        // With no records, the average shows "--/--", highest and lowest show "--", and the state
        // line shows the tip string.
        if (taskModels == null || taskModels.size() == 0)
        {
            tv_average_blood_pressure.setText("--/--");
            tv_highest_blood_pressure.setText("--");
            tv_lowest_blood_pressure.setText("--");
            blood_pressure_state.setText(getString(R.string.blood_tip_state));
        }
        else
        {
            blood_pressure_state.setText("");
            // If records exist but there are no summary values, the method returns after clearing
            // the state line, so the three figures keep their earlier text.
            if (bloodDatas == null || bloodDatas.size() == 0)
            {
                return;
            }
            TextShowUtils.setTextShowToBloodPressure(4, tv_average_blood_pressure,
                    tv_highest_blood_pressure, tv_lowest_blood_pressure, bloodDatas);
            tv_health_detail.setText(R.string.not_for_medical_use);
        }
    }


    // 异步任务
    private class ReadDbTask extends AsyncTask<Long, Void, Void>
    {
        /**
         * Filled by doInBackground on a worker thread and read by onPostExecute on the UI thread.
         * AsyncTask orders the two steps, so the stored lists are visible when they are read.
         */
        List<DBModel> taskModels = null;//存放数据库每天数据模型
        List<Integer> bloodDatas = null;//集合中存放血压上的数据，高压，低压，高压、低压

        @Override
        protected Void doInBackground(Long... params)
        {
            // Both queries use the selected time and the bloodPressure_high key. Mode 1 here
            // matches the chart and timeline setup above.
            taskModels = DataUtilsManager.getDateOnDay(params[0], "bloodPressure_high", 1);
            bloodDatas = DataUtilsManager.getAMMshowForWeek(params[0], "bloodPressure_high");
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread, so updateUI can update the text views and redraw the chart.
            updateUI(taskModels, bloodDatas);
            super.onPostExecute(result);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
