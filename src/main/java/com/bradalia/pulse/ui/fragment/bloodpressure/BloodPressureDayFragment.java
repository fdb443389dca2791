/*
 * Shows one day of blood-pressure records as a bar chart with average, highest and lowest figures,
 * and the day is picked on a scrollable timeline. When the view has been created, the views are
 * bound, the chart helper is built and the timeline is filled with the day's time labels. Each
 * time the timeline reports a selected time, a ReadDbTask loads records for it off the UI thread
 * and passes them to updateUI, which redraws the chart and the text. onDestroyView unbinds the
 * views, so results that arrive later are dropped by the check on mChart.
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

public class BloodPressureDayFragment extends BaseFragment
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
     * Stored in onAttach so that initTimelineViewDate can read the screen width it passes to the
     * timeline.
     */
    private Activity activity;
    private BarChart3s barChart3s;
    private final static String TAG = "BloodPressureDayFragment";
    private ArrayList<String> daylist;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_blood_pressure_day, null);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        ButterKnife.inject(this, v);
        // This fragment also passes mode 0 to time_line_view.setParameter and to
        // DataUtilsManager.getDateOnDay. The week and month fragments use 1 and 2 in the same
        // three places, so change all three together.
        barChart3s = new BarChart3s(mChart, getActivity(), 0);
        // Must come after ButterKnife.inject, because time_line_view is null until the views are
        // bound.
        initTimelineViewDate();
    }

    /**
     * 初始化时间轴数据
     */

    private void initTimelineViewDate()
    {
        // The cast needs getDayTimeData to return an ArrayList. The list becomes the labels of the
        // timeline.
        daylist = (ArrayList<String>) DateUtils.getDayTimeData(mContext);//获取当天的时间集合
        time_line_view.setParameter(0, daylist, activity.getWindowManager().getDefaultDisplay()
                .getWidth(), 5, new TimelineView.ScrollListener()
        {
            @Override
            public void onTimeSelected(long time)
            {
                // A new task is made for each selection, because an AsyncTask instance can be
                // executed only once.
                new ReadDbTask().execute(time);
            }
        });
    }

    /**
     * 初始化界面
     *
     * @param taskModels 模型集合
     */

    private void updateUI(List<DBModel> taskModels, List<Integer> bloodDatas)
    {
        // Once onDestroyView has run ButterKnife.reset, the fields are null, so a task that
        // completes late returns here instead of touching views that no longer exist.
        if (mChart == null)
        {
            return;
        }

        // 设置数据
        mChart.setData(barChart3s.getDataSet(4,
                DataUtilsManager.getEveryHourForLists(taskModels)));
        // The bar width is set only when the chart actually holds bar data after setData.
        if (mChart.getBarData() != null)
        {
            // 设置宽度
            mChart.getBarData().setBarWidth(0.5f);
        }
        mChart.invalidate();
        // With no records for the selected day, the three figures show "--/--" and the state line
        // shows the tip string, while tv_health_detail keeps its previous text.
        if (taskModels == null || taskModels.size() == 0)
        {
            tv_average_blood_pressure.setText("--/--");
            tv_highest_blood_pressure.setText("--/--");
            tv_lowest_blood_pressure.setText("--/--");
            blood_pressure_state.setText(getString(R.string.blood_tip_state));
        }
        else
        {
            blood_pressure_state.setText("");
            // If records exist but there are no summary values, the method returns after clearing
            // the state line, and the three figures keep whatever they showed before.
            if (bloodDatas == null || bloodDatas.size() == 0)
            {
                return;
            }
            // The first argument is 4, the same value given to getDataSet above, and bloodDatas is
            // known to be non-empty here.
            TextShowUtils.setTextShowToBloodPressure(4,tv_average_blood_pressure,tv_highest_blood_pressure,tv_lowest_blood_pressure,bloodDatas);
            tv_health_detail.setText(R.string.not_for_medical_use);
        }
    }

    // 异步任务
    private class ReadDbTask extends AsyncTask<Long, Void, Void>
    {
        /**
         * Both lists are written by doInBackground on a worker thread and read by onPostExecute on
         * the UI thread. AsyncTask orders the two steps, so the UI thread sees the stored values.
         */
        List<DBModel> taskModels = null;//存放数据库每天数据模型
        List<Integer> bloodDatas = null;//集合中存放血压上的数据,高压，低压，高压、低压

        @Override
        protected Void doInBackground(Long... params)
        {
            // Both queries take the selected time and the bloodPressure_high key. Mode 0 here
            // matches the mode used for the chart and the timeline.
            taskModels = DataUtilsManager.getDateOnDay(params[0], "bloodPressure_high", 0);
            bloodDatas = DataUtilsManager.getAMMshowForDay(params[0], "bloodPressure_high");
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread, so updateUI may touch the views directly.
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
